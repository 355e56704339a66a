package com.zenmevel.app.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * FileProvider keeps the folders it serves in a static cache, made from the first app it meets; a
 * real process has one app, but every Robolectric test has its own folders. This shadow (named in
 * robolectric.properties) empties that cache before each look-up, then runs the real one.
 */
@Implements(FileProvider.class)
public class ShadowFileProvider {

  @Implementation
  protected static Uri getUriForFile(Context context, String authority, File file) throws Exception {
    // sCache is private to FileProvider, so it is reached by reflection.
    Field cache = FileProvider.class.getDeclaredField("sCache");
    cache.setAccessible(true);
    ((Map<?, ?>) cache.get(null)).clear();
    // directlyOn runs the real method. Calling getUriForFile itself would re-enter this shadow.
    return Shadow.directlyOn(FileProvider.class, "getUriForFile",
        ClassParameter.from(Context.class, context), ClassParameter.from(String.class, authority),
        ClassParameter.from(File.class, file));
  }
}
