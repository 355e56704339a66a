/*
 * Shows a full-screen splash image and then opens the home link and finishes. That happens when
 * SplashRunnable runs after the delay, when the screen turns off (through SplashScreenReceiver
 * calling navigateHome), or when the activity starts again after having been stopped. The
 * screen-off receiver is registered on the application object and removed in onDestroy. The back
 * key sends an exit broadcast and closes the splash instead.
 */
package com.zenmevel.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenmevel.app.R;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;
import com.zenmevel.app.engine.AppSettingEngine;
import com.zenmevel.app.link.IntentUtils;
import com.zenmevel.app.st.STGlobal;
import com.zenmevel.app.st.StatisticManager;

import unnamed.SplashRunnable;

public class SplashActivity extends Activity {

    /**
     * Set in onStop. The first onStart sees false; any later onStart goes straight home, since the
     * delayed runnable was removed on stop.
     */
    private boolean stopped = false;
    private SplashScreenReceiver receiver = null;
    private final Handler handler = new Handler();

    public static void navigateHome(SplashActivity context) {
        context.openHome();
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is added, which happens later in
        // showSplashAndDelay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initSetup();
        showSplashAndDelay();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (stopped) {
            openHome();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        XApp.getInstance().reportForegroundDuration();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        // Drops the pending SplashRunnable so it cannot run while stopped; onStart opens home on
        // return instead.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            try {
                // The receiver was registered on the application object, so it is removed there.
                // Any exception, such as one for a receiver that is no longer registered, is
                // ignored.
                XApp.getInstance().unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }


    private void initSetup() {
        STGlobal.setLogLevel((byte) 1);

        receiver = new SplashScreenReceiver(this);
        IntentFilter iFilter = new IntentFilter();
        // Only screen-off broadcasts reach the receiver, which sends the splash straight home.
        iFilter.addAction(Intent.ACTION_SCREEN_OFF);
        XApp.getInstance().registerReceiver(this.receiver, iFilter);
        AppSettingEngine.getInstance().getSetting();
    }

    private void openHome() {
        IntentUtils.openZenmevelLink(this, "home");
        // Finishing after opening home takes the splash off the back stack.
        finish();
    }

    public void reportStatistic(long op) {
        StatisticManager.reportLongDelayed(op);
    }

    private void showSplashAndDelay() {
        if (XApp.getInstance().isUpgradePending()) {
            // When an upgrade is pending, the saved-password setting is cleared to false before
            // the splash is shown.
            Settings.getInstance().putValue("KEY_SAVE_PASSWORD", false);
        }
        // This reports the splash's fixed pre tag, 10000L.
        reportStatistic(getPreTag());
        ImageView imageView = new ImageView(this);
        // The image is added over the whole window with FILL_PARENT in both directions, and FIT_XY
        // stretches the splash to it.
        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        lp.width = ViewPager.LayoutParams.FILL_PARENT;
        lp.height = ViewPager.LayoutParams.FILL_PARENT;
        addContentView(imageView, lp);
        imageView.setImageResource(R.drawable.splash);
        // After 3000 ms SplashRunnable runs, unless the splash was stopped first.
        handler.postDelayed(new SplashRunnable(this), 3000);
    }


    public long getPreTag() {
        return 10000L;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK is handled. Every other key returns false without going to the default
        // handling.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            XApp.getInstance().sendExitBroadcast();
            finish();
            handled = true;
        }
        return handled;
    }

}
