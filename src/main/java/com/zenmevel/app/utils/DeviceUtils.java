/*
 * Caches screen size, density and multi-touch support in static fields and reads device
 * identifiers through the application instance. The screen fields hold their defaults until
 * initScreenMetrics runs; the device ID and subscriber ID getters return fixed zero strings when
 * the phone-state permission is not granted.
 */
package com.zenmevel.app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenmevel.app.XApp;

public class DeviceUtils {

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static float screenDensity = 0.f;
    public static boolean multiTouchSupported = true;

    private static boolean isLargeScreen = true;
    static int status = 0;

    public static void initScreenMetrics(Context context) {
        // Stores width and height as in portrait: landscape swaps the display metrics, and any
        // other orientation takes the smaller side as width.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = context.getResources().getDisplayMetrics().heightPixels;
            screenHeight = context.getResources().getDisplayMetrics().widthPixels;
        } else {
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
            screenWidth = Math.min(widthPixels, heightPixels);
            screenHeight = Math.max(widthPixels, heightPixels);
        }
        screenDensity = context.getResources().getDisplayMetrics().density;

        int size = screenWidth > screenHeight ? screenWidth : screenHeight;
        // The flag starts true and is only ever cleared here; a screen stays large when its longer
        // side is at least 800 pixels and density exceeds 1.0, so 1280x720 at 2.0 stays large
        // while 1280x720 at 1.0 does not.
        if (size < 800 || screenDensity <= 1.0F) {
            isLargeScreen = false;
        }
        if (CommonUtil.getSdkVersion() < 7
                || !CommonUtil.supportsMultiTouch()) {
            multiTouchSupported = false;
        }
    }

    /**
     * @return APP可用的最大内存
     */
    public static final int getMaxMemoryMb() {
        // Uses the runtime heap limit, not device memory, truncated to whole megabytes.
        return (int) (Runtime.getRuntime().maxMemory() / 1024L / 1024L);
    }

    public static String getDeviceId() {
        int flag = -1;
        try {
            flag = XApp.getInstance().checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
        } catch (Exception exception) {
        }

        // A permission check result of 0 means granted; any other result, or an exception, yields
        // fifteen zero characters instead of the telephony device ID.
        return flag != 0 ? "000000000000000" : ((TelephonyManager) XApp.getInstance().getSystemService("phone")).getDeviceId();
    }

    public static String getSubscriberId() {

        // Without the phone-state permission a six-zero placeholder is returned.
        if (XApp.getInstance().checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
            return "000000";
        }
        TelephonyManager tm = (TelephonyManager) XApp.getInstance().getSystemService("phone");
        return tm.getSubscriberId();
    }

    public static String getMacAddress() {
        WifiManager wifimanager = (WifiManager) XApp.getInstance().getSystemService(Context.WIFI_SERVICE);
        String macAddress;
        WifiInfo wifiinfo = null;
        try {
            wifiinfo = wifimanager.getConnectionInfo();
            // Falls back to an empty string when there is no connection info or the call throws.
            if (wifiinfo != null)
                macAddress = wifiinfo.getMacAddress();
            else
                macAddress = "";
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            macAddress = "";
        }
        return macAddress;
    }

    public static String getAndroidId() {
        // Reads the ANDROID_ID secure setting.
        return Settings.Secure.getString(XApp.getInstance().getContentResolver(), "android_id");
    }
}
