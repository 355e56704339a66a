/*
 * Decodes image files with power-of-two subsampling and writes bitmaps as JPEG files, creating
 * parent folders first. Failures return null or false instead of throwing.
 */
package com.zenmevel.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    /**
     * Decodes the file, sampled down by powers of two until it fits width x height; a width or
     * height of 0 or less means no scaling. Null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (width > 0 && height > 0) {
                // The first pass reads only the image size into outWidth and outHeight, without
                // allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                // Doubles the sample while the halved image still covers both targets. For
                // 4000x3000 into 1000x700: 1 becomes 2 (2000x1500), 2 becomes 4 (1000x750), and 8
                // would give 500 wide, so the sample stays 4.
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
            }
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean saveJpeg(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
            // below throws and the method returns false.
            File parent = new File(path).getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on every path after compress has written to it; errors from
            // close are swallowed.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // Quality 100 keeps the most detail, at the cost of file size.
        return saveJpeg(bitmap, path, 100);
    }
}
