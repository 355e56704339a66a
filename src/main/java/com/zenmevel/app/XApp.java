/*
 * Application subclass that owns process-wide services and shared state. onCreate records the
 * instance. Only in the process whose name equals the package name does it set up the event
 * dispatcher and controller, HTTP and image-loading libraries and crash reporting. It then
 * compares the installed version code with a stored one, either queuing an upgrade task or
 * scheduling the user report. Static helpers expose the instance, post messages through the
 * dispatcher, and hold shared flags such as foreground state, the current activity and the
 * schedule lock.
 */
package com.zenmevel.app;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.os.Process;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.zenmevel.app.activity.BaseActivity;
import com.zenmevel.app.event.EventController;
import com.zenmevel.app.event.EventDispatcher;
import com.zenmevel.app.manager.SystemEventManager;
import com.zenmevel.app.st.StatisticManager;
import com.zenmevel.app.utils.FileUtil;
import com.zenmevel.app.utils.ProcessUtils;
import com.zenmevel.app.utils.TemporaryThreadManager;
import com.yolanda.nohttp.NoHttp;

import java.io.File;

import unnamed.BootCompleteTask;
import unnamed.DelayedScheduleTask;
import unnamed.VersionUpdateTask;

public class XApp extends Application {
    private static XApp instance;
    private EventDispatcher eventDispatcher;
    private EventController eventController;
    private long mainThreadId;
    private int processState = -1;
    private boolean paused = false;
    long lastResumeTime = 0;
    private boolean upgradeNeeded = false;
    private boolean upgradeEnabled = true;
    private static BaseActivity currentActivity = null;
    // Image Loader stuff, will impersistent if process is killed by system;
    private DisplayImageOptions imageOptions = null;
    private static volatile boolean foreground = false;
    // Set once the schedule jobs have started (DelayedScheduleTask), guarded by scheduleLock.
    private static boolean scheduleStarted = false;
    private static final Object scheduleLock = new Object();
    private static volatile boolean crashReportReady = false;
    /**
     * Created once at class load; getDeferredTask hands every caller this same Runnable.
     */
    private static Runnable deferredTask = new DelayedScheduleTask();

    /**
     * Static bridge that lets code outside the class reach the private onDeferredInit.
     */
    public static void runDeferredInit(XApp app) {
        app.onDeferredInit();
    }

    /**
     * Stores the state and returns it unchanged, so callers can use the call inside an expression.
     */
    public static boolean setForeground(boolean targetState) {
        foreground = targetState;
        return targetState;
    }

    /**
     * Static bridge that lets outside code trigger the private reportStatistics.
     */
    public static void onStatisticsRequested(XApp app) {
        app.reportStatistics();
    }

    public static XApp getAppInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Push debug output is on for every non-official status, i.e. DEV and GRAY; the next call
        // sets lastResumeTime, so the first foreground duration is measured from launch.
        XGPushConfig.enableDebug(this,!Global.isOfficialBuild());
        // Record the time while application is launching;
        markResumeTime();

        // Make current instance a static reference;
        XApp.instance = this;

        mainThreadId = Thread.currentThread().getId();

        // If the first lookup returns null or a name that does not start with the package name,
        // the second ProcessUtils lookup is used instead.
        String currentProcessName = ProcessUtils.getProcessNameFromProc(Process.myPid());
        if (currentProcessName == null || !currentProcessName.startsWith(getPackageName())) {
            currentProcessName = ProcessUtils.getProcessName(this, Process
                    .myPid());
        }

        // Only the main process initiates the services
        if (null != currentProcessName &&
                null != getPackageName() &&
                currentProcessName.equals(getPackageName())) {
            // Other processes, e.g. one named with a ":suffix" after the package, fail the
            // equality test and skip all service setup and the version check.
            initServices();


            try {
                // Any Throwable from the version check is printed and swallowed, so it cannot
                // abort onCreate.
                checkVersionUpgrade();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }


        }

    }

    /**
     * Check whether the installed version differs from the cached one
     */
    private void checkVersionUpgrade() {
        // The stored code defaults to 0, so with nothing stored any non-zero installed code counts
        // as a change. For example, stored 0 and installed 12 queue VersionUpdateTask(this, 0,
        // 12).
        final int cachedVersion = Settings.getInstance().getInt("c_version", 0);
        int currentVersion = Global.getVersionCode();

        boolean versionChanged = false;
        if (currentVersion != cachedVersion) {
            versionChanged = true;
        }

        if (versionChanged) {
            upgradeNeeded = true;
            // The upgrade work is handed to TemporaryThreadManager rather than run inside
            // onCreate.
            TemporaryThreadManager.getInstance().execute(new VersionUpdateTask(this, cachedVersion, currentVersion));
        } else {
            upgradeNeeded = false;
            // Only an unchanged version schedules the user report directly from here.
            reportStatistics();
        }
    }

    /**
     * @return whether an upgrade is pending for current app;
     */
    public boolean isUpgradePending() {
        // Both flags must be true for an upgrade to count as pending.
        return upgradeNeeded && upgradeEnabled;
    }

    /**
     * =====
     * Statistics & third-party components
     * =====
     */
    private void reportStatistics() {
        StatisticManager.scheduleUserReport();
    }

    private void onDeferredInit() {
    }

    /**
     * =====
     * Common app actions
     * =====
     */

    public void markResumeTime() {
        lastResumeTime = System.currentTimeMillis();
    }

    /**
     * Get foreground duration of current app, and reset the timer.
     */
    public void reportForegroundDuration() {
        // 0 means no resume was marked since the last report, so nothing is sent.
        if (lastResumeTime != 0) {
            // E.g. marked at 1,000 ms and called at 6,000 ms gives a span of 5,000 ms for
            // BootCompleteTask.
            long timespan = System.currentTimeMillis() - lastResumeTime;
            TemporaryThreadManager.getInstance().execute(new BootCompleteTask(this, timespan));
            // Reset so that a second call without a new markResumeTime reports nothing.
            lastResumeTime = 0;
        }
    }

    public void sendExitBroadcast() {
        // Receivers must match both this action and the default category added below.
        Intent intent = new Intent("com.zenmevel.action.EXIT_APP");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // processState becomes 0 only in initServices, so only the main process trims memory here.
        if (processState == 0) {
            // Terminating memory-consuming components;
            SystemEventManager.getInstance().trimMemory();
        }
    }

    public void initServices() {
        // Marks this process as the one running services; onLowMemory relies on this value.
        processState = 0;
        eventDispatcher = EventDispatcher.getInstance(null);
        eventController = EventController.getInstance();
        // Registers the controller as the dispatcher's listener, so messages sent through
        // sendMessage reach it.
        eventDispatcher.setListener(eventController);

        // 初始化NoHttp
        NoHttp.init(this);

        // 初始化ImageLoader
        String imageUriPattern = FileUtil.getPicDir();

        // Images load on 3 threads, newest request first (LIFO). The memory cache holds 4 MB, and
        // files are cached in FileUtil.getPicDir. Downloads use a 10 s connect timeout and a 20 s
        // read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(1200, 1600) // default = device screen dimensions
                .threadPoolSize(3) // default
                .threadPriority(3) // 偏低，默认Thread.NORM_PRIORITY  default
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache(1024 * 1024 * 4)) // 4M
                .memoryCacheSize(1024 * 1024 * 4) // 4M
                .diskCacheSize(1024 * 1024 * 80) // 80M
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(new File(imageUriPattern)))
                .imageDownloader(new BaseImageDownloader(this, 10000, 20000))
                .build();
        ImageLoader.getInstance().init(config);

        // Default display options: cache in memory and on disk, follow EXIF orientation, and scale
        // exactly to the target size.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // default = false;
                .cacheOnDisk(true) // default = false;
                .considerExifParams(true) // default = false;
                .imageScaleType(ImageScaleType.EXACTLY) // default =ImageScaleType.IN_SAMPLE_POWER_OF_2;
                .bitmapConfig(Bitmap.Config.ARGB_8888) // default = ARGB_8888;
                .build();


        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // The user id is the stored xid as text, "0" when no xid is stored.
        CrashReport.setUserId(String.valueOf(Settings.getInstance().getXid()));
        // The version reported is the numeric version code, not the version name.
        CrashReport.setAppVersion(getApplicationContext(), "" + Global.getVersionCode());
    }

    public static XApp getInstance() {
        return instance;
    }

    public static void sendMessage(int type, Object obj) {
        // Requires initServices to have run in this process; otherwise the dispatcher is null and
        // this call throws NullPointerException.
        EventDispatcher dispatcher = XApp.getInstance().getEventDispatcher();

        Message msg = dispatcher.obtainMessage(type, obj);
        dispatcher.sendMessage(msg);
    }

    public static void sendMessage(int type) {
        EventDispatcher dispatcher = XApp.getInstance().getEventDispatcher();

        Message msg = dispatcher.obtainMessage(type);
        dispatcher.sendMessage(msg);
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public EventController getEventController() {
        return eventController;
    }

    /**
     * Returns the same controller object as getEventController.
     */
    public EventController getUIEventManager() {
        return eventController;
    }

    public void setDelayedState(boolean state, int delay) {
        // A message is sent only when the paused state changes: true to false sends 1002 and false
        // to true sends 1001, each after delay ms. Repeating the same state sends nothing.
        if (paused && !state) {
            // case : activity is leaving;
            paused = state;
            eventDispatcher.sendMessageDelayed(eventDispatcher.obtainMessage(1002), delay);
        } else if (paused == false && state) {
            // case : activity is back from sleep;
            paused = state;
            eventDispatcher.sendMessageDelayed(eventDispatcher.obtainMessage(1001), delay);
        }
    }

    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(BaseActivity current) {
        currentActivity = current;
    }

    public static Runnable getDeferredTask() {
        return deferredTask;
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static boolean isScheduleStarted() {
        return scheduleStarted;
    }

    public static void setScheduleStarted(boolean started) {
        scheduleStarted = started;
    }

    public static Object getScheduleLock() {
        return scheduleLock;
    }
}
