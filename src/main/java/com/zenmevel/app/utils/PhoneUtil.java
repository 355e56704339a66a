/*
 * Starts permission requests and camera, album, crop, settings and install intents. When a
 * permission is missing, its callback waits in pendingCallbacks under the request code until
 * onRequestPermissionsResult fires it, so every permission answer must be routed there. Camera and
 * crop targets come from PicIntentHelper's per-slot files. Each file Uri handed to another app
 * goes through shareable, which turns it into a FileProvider content Uri.
 */
package com.zenmevel.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.zenmevel.app.engine.FileEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Permissions, camera, album, crop and install intents.
 */
public class PhoneUtil {
    /**
     * Keyed by request code: a second request with the same code replaces the first callback,
     * which then never runs.
     */
    private static final Map<Integer, Callback> pendingCallbacks = new HashMap<Integer, Callback>();

    /**
     * Only grants are reported; a denial ends without any call.
     */
    public interface Callback {
        void onGranted();
    }

    public static void requestReadStoragePermission(Activity activity, int requestCode, Callback callback) {
        // From API 33 the image read permission is READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        request(activity, Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE, requestCode, callback);
    }

    public static void requestStoragePermission(Activity activity, int requestCode, Callback callback) {
        // Asks for the same read permission; no write permission is requested.
        requestReadStoragePermission(activity, requestCode, callback);
    }

    public static void requestCameraPermission(Activity activity, int requestCode, Callback callback) {
        request(activity, Manifest.permission.CAMERA, requestCode, callback);
    }

    /**
     * Runs the callback at once when the permission is held, else asks for it and keeps the
     * callback for the answer (onRequestPermissionsResult).
     */
    private static void request(Activity activity, String permission, int requestCode, Callback callback) {
        // Below API 23 permissions are granted at install time, so the callback runs synchronously
        // on this call.
        if (Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            // The callback is stored before the request so that the answer can find it.
            pendingCallbacks.put(requestCode, callback);
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * The user's answer to a request made here (BaseActivity hands on every answer).
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // remove rather than get, so each stored callback fires at most once; an answer for a code
        // with no entry is ignored.
        Callback callback = pendingCallbacks.remove(requestCode);
        // Only the first result is checked, because each request asks for one permission. An empty
        // array, as from an interrupted request, runs no callback.
        if (callback != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        }
    }

    /**
     * Camera capture into the request code's photo file (PicIntentHelper.getCameraImagePath).
     */
    public static void takePhoto(Activity activity, int requestCode) {
        File file = new File(PicIntentHelper.getCameraImagePath(requestCode));
        // The photo waiter takes the first non-empty file as the new photo.
        file.delete();
        // The file Uri becomes a content Uri inside captureIntent.
        activity.startActivityForResult(captureIntent(activity, Uri.fromFile(file)), requestCode);
    }

    /**
     * Album pick; the result's data is the picked image.
     */
    public static void takePhoto(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void takePhotoForObject(Fragment fragment, Uri output, int requestCode) {
        // The output may already be a content Uri; shareable passes non-file Uris through
        // unchanged.
        fragment.startActivityForResult(captureIntent(fragment.getContext(), output), requestCode);
    }

    public static void cropImageForObject(Fragment fragment, Uri uri, int requestCode) {
        // Input and output are the same Uri, so the crop overwrites the source image.
        startForResult(fragment, null, cropIntent(fragment.getContext(), uri, uri), requestCode);
    }

    public static void cropImageFromPath(Activity activity, String path, int requestCode) {
        // The crop output goes to the request code's slot file, the same path a camera photo for
        // that slot uses.
        Uri output = Uri.fromFile(new File(PicIntentHelper.getCameraImagePath(requestCode)));
        startForResult(null, activity, cropIntent(activity, Uri.fromFile(new File(path)), output), requestCode);
    }

    /**
     * Uploads the image the Uri names; the upload id, or -1 when the Uri names no file.
     */
    public static int uploadImageFromUri(Context context, Uri uri) {
        // A null Uri and a Uri that resolves to no path both return -1 without calling FileEngine.
        String path = uri == null ? null : Uri2Path.getPath(context, uri);
        if (path == null) {
            return -1;
        }
        return FileEngine.getInstance().upload(new File(path));
    }

    public static void openAppPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(shareable(context, Uri.fromFile(apk)), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity Context start the installer; the read grant lets the
        // installer open the FileProvider Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static Intent captureIntent(Context context, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to this Uri instead of returning a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareable(context, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    private static Intent cropIntent(Context context, Uri input, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(shareable(context, input), "image/*");
        // These extras are read by crop activities: a 1:1 aspect, scaling allowed, and the result
        // written to EXTRA_OUTPUT instead of returned in the intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareable(context, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * The fragment is used when it is non-null; otherwise the activity must be non-null.
     */
    private static void startForResult(Fragment fragment, Activity activity, Intent intent, int requestCode) {
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            // No crop app on this device.
            e.printStackTrace();
        }
    }

    /**
     * Other apps may not open file:// Uris (API 24+): a file is handed over through the app's
     * FileProvider.
     */
    private static Uri shareable(Context context, Uri uri) {
        // content Uris and other non-file schemes are returned unchanged.
        if (!"file".equals(uri.getScheme())) {
            return uri;
        }
        // The authority must match a provider declared as the package name plus ".fileprovider",
        // and the file must lie under one of its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()));
    }
}
