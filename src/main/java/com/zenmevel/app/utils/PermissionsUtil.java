package com.zenmevel.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenmevel.app.XApp;

public class PermissionsUtil {
    // The permission for each request code, from 1; BaseActivity reports the answer to code n as
    // event 1300 + 4 * (n - 1) (granted) or that plus one (denied).
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA};

    public static void requestPermissions(Activity activity, int requestCode) {
        // requestCode must be 1..PERMISSIONS.length; any other value throws
        // ArrayIndexOutOfBoundsException.
        String permission = PERMISSIONS[requestCode - 1];
        if (Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // Reports the granted event at once, with no dialog; code 1 gives 1300.
            XApp.sendMessage(1300 + 4 * (requestCode - 1));
        } else {
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
    }
}
