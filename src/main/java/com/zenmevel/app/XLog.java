/*
 * Writes warning-level log lines tagged "xapp", only in dev builds.
 */
package com.zenmevel.app;

import android.util.Log;

public class XLog {
    public static void log(String msg) {
        if (Global.isDevBuild()) {
            Log.w("xapp", msg);
        }
    }
}
