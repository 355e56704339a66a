/*
 * Finds a process name in one of two ways: by reading the kernel's command line for the pid, or by
 * scanning ActivityManager's running app processes. Both return null when nothing matches.
 */
package com.zenmevel.app.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.FileInputStream;
import java.util.List;

public class ProcessUtils {

    /**
     * Reads /proc/&lt;pid&gt;/cmdline; null when it cannot be read.
     */
    public static String getProcessNameFromProc(int pid) {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buffer = new byte[256];
            // A single read of up to 256 bytes, so a longer name is cut short. A -1 result at end
            // of file leaves end at zero.
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            // An empty first argument gives null rather than an empty string.
            return end > 0 ? new String(buffer, 0, end, "UTF-8").trim() : null;
        } catch (Throwable e) {
            // Catching Throwable also covers a pid that has exited and so has no cmdline file.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, which falls through to the final null.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
