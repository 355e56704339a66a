/*
 * Softly holds a thumbnail bitmap and remembers its cache key, so once the bitmap is collected its
 * map entry can still be found and removed.
 */
package com.zenmevel.app.cache;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public class ThumbnailBitmapSoftRef extends SoftReference {

    public String key = null;

    public ThumbnailBitmapSoftRef(String key, Bitmap bitmap, ReferenceQueue referenceQueue) {
        super(bitmap, referenceQueue);
        this.key = key;
    }

}
