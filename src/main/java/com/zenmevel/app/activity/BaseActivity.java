/*
 * Base screen that ties each activity into shared app state. On create it registers a receiver for
 * the app exit action, reads launch extras and starts a statistics session; on start it reports a
 * throttled startup event; between resume and pause it attaches four UI event listeners to the
 * app's event controller. A static handler and static flags are shared by every instance, so a
 * pause posts a delayed message that the next resume of any instance cancels. The back key and
 * finish() bring a host app's recent task forward when another package launched this screen.
 */
package com.zenmevel.app.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.link.IntentUtils;
import com.zenmevel.app.st.STGlobal;
import com.zenmevel.app.st.StatisticManager;
import com.zenmevel.app.utils.PhoneUtil;
import com.zenmevel.app.utils.TemporaryThreadManager;
import com.yolanda.nohttp.download.DownloadListener;

import java.util.List;

import unnamed.ActivityFinishReceiver;
import unnamed.ErrorDialogListener;
import unnamed.LogoutEventListener;
import unnamed.SessionExpiredListener;
import unnamed.AppTaskRunner;
import unnamed.MainHandlerCallback;
import unnamed.UpdateDownloadListener;

public class BaseActivity extends FragmentActivity {

    /**
     * Shared by all instances. onPause posts message 10086 with a 100 ms delay and onResume
     * removes it, so moving from one of these activities to another normally cancels it before it
     * fires.
     */
    private static Handler handler = new Handler(new MainHandlerCallback());

    private Dialog dialog;

    /**
     * Static, so it is true only until the first onResume of any instance in the process.
     */
    private static boolean firstLaunch = true;

    private static boolean enabled = false;

    private long preTag = 10000;

    /**
     * Package name from the "hostpname" extra. Non-empty means another app launched this screen,
     * which changes startup reporting, back-key handling and finish(). It can become null when the
     * extra is absent; every reader goes through TextUtils.isEmpty, which treats null as empty.
     */
    private String hostPackageName = "";

    /**
     * Set from the boolean extra "c"; stays false when the extras or the key are missing.
     */
    boolean fromOutside = false;

    private long resumeTime = 0;

    /**
     * Subclasses override this. The base value 10000 equals the threshold hasPreTag compares
     * against, so for a class that does not override it hasPreTag is always false.
     */
    public long getPreTag() {
        return 10000L;
    }

    protected void loadPreTag() {
        preTag = this.getIntent().getLongExtra("pre_tag", 10000);
    }

    public boolean hasPreTag() {
        return getPreTag() > 10000;
    }

    /**
     * Reports whatever getPreTag returns, so an overriding subclass reports its own tag.
     */
    public void uploadStatistic() {
        StatisticManager.reportLongDelayed(getPreTag());
    }

    /**
     * Throttles startup reports across all activities with a persisted timestamp. With the last
     * upload at t, a start at t+600000 ms sends nothing; a start at t+900001 ms sends one report
     * and stores the new time. A missing key reads as 0, so the first start always reports.
     */
    private void uploadStartup(String extra) {
        long lastTime = Settings.getInstance().getLong("last_startup_upload", 0);
        long now = System.currentTimeMillis();
        if (now - lastTime > 900000L) {
            XLog.log("statisticStartUp");
            StatisticManager.reportPageView(extra);
            Settings.getInstance().putValue("last_startup_upload",
                    System.currentTimeMillis());
        }
    }

    /**
     * Needs GET_TASKS; without it the delayed state is left untouched. Otherwise only the single
     * topmost running task is inspected, and the app is marked foreground exactly when that task's
     * top activity belongs to this package.
     */
    private static void checkAppForeground() {
        if (XApp.getInstance().checkCallingOrSelfPermission(
                "android.permission.GET_TASKS") == PackageManager.PERMISSION_GRANTED) {
            ActivityManager activityManager = (ActivityManager) XApp
                    .getInstance().getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
            if (tasksInfo != null && !tasksInfo.isEmpty()) {
                String packageName = tasksInfo.get(0).topActivity
                        .getPackageName();
                if (!packageName.equals(XApp.getInstance().getPackageName())) {
                    XApp.getInstance().setDelayedState(false, 0);
                } else {
                    XApp.getInstance().setDelayedState(true, 0);
                }
            }
        }
    }

    /**
     * These static accessors let code outside this class read and change the private dialog and
     * pause flag and run the private logout.
     */
    public static AlertDialog getAlertDialog(BaseActivity activity) {
        return activity.alertDialog;
    }

    public static AlertDialog setAlertDialog(BaseActivity activity, AlertDialog alertDialog) {
        activity.alertDialog = alertDialog;
        return alertDialog;
    }

    public static boolean setPaused(BaseActivity activity, boolean paused) {
        activity.paused = paused;
        return paused;
    }

    public static void logout(BaseActivity activity) {
        activity.logout();
    }

    public static boolean isPaused(BaseActivity activity) {
        return activity.paused;
    }

    public static void updateForegroundState() {
        checkAppForeground();
    }

    /**
     * The login link is opened first, then the login session is cleared, and only then is the
     * app-wide exit broadcast sent.
     */
    private void logout() {
        IntentUtils.openZenmevelLink(this, "login");
        LoginEngine.getInstance().logout();
        XApp.getInstance().sendExitBroadcast();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired, since
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private BroadcastReceiver exitReceiver = new ActivityFinishReceiver(this);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PhoneUtil sees every result first, before the per-code messages below.
        PhoneUtil.onRequestPermissionsResult(requestCode, grantResults);
        // 按请求码分发授权结果事件
        switch (requestCode) {
            // Each request code 1 to 6 maps to a pair of messages: granted sends 1300 + 4 × (code
            // − 1) and denied sends one more. For example code 3 yields 1308 or 1309. An empty
            // grantResults array counts as denied; unknown codes send nothing.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户同意授权
                    XApp.sendMessage(1300);
                } else {
                    // 拒绝授权
                    XApp.sendMessage(1301);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户同意授权
                    XApp.sendMessage(1304);
                } else {
                    // 拒绝授权
                    XApp.sendMessage(1305);
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户同意授权
                    XApp.sendMessage(1308);
                } else {
                    // 拒绝授权
                    XApp.sendMessage(1309);
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户同意授权
                    XApp.sendMessage(1312);
                } else {
                    // 拒绝授权
                    XApp.sendMessage(1313);
                }
                break;
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户同意授权
                    XApp.sendMessage(1316);
                } else {
                    // 拒绝授权
                    XApp.sendMessage(1317);
                }
                break;
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户同意授权
                    XApp.sendMessage(1320);
                } else {
                    // 拒绝授权
                    XApp.sendMessage(1321);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Matches the app exit action in the default category; the receiver instance holds this
        // activity.
        IntentFilter filter = new IntentFilter("com.zenmevel.action.EXIT_APP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(exitReceiver, filter);
        // Extras are read here so fromOutside and hostPackageName are set before onStart reads
        // them.
        readExtras();
        // This local shadows the preTag field. An explicit 0 is passed straight to the session
        // start; any other value, including the 10000 default, is replaced by getPreTag(), which a
        // subclass may override.
        long preTag = this.getIntent().getLongExtra("pre_tag", 10000);
        if (preTag == 0) {
            STGlobal.setSessionStart(preTag);
        } else {
            STGlobal.setSessionStart(this.getPreTag());
        }
        // When the app is not yet marked foreground, AppTaskRunner runs on a temporary background
        // thread.
        if (!XApp.isForeground()) {
            TemporaryThreadManager.getInstance().execute(new AppTaskRunner(this));
        }
        loadPreTag();
        // BrowserActivity is skipped because it uploads later, once its tag has been derived from
        // the URL.
        if (!(this instanceof BrowserActivity) && hasPreTag()) {
            uploadStatistic();
        }
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromOutside = extras.getBoolean("c");
            hostPackageName = extras.getString("hostpname");
        }
    }

    private UIEventListener networkListener = new ErrorDialogListener(this);

    private UIEventListener userEventListener = new LogoutEventListener(this);

    private UIEventListener otherEventListener = new SessionExpiredListener(this);

    protected DownloadListener downloadListener = new UpdateDownloadListener(this);

    @Override
    protected void onPause() {
        super.onPause();
        // Removal mirrors the four registrations in onResume, so events only reach this activity
        // between resume and pause; codes 1015 and 1100 share one listener.
        XApp.getInstance().getEventController().removeUIEventListener(1015, networkListener);
        XApp.getInstance().getEventController().removeUIEventListener(1100, networkListener);
        XApp.getInstance().getEventController().removeUIEventListener(1017, userEventListener);
        XApp.getInstance().getEventController().removeUIEventListener(1016, otherEventListener);
        // If no instance resumes within 100 ms, the shared handler's callback receives this
        // message.
        handler.sendEmptyMessageDelayed(10086, 100L);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        XApp.getInstance().getEventController().addUIEventListener(1015, networkListener);
        XApp.getInstance().getEventController().addUIEventListener(1100, networkListener);
        XApp.getInstance().getEventController().addUIEventListener(1017, userEventListener);
        XApp.getInstance().getEventController().addUIEventListener(1016, otherEventListener);
        handler.removeMessages(10086);
        // Marks the app foreground at once, whether or not GET_TASKS is granted, unlike
        // checkAppForeground.
        setForeground();
        // The most recently resumed instance becomes the app's current activity.
        XApp.setCurrentActivity(this);
        if (firstLaunch) {
        }
        firstLaunch = false;
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Startup source is "3" for extra c, else "2" when a host package was given, else "1";
        // fromOutside wins when both are set. uploadStartup may still drop it under its throttle.
        if (fromOutside) {
            uploadStartup(String.valueOf(3));
        } else if (!TextUtils.isEmpty(hostPackageName)) {
            uploadStartup(String.valueOf(2));
        } else {
            uploadStartup(String.valueOf(1));
        }
    }

    private void setForeground() {
        XApp.getInstance().setDelayedState(true, 0);
    }

    /**
     * volatile so a write from another thread is seen by readers going through isPaused.
     */
    private volatile boolean paused = false;

    @Override
    protected void onStop() {
        // Only a dialog that is still showing is dismissed; the reference itself is kept.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onStop();
    }

    private AlertDialog alertDialog;

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getBackPolicy always returns 1, so the first branch never runs. A screen opened by
        // another app or with extra c finishes on back and consumes the key; otherwise default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getBackPolicy() == 0) {
                return false;
            } else {
                if (!TextUtils.isEmpty(hostPackageName) || fromOutside) {
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void finish() {
        // Requires both a host package and GET_TASKS. It scans up to 10 recent tasks in the order
        // returned and relaunches the first whose base intent targets the host package, flagged as
        // launched from history. A failed launch is only logged.
        if (!TextUtils.isEmpty(hostPackageName)
                && XApp.getInstance().checkCallingOrSelfPermission(
                "android.permission.GET_TASKS") == PackageManager.PERMISSION_GRANTED) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> tasksInfo = activityManager
                    .getRecentTasks(10, 1);
            if (tasksInfo != null) {
                for (
                        ActivityManager.RecentTaskInfo task : tasksInfo
                ) {
                    Intent baseIntent = task.baseIntent;
                    if (baseIntent != null) {
                        ComponentName component = baseIntent.getComponent();
                        if (component.getPackageName().equals(
                                hostPackageName)) {
                            Intent addIntent = new Intent(baseIntent);
                            addIntent
                                    .addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                            try {
                                startActivity(addIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Always runs, after any relaunch of the host task.
        super.finish();
    }

    private int getBackPolicy() {
        return 1;
    }
}
