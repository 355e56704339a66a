/*
 * Shows short toasts from any thread. Off the main thread the call re-posts itself through the
 * main handler, and the toast is then built with the application context.
 */
package com.zenmevel.app.utils;

import android.os.Looper;
import android.widget.Toast;

import com.zenmevel.app.XApp;

public class ToastUtil {

    public static void showToast(final String text) {
        // A Toast needs a Looper thread, so the call is posted to the main thread and this one
        // returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showToast(text);
                }
            });
            return;
        }
        Toast.makeText(XApp.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void showToastResource(int resId) {
        showToast(XApp.getInstance().getString(resId));
    }
}
