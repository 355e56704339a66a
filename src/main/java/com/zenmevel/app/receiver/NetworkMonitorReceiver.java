package com.zenmevel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenmevel.app.manager.SystemEventManager;

/**
 * Hands connectivity changes (ConnectivityManager.CONNECTIVITY_ACTION) to SystemEventManager.
 */
public class NetworkMonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast's own NetworkInfo is there on a loss of network too, when no network is
        // active any more.
        NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        // The info is null when the broadcast carries none, and is passed on unchanged.
        SystemEventManager.getInstance().onNetworkStateChanged(info);
    }
}
