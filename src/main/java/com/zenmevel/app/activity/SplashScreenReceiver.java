/*
 * A broadcast receiver that sends its SplashActivity home through navigateHome on any broadcast it
 * gets; SplashActivity registers it for screen-off only.
 */
package com.zenmevel.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SplashScreenReceiver extends BroadcastReceiver {

    final SplashActivity activity;

    public SplashScreenReceiver(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SplashActivity.navigateHome(activity);
    }

}
