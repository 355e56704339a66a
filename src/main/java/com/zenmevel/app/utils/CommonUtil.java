package com.zenmevel.app.utils;

import android.os.Build;
import android.view.MotionEvent;

import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class CommonUtil {

    protected static volatile int counter = 0;

    public static synchronized int nextSequence() {
        return counter++;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean supportsMultiTouch() {
        boolean flag1 = true, flag2 = false, flag3 = false;
        for (Method method : MotionEvent.class.getDeclaredMethods()) {
            if (method.getName().equals("getPointerCount")) flag2 = flag1;
            if (method.getName().equals("getPointerId")) flag3 = flag1;
        }
        return !(getSdkVersion() < 7 && (!flag2 || !flag3));
    }

    @SuppressWarnings("unused")
    private static int cacheFlag = -1;

    public static int cacheB = -1;
    public static int cacheC = -1;
    public static int cacheD = -1;
    public static int cacheE = -1;

}
