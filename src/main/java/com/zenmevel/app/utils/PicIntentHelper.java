package com.zenmevel.app.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.CameraImageWaiter;

/**
 * Photo request codes: the high four bits of a 16-bit code tell the kind of request (take a
 * photo, take one to crop, crop, pick), the low twelve bits the photo slot. Each slot writes its
 * photo to its own file under a "camera_image" directory, so the slot can be read back from the
 * path.
 */
public class PicIntentHelper {
    /**
     * Kind in bits 12-15, slot in bits 0-11: 0x1005 is take-photo, slot 5.
     */
    private static final int KIND_MASK = 0xF000;
    private static final int SLOT_MASK = 0x0FFF;
    private static final int TAKE_PHOTO = 0x1000;
    private static final int TAKE_PHOTO_FOR_CROP = 0x2000;
    private static final int CROP_PHOTO = 0x3000;
    private static final int PICK_PHOTO = 0x4000;
    private static final String FILE_PREFIX = "photo_";
    /**
     * Slots start at 1 and are never reused within a process. Codes fit in 16 bits, the support
     * library's limit for FragmentActivity, only while the slot stays below 0x1000.
     */
    private static final AtomicInteger nextSlot = new AtomicInteger(1);

    public static int nextRequestCode() {
        return TAKE_PHOTO | nextSlot.getAndIncrement();
    }

    public static boolean isTakePhotoRequest(int requestCode) {
        return (requestCode & KIND_MASK) == TAKE_PHOTO;
    }

    public static boolean isTakePhotoForCropRequest(int requestCode) {
        return (requestCode & KIND_MASK) == TAKE_PHOTO_FOR_CROP;
    }

    public static boolean isCropRequest(int requestCode) {
        return (requestCode & KIND_MASK) == CROP_PHOTO;
    }

    public static boolean isPickPhotoRequest(int requestCode) {
        return (requestCode & KIND_MASK) == PICK_PHOTO;
    }

    public static int toCropRequestCode(int requestCode) {
        // Keeps the slot, so the crop reads and writes the same file: 0x1005 becomes 0x3005.
        return CROP_PHOTO | (requestCode & SLOT_MASK);
    }

    /**
     * The file the camera (or the crop) writes the slot's photo to.
     */
    public static String getCameraImagePath(int requestCode) {
        String root = FileUtil.getExternalPicturesDir().getAbsolutePath() + File.separator;
        // GoodPhotoFragment moves a finished photo to the same name under camera_image_back.
        FileUtil.ensureDir(root + "camera_image_back", true);
        // Only the slot counts, so every kind of request for slot 5 uses photo_5.jpg.
        return FileUtil.ensureDir(root + "camera_image", true) + File.separator
                + FILE_PREFIX + (requestCode & SLOT_MASK) + ".jpg";
    }

    /**
     * The take-photo request code of the slot a photo path belongs to, or -1.
     */
    public static int parseRequestCode(String path) {
        if (path == null) {
            return -1;
        }
        String name = new File(path).getName();
        if (!name.startsWith(FILE_PREFIX) || !name.endsWith(".jpg")) {
            return -1;
        }
        // The text between the prefix and ".jpg"; text that is not an integer, or is negative,
        // gives -1.
        int slot = TextUtil.parseIntOrDefault(name.substring(FILE_PREFIX.length(), name.length() - 4), -1);
        // Always the take-photo kind, whichever kind of request wrote the file.
        return slot < 0 ? -1 : TAKE_PHOTO | slot;
    }

    /**
     * Waits in the background for the camera to write the file, then reports it (1356 or 1357).
     */
    public static void submitTask(String path) {
        TemporaryThreadManager.getInstance().execute(new CameraImageWaiter(path));
    }

    public static String getPathFromDocumentUri(Context context, Uri uri) {
        return Uri2Path.getPath(context, uri);
    }

    /**
     * Same as getPathFromDocumentUri.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        return Uri2Path.getPath(context, uri);
    }
}
