/*
 * Keeps decoded thumbnail bitmaps in two access-ordered maps keyed by a path built from the MD5 of
 * the caller's key: a strongly held LRU map bounded by entry count and by a memory budget, and a
 * map of soft references that receives bitmaps demoted from the first. When the garbage collector
 * clears a soft reference it is queued, and cleanReferenceQueue, run at each putThumbnail, removes
 * the matching entry. memoryBytes tracks bytes this cache holds strongly, while the static
 * totalBitmapBytes sums across instances. Locks are taken as memoryCache then softCache, never the
 * reverse.
 */
package com.zenmevel.app.cache;

import android.graphics.Bitmap;
import android.util.Log;

import com.zenmevel.app.Global;
import com.zenmevel.app.utils.DeviceUtils;
import com.zenmevel.app.utils.FileUtil;
import com.zenmevel.app.utils.MD5;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ThumbnailCache {

    static AtomicLong totalBitmapBytes = new AtomicLong();
    protected LinkedHashMap memoryCache;
    String name;
    protected LinkedHashMap softCache;
    protected ReferenceQueue referenceQueue;
    protected int maxEntries = 0;
    protected int maxDiskEntries = 0;
    private Object lock = new Object();
    private String internalCacheDir;
    private String externalCacheDir;
    private boolean useExternalStorage = false;
    long maxMemoryKb = 4096; // 单位是KB
    long memoryBytes;
    private float memoryFraction = 0.05F;
    protected ThumbnailCountLimitedDiskCacheLRU diskCache;

    public ThumbnailCache(String name, String subDir, int maxEntries, int maxDiskEntries, boolean useExternalStorage) {
        // The budget is 5 percent of the heap limit in KB: if DeviceUtils.getMaxMemoryMb returns
        // 96, this gives 1024 × 96 × 0.05 = 4915 KB, replacing the 4096 default.
        this.maxMemoryKb = (long) (1024 * DeviceUtils.getMaxMemoryMb() * this.memoryFraction);
        // accessOrder true makes each get or put move the entry to the tail, so the eldest entry
        // is the least recently used.
        memoryCache = new BitmapLruMap(this, maxEntries, 0.75F, true);
        // Soft map starts at twice the capacity, yet SoftReferenceLruMap trims it at maxEntries.
        softCache = new SoftReferenceLruMap(this, maxEntries * 2, 0.75F, true);
        referenceQueue = new ReferenceQueue();
        this.maxEntries = maxEntries;
        this.maxDiskEntries = maxDiskEntries;
        this.useExternalStorage = useExternalStorage;
        this.name = name;
        if (this.useExternalStorage) {
            this.externalCacheDir = FileUtil.ensureDir(new StringBuilder().append(FileUtil.getSystemCacheDir()).append("ThumbnailCache").append(File.separator).append(subDir).toString(), true);
        } else {
            this.internalCacheDir = FileUtil.ensureDir(new StringBuilder().append(FileUtil.getAppDir()).append(File.separator).append("ThumbnailCache").append(File.separator).append(subDir).toString(), true);
        }

    }

    public void putThumbnail(String key, Bitmap bitmap) {
        if (bitmap != null) {
            String path = getCachePath(key);
            if (Global.debugBuild) {
                Log.d("GodFather", "ThumbnailCache putThumbnail key is " + key + " dest is " + path);
            }
            if (this.diskCache != null) {
                // The disk LRU is told of the access even when the bitmap is already in memory,
                // since this runs before the duplicate check.
                this.diskCache.recordAccess(path);
            }
            try {
                // Cleared soft references are purged first so the soft map does not count entries
                // whose bitmaps are gone.
                cleanReferenceQueue();
                if (this.memoryCache != null) {
                    synchronized (this.memoryCache) {
                        // A key already present keeps its first bitmap; the new one is not stored
                        // and the byte counts do not change.
                        if (this.memoryCache.containsKey(path)) {
                            return;
                        }

                        // put calls removeEldestEntry after inserting, and that check reads
                        // memoryBytes before this bitmap's bytes are added below.
                        this.memoryCache.put(path, bitmap);
                        if (Global.debugBuild) {
                            Log.d("GodFather", "ThumbnailCache putThumbnail key is " + key + " dest is " + path + " add to mBitmapLinkedHashMap");
                        }
                        // Byte count is rowBytes times height; BitmapLruMap subtracts the same
                        // amount when it evicts.
                        this.memoryBytes += bitmap.getRowBytes() * bitmap.getHeight();
                        // For example a 100 by 100 ARGB_8888 bitmap has 400 row bytes and adds
                        // 40,000 bytes, about 39 KB.
                        totalBitmapBytes.addAndGet(bitmap.getRowBytes() * bitmap.getHeight());
                    }
                } else {
                    synchronized (this.softCache) {
                        if (this.softCache.containsKey(path)) {
                            return;
                        }

                        ThumbnailBitmapSoftRef ref = new ThumbnailBitmapSoftRef(path, bitmap, this.referenceQueue);
                        this.softCache.put(path, ref);
                        if (Global.debugBuild) {
                            Log.d("GodFather", "ThumbnailCache putThumbnail key is " + key + " dest is " + path + " add to mBitmapSoftReferenceLinkedHashMap");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void cleanReferenceQueue() {
        synchronized (this.softCache) {
            while (true) {
                // poll never blocks, so the loop ends as soon as the queue is empty.
                Reference reference = this.referenceQueue.poll();
                if (reference == null) {
                    break;
                }
                if (Global.debugBuild) {
                    Log.d("GodFather", "ThumbnailCache cleanReferenceQueue uri is " + ((ThumbnailBitmapSoftRef) reference).key + " remove from mBitmapSoftReferenceLinkedHashMap");
                }
                // The cast holds because only ThumbnailBitmapSoftRef instances are registered with
                // this queue.
                this.softCache.remove(((ThumbnailBitmapSoftRef) reference).key);
            }
        }
    }

    public String getCachePath(String key) {
        String path;
        if (this.useExternalStorage) {
            path = new StringBuilder().append(this.externalCacheDir).append(File.separator).append(toHashKey(key)).toString();
        } else {
            path = new StringBuilder().append(this.internalCacheDir).append(File.separator).append(toHashKey(key)).toString();
        }
        if (Global.debugBuild) {
            Log.d("GodFather", "ThumbnailCache getCachePath path is " + path);
        }
        return path;
    }

    public static String toHashKey(String key) {
        return MD5.encode(key);
    }

    private static class BitmapLruMap
            extends LinkedHashMap
    {
        final ThumbnailCache cache;

        BitmapLruMap(ThumbnailCache cache, int initialCapacity, float loadFactor, boolean accessOrder)
        {
            super(initialCapacity, loadFactor, accessOrder);
            this.cache = cache;
        }

        /**
         * Two regimes: within the memory budget the eldest is evicted only past maxEntries and
         * demoted to the soft map; over budget it is dropped outright, whatever the count. At most
         * one entry leaves per put, so getting back under budget can take several puts.
         */
        protected boolean removeEldestEntry(Map.Entry eldest)
        {
            boolean remove = false;
            if (this.cache.memoryBytes / 1024L <= this.cache.maxMemoryKb)
            {
                if (size() > this.cache.maxEntries)
                {
                    // With maxEntries 80, for example, the 81st put under budget moves the least
                    // recently used key and bitmap into the soft map.
                    ThumbnailBitmapSoftRef softRef = new ThumbnailBitmapSoftRef((String)eldest.getKey(), (Bitmap)eldest.getValue(), this.cache.referenceQueue);
                    // A demoted bitmap is only softly held, so its bytes leave the count as well.
                    int bytes = ((Bitmap)eldest.getValue()).getRowBytes() * ((Bitmap)eldest.getValue()).getHeight();
                    this.cache.memoryBytes -= bytes;
                    ThumbnailCache.totalBitmapBytes.addAndGet(-bytes);
                    // This nests the soft-map lock inside the memory-map lock that putThumbnail
                    // already holds.
                    synchronized (this.cache.softCache) {
                        this.cache.softCache.put(eldest.getKey(), softRef);
                    }
                    if (Global.debugBuild) {
                        Log.d("GodFather", "ThumbnailCache mBitmapLinkedHashMap removeEldestEntry key is " + eldest.getKey() + " add to mBitmapSoftReferenceLinkedHashMap");
                    }
                    remove = true;
                }
            }
            else
            {
                // Bytes are subtracted only for a non-null bitmap, keeping memoryBytes equal to
                // the sum over the bitmaps still held.
                if ((eldest != null) && (eldest.getValue() != null))
                {
                    int rowBytes = ((Bitmap)eldest.getValue()).getRowBytes();
                    int height = ((Bitmap)eldest.getValue()).getHeight();
                    this.cache.memoryBytes -= rowBytes * height;
                    ThumbnailCache.totalBitmapBytes.addAndGet(-rowBytes * height);
                }
                remove = true;
            }
            return remove;
        }
    }

    private static class SoftReferenceLruMap
            extends LinkedHashMap
    {
        final ThumbnailCache cache;

        SoftReferenceLruMap(ThumbnailCache cache, int initialCapacity, float loadFactor, boolean accessOrder)
        {
            super(initialCapacity, loadFactor, accessOrder);
            this.cache = cache;
        }

        protected boolean removeEldestEntry(Map.Entry eldest)
        {
            return size() > this.cache.maxEntries;
        }
    }
}
