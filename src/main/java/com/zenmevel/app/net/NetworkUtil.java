/*
 * Reads the active network's kind from ConnectivityManager and maps it to APN. getApn returns the
 * cached value and reads it only on first use, while refreshNetwork replaces the cache.
 * isNetworkAvailable and isWifi always read afresh and leave the cache alone.
 */
package com.zenmevel.app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenmevel.app.XApp;

public class NetworkUtil {
    // The network last seen by refreshNetwork, so a change can be told from the previous state.
    private static volatile APN apn = null;

    public static APN getApn() {
        if (apn == null) {
            refreshNetwork();
        }
        return apn;
    }

    public static void refreshNetwork() {
        apn = readApn();
    }

    public static boolean isNetworkAvailable() {
        return readApn() != APN.NO_NETWORK;
    }

    public static boolean isWifi() {
        return readApn() == APN.WIFI;
    }

    private static APN readApn() {
        ConnectivityManager cm = (ConnectivityManager) XApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing manager, no active network, or a network that is not connected all count as
        // NO_NETWORK.
        if (info == null || !info.isConnected()) {
            return APN.NO_NETWORK;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return APN.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return APN.MOBILE;
            default:
                // Every connected type other than Wi-Fi and mobile becomes OTHER.
                return APN.OTHER;
        }
    }
}
