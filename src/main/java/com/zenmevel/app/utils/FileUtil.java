package com.zenmevel.app.utils;

import android.content.Context;
import android.os.Environment;

import com.zenmevel.app.XApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The app's directories and small text files.
 */
public class FileUtil {

    /**
     * The application context serves all paths, so these helpers work without an Activity.
     */
    private static Context context() {
        return XApp.getInstance();
    }

    /**
     * The app's internal cache directory, without a trailing separator.
     */
    public static String getAppCacheDir() {
        return context().getCacheDir().getAbsolutePath();
    }

    /**
     * The app's internal files directory, without a trailing separator.
     */
    public static String getAppDir() {
        return context().getFilesDir().getAbsolutePath();
    }

    /**
     * The external cache directory (the internal one when there is no external storage), with a
     * trailing separator.
     */
    public static String getSystemCacheDir() {
        // This is null when external storage is not available. Unlike getAppCacheDir, the result
        // ends with a separator, so callers append names directly.
        File dir = context().getExternalCacheDir();
        if (dir == null) {
            dir = context().getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The image loader's disk cache.
     */
    public static String getPicDir() {
        // This is the cache directory followed by /pic, created if missing.
        return ensureDir(getAppCacheDir() + File.separator + "pic", true);
    }

    public static String getWebViewCacheDir() {
        return ensureDir(getAppCacheDir() + File.separator + "webview", true);
    }

    public static File getExternalPicturesDir() {
        File dir = context().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // Without external storage, pictures go to Pictures under the internal files
            // directory. mkdirs' result is not checked, so the directory may not exist if creation
            // failed.
            dir = new File(getAppDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * Returns the path, creating the directory first when create is true.
     */
    public static String ensureDir(String path, boolean create) {
        if (create) {
            // mkdirs returns false for an existing directory too. The path is returned either way.
            new File(path).mkdirs();
        }
        return path;
    }

    /**
     * The first line of a UTF-8 text file, or null when it is missing or unreadable.
     */
    public static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            // An empty file gives null. Only the first line is read, without its line terminator.
            return reader.readLine();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Replaces the file's content with the text (UTF-8), creating its directory if needed.
     */
    public static boolean writeText(String path, String text) {
        Writer writer = null;
        try {
            File parent = new File(path).getParentFile();
            // parent is null when the path has no directory part.
            if (parent != null) {
                parent.mkdirs();
            }
            // Opening without append replaces any previous content.
            writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            // null text leaves an empty file.
            writer.write(text == null ? "" : text);
            // true means the text was handed to the writer. An error while closing is ignored.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static boolean deleteFile(String path) {
        // false for a null path, a missing file or a non-empty directory.
        return path != null && new File(path).delete();
    }
}
