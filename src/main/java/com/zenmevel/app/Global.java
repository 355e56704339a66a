/*
 * Holds process-wide app identity and build state in static fields: build status, version name,
 * channel, device GUID and area code. init loads the channel, GUID and version name once under a
 * lock. getChannel and getVersionName also load on demand while their field is empty, so callers
 * do not strictly depend on init. The GUID lives in memory, and the file writes for it are handed
 * to TemporaryThreadManager. The string "NA" means "not available" for both the GUID and the
 * channel.
 */
package com.zenmevel.app;

import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.zenmevel.app.utils.DeviceUtils;
import com.zenmevel.app.utils.FileUtil;
import com.zenmevel.app.utils.TemporaryThreadManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.PidFileRewriteRunnable;
import unnamed.PidFileWriteRunnable;
import unnamed.PidFileWriteTextRunnable;

public class Global {

    public static final boolean debugBuild = isDevBuild();
    public static AppStatus appStatus = AppStatus.OFFICIAL;
    private static  String versionName;
    /**
     * Computed once at class load, giving "XAgent_1.0_Android_" followed by the SDK level and
     * brand.
     */
    public static final String agentName = "XAgent_1.0_" + getOsInfo();
    private static  String phoneGuid = "";
    private static  String pendingGuid = "";
    private static  String channelName;
    private static short areaCode = 0;
    private static String buildNoCache = null;
    private static boolean initialized = false;

    public static String getPhoneGuid() {
        return phoneGuid;
    }

    public static void init() {

        // String literals are interned, so every caller locks the same object; with the
        // initialized flag, only the first call runs the loads and later calls return at once.
        synchronized ("NA"){
            if(!initialized){
                DeviceUtils.initScreenMetrics(XApp.getInstance());
                loadChannel();
                loadPhoneGuid();
                loadVersionName();
                // Set only after all loads return, so an exception in any of them leaves it false
                // and a later init runs them again.
                initialized = true;
            }
        }
    }

    /**
     * @return whether the initializations have finished;
     */
    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isDevBuild() {
        return appStatus == AppStatus.DEV;
    }

    public static boolean isOfficialBuild() {
        return appStatus == AppStatus.OFFICIAL;
    }

    public static String getOsInfo() {
        // SDK level and brand are joined with no separator, e.g. level 30 gives "Android_30"
        // directly followed by the brand text.
        return "Android_" + Build.VERSION.SDK_INT + Build.BRAND;
    }

    /**
     * deviceId is made of:
     * <ul>
     *     <li>device identifier</li>
     *     <li>mac address</li>
     *     <li>android id</li>
     * </ul>
     */
    public static final synchronized String getDeviceId() {
        // Returns the in-memory GUID if there is one; otherwise joins three DeviceUtils values
        // with dots and stores the result through setPhoneGuid, which also queues a file write.
        // Being static synchronized, concurrent first callers cannot each build one.
        String deviceId = getCachedGuid();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtils.getDeviceId()
                    + "." + DeviceUtils.getMacAddress()
                    + "." + DeviceUtils.getAndroidId();
            setPhoneGuid(deviceId);
        }
        return deviceId;
    }

    public static final synchronized String getCachedGuid() {
        // 特殊值NA表示不可用
        if (TextUtils.isEmpty(phoneGuid) || phoneGuid.equals("NA")) {
            phoneGuid = "";
            return phoneGuid;
        }
        return phoneGuid;
    }

    public static final void setPhoneGuid(String guid) {
        // A null or empty guid is ignored entirely and queues nothing.
        if (!TextUtils.isEmpty(guid)) {
            // "NA" clears the in-memory GUID and queues PidFileRewriteRunnable.
            if (guid.equals("NA")) {
                phoneGuid = "";
                TemporaryThreadManager.getInstance().execute(new PidFileRewriteRunnable());
            } else {
                // A value that differs from the current one is stored and queues
                // PidFileWriteRunnable; passing the current value again queues nothing.
                if (TextUtils.isEmpty(phoneGuid) || !phoneGuid.equals(guid)) {
                    phoneGuid = guid;

                    TemporaryThreadManager.getInstance().execute(new PidFileWriteRunnable());
                }
            }

            // After the branch above, this only holds for "NA": phoneGuid is "" while guid is
            // "NA", so PidFileWriteTextRunnable("NA") is queued and phoneGuid stays "". For any
            // other guid, phoneGuid already equals guid and this block is skipped.
            if (TextUtils.isEmpty(phoneGuid) || !phoneGuid.equals(guid)) {
                if (!guid.equals("NA")) {
                    phoneGuid = guid;
                }
                TemporaryThreadManager.getInstance().execute(new PidFileWriteTextRunnable(guid));
            }

        }
    }

    public static String getDeviceInfo() {
        // Gives os:versionCode:versionName:buildNo:buildNo, with the build number appearing twice.
        return getOsInfo() + ":"
                + getVersionCode() + ":"
                + getVersionName() + ":"
                + getBuildNo() + ":"
                + getBuildNo();
    }

    public static String getBuildNo() {
        // The literal contains "BuildNo", so the check below returns "0000".
        String v = "{BuildNo}";
        if (v.contains("BuildNo")) {
            v = "0000";
        }
        return v;
    }

    public static String getVersionName() {
        // Loads on first use, so this works even before init has run.
        if (TextUtils.isEmpty(versionName)) {
            loadVersionName();
        }
        return versionName;
    }

    public static int getVersionCode() {
        int versionCode = 0;
        String pkg = XApp.getInstance().getPackageName();
        try {
            // Returns 0 if the package lookup throws NameNotFoundException.
            versionCode = XApp.getInstance().getPackageManager().getPackageInfo(
                    pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String getChannel() {
        // Only an empty name triggers a load; "NA" is not empty, so a failed lookup is not retried
        // from here.
        if (TextUtils.isEmpty(channelName)) {
            loadChannel();
        }
        return channelName;
    }

    private static void loadPhoneGuid() {
        // The GUID file is ".pid" in the app's internal files directory, and only its first line
        // is used.
        String path = XApp.getInstance().getFilesDir().getAbsolutePath() + "/.pid";
        String guid = FileUtil.readFirstLine(path);
        XLog.log("genPhoneGuid :" + guid);
        // A missing, empty or "NA" file leaves the GUID as "".
        if (!TextUtils.isEmpty(guid) && !guid.equals("NA")) {
            phoneGuid = guid;
        } else {
            phoneGuid = "";
        }
    }

    private static void loadVersionName() {
        String pkg = XApp.getInstance().getPackageName();
        try {
            // Appending "" turns a null versionName into the text "null". A failed lookup stores
            // "NA" instead.
            versionName = XApp.getInstance().getPackageManager()
                    .getPackageInfo(pkg, 0).versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "NA";
        }
    }

    private static void loadChannel() {
        // channelId starts null, so the outer test always passes and the lookup starts with
        // Settings.
        String channelId = null;

        if (TextUtils.isEmpty(channelId) || channelId.equals("NA") || channelId.equals("0")) {
            // 优先取缓存
            channelId = Settings.getInstance().getChannelId();
            // getChannelId defaults to "NA", so a channel that was never stored falls through to
            // the asset file.
            if (TextUtils.isEmpty(channelId) || channelId.equals("NA") || channelId.equals("0")) {
                // 从assets取
                AssetManager am = XApp.getInstance().getAssets();
                BufferedReader br = null;
                InputStream is = null;
                StringBuffer sb = new StringBuffer();
                try {
                    is = am.open("channel.ini");
                    br = new BufferedReader(new InputStreamReader(is));
                    // Only the first line of channel.ini is read; if the file is empty, readLine
                    // gives null and sb stays empty.
                    String defaultChannel = br.readLine();
                    if (defaultChannel != null) {
                        // The value is the text after the first "=", e.g. "channel=abc" gives
                        // "abc" and "a=b=c" gives "b". A line with no "=" yields one piece and
                        // records "NA".
                        String[] splits = defaultChannel.split("=");
                        if (splits != null && splits.length >= 2) {
                            defaultChannel = splits[1];
                            sb.append(defaultChannel);
                        } else {
                            sb.append("NA");
                        }
                    }
                } catch (IOException e) {
                    // A missing or unreadable asset records "NA".
                    e.printStackTrace();
                    sb.append("NA");
                } finally {
                    // Each stream is closed in its own try, so a failure closing one does not skip
                    // the other.
                    try {
                        if (null != br) {
                            br.close();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (null != is) {
                            is.close();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // An empty asset file leads here with "", which is neither "0" nor "NA".
                // channelName then becomes "" and "" is stored.
                channelId = sb.toString();
                // 忽略0渠道
                if ("0".equals(channelId) || "NA".equals(channelId)) {
                    channelName = "NA";
                } else {
                    channelName = channelId;
                    // 保存到状态
                    Settings.getInstance().setChannelId(channelId);
                }
            } else {
                channelName = channelId;
            }
        } else {
            channelName = channelId;
        }
    }

    public static short getAreaCode() {
        return areaCode;
    }

    public static void setAreaCode(short areaCode) {
        Global.areaCode = areaCode;
    }

    /**
     * isDevBuild and isOfficialBuild test appStatus against these values; GRAY makes both return
     * false.
     */
    enum AppStatus{
        DEV, GRAY, OFFICIAL
    }
}
