package com.zenmevel.app.cache;

import android.graphics.Bitmap;
import android.util.Log;

import com.zenmevel.app.Global;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Strong LRU map; its eldest entry is either demoted to the soft map or dropped, depending on the
 * memory budget.
 */
class ThumbnailCache$1
        extends LinkedHashMap
{
    final ThumbnailCache cache;

    ThumbnailCache$1(ThumbnailCache paramThumbnailCache, int paramInt, float paramFloat, boolean paramBoolean)
    {
        super(paramInt, paramFloat, paramBoolean);
        this.cache = paramThumbnailCache;
    }

    protected boolean removeEldestEntry(Map.Entry paramEntry)
    {
        boolean bool = false;
        // While under the memory budget, the limit is the entry count, and overflow goes to the
        // soft map.
        if (this.cache.memoryBytes / 1024L <= this.cache.maxMemoryKb)
        {
            if (size() > this.cache.maxEntries)
            {
                ThumbnailBitmapSoftRef localThumbnailBitmapSoftRef = new ThumbnailBitmapSoftRef((String)paramEntry.getKey(), (Bitmap)paramEntry.getValue(), this.cache.referenceQueue);
                // A demoted bitmap is only softly held, so its bytes leave the count as well.
                int bytes = ((Bitmap)paramEntry.getValue()).getRowBytes() * ((Bitmap)paramEntry.getValue()).getHeight();
                this.cache.memoryBytes -= bytes;
                ThumbnailCache.totalBitmapBytes.addAndGet(-bytes);
                synchronized (this.cache.softCache) {
                    this.cache.softCache.put(paramEntry.getKey(), localThumbnailBitmapSoftRef);
                }
                if (Global.debugBuild) {
                    Log.d("GodFather", "ThumbnailCache mBitmapLinkedHashMap removeEldestEntry key is " + (String)paramEntry.getKey() + " add to mBitmapSoftReferenceLinkedHashMap");
                }
                bool = true;
            }
        }
        else
        {
            // When over budget the eldest entry is dropped on each insert, and its bytes are
            // subtracted.
            if ((paramEntry != null) && (paramEntry.getValue() != null))
            {
                int i = ((Bitmap)paramEntry.getValue()).getRowBytes();
                int j = ((Bitmap)paramEntry.getValue()).getHeight();
                this.cache.memoryBytes -= i * j;
                ThumbnailCache.totalBitmapBytes.addAndGet(-i * j);
            }
            bool = true;
        }
        return bool;
    }
}
