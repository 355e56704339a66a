/*
 * Turns each broadcast into one mounted flag for SystemEventManager: true only for
 * ACTION_MEDIA_MOUNTED, and false for every other action, including removals and unmounts.
 */
package com.zenmevel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmevel.app.manager.SystemEventManager;

/**
 * Hands SD card mounts and removals to SystemEventManager.
 */
public class SdCardEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SystemEventManager.getInstance().dispatchSdCardState(Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction()));
    }
}
