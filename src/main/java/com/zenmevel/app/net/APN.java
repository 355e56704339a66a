package com.zenmevel.app.net;

/**
 * The kind of the active network.
 */
public enum APN {
    /**
     * This is the value when no network is connected.
     */
    NO_NETWORK,
    WIFI,
    MOBILE,
    /**
     * Any connected type other than Wi-Fi or mobile, such as Ethernet.
     */
    OTHER
}
