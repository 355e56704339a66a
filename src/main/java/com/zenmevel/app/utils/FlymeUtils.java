/*
 * Detects a Flyme build by a case-insensitive match on Build.DISPLAY, and reports the system name
 * with that display text.
 */
package com.zenmevel.app.utils;

import android.os.Build;

public class FlymeUtils {

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * {"Flyme", build display text}
     */
    public static String[] getFlymeInfo() {
        return new String[]{"Flyme", Build.DISPLAY};
    }
}
