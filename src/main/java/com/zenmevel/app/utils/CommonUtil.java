/*
 * Small device helpers: a process-wide sequence counter, the SDK level, and a multi-touch check
 * based on reflection over MotionEvent.
 */
package com.zenmevel.app.utils;

import android.os.Build;
import android.view.MotionEvent;

import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class CommonUtil {

    protected static volatile int counter = 0;

    public static synchronized int nextSequence() {
        // Returns the value before incrementing, so the first call yields 0; past
        // Integer.MAX_VALUE the counter wraps to negative.
        return counter++;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean supportsMultiTouch() {
        boolean hasPointerCount = false, hasPointerId = false;
        for (Method method : MotionEvent.class.getDeclaredMethods()) {
            if (method.getName().equals("getPointerCount")) hasPointerCount = true;
            if (method.getName().equals("getPointerId")) hasPointerId = true;
        }
        // Reports no multi-touch only on SDK levels below 7 that lack either pointer method; from
        // level 7 up the reflection result is ignored.
        return !(getSdkVersion() < 7 && (!hasPointerCount || !hasPointerId));
    }

    @SuppressWarnings("unused")
    private static int cacheFlag = -1;

    public static int cacheB = -1;
    public static int cacheC = -1;
    public static int cacheD = -1;
    public static int cacheE = -1;

}
