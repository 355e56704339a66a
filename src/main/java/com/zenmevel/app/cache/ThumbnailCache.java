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

/**
 * Bitmap cache with a strong LRU map that spills into a soft-reference map; the keys are cache
 * file paths built from the key's MD5.
 */
public class ThumbnailCache {

    /**
     * Static, so it adds up bitmap bytes over every ThumbnailCache instance.
     */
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
        // Memory budget is 5% of the heap, in KB; for example, a 64 MB heap gives 3276 KB.
        this.maxMemoryKb = (long) (1024 * DeviceUtils.getMaxMemoryMb() * this.memoryFraction);
        // Access-ordered map, so removeEldestEntry drops the least recently used entry.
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

    public void putThumbnail(String paramString, Bitmap paramBitmap) {
        if (paramBitmap != null) {
            String str = getCachePath(paramString);
            if (Global.debugBuild) {
                Log.d("GodFather", "ThumbnailCache putThumbnail key is " + paramString + " dest is " + str);
            }
            // Access is recorded in the disk LRU even when the bitmap is already in memory.
            if (this.diskCache != null) {
                this.diskCache.recordAccess(str);
            }
            try {
                // Clears collected soft references before inserting, so stale keys do not block a
                // new entry.
                cleanReferenceQueue();
                if (this.memoryCache != null) {
                    synchronized (this.memoryCache) {
                        // An existing key is kept; a new bitmap under the same key is dropped, and
                        // no bytes are counted.
                        if (this.memoryCache.containsKey(str)) {
                            return;
                        }

                        this.memoryCache.put(str, paramBitmap);
                        if (Global.debugBuild) {
                            Log.d("GodFather", "ThumbnailCache putThumbnail key is " + paramString + " dest is " + str + " add to mBitmapLinkedHashMap");
                        }
                        // Byte count is rowBytes times height; BitmapLruMap subtracts the same
                        // amount when it evicts.
                        this.memoryBytes += paramBitmap.getRowBytes() * paramBitmap.getHeight();
                        totalBitmapBytes.addAndGet(paramBitmap.getRowBytes() * paramBitmap.getHeight());
                    }
                } else {
                    synchronized (this.softCache) {
                        if (this.softCache.containsKey(str)) {
                            return;
                        }

                        ThumbnailBitmapSoftRef ref = new ThumbnailBitmapSoftRef(str, paramBitmap, this.referenceQueue);
                        this.softCache.put(str, ref);
                        if (Global.debugBuild) {
                            Log.d("GodFather", "ThumbnailCache putThumbnail key is " + paramString + " dest is " + str + " add to mBitmapSoftReferenceLinkedHashMap");
                        }
                    }
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    /**
     * Removes soft-map entries whose bitmaps the GC has already collected.
     */
    private void cleanReferenceQueue() {
        synchronized (this.softCache) {
            while (true) {
                Reference localReference = this.referenceQueue.poll();
                if (localReference == null) {
                    break;
                }
                if (Global.debugBuild) {
                    Log.d("GodFather", "ThumbnailCache cleanReferenceQueue uri is " + ((ThumbnailBitmapSoftRef) localReference).key + " remove from mBitmapSoftReferenceLinkedHashMap");
                }
                this.softCache.remove(((ThumbnailBitmapSoftRef) localReference).key);
            }
        }
    }

    /**
     * Equal keys always map to the same file path, because the path uses the key's MD5 as the file
     * name.
     */
    public String getCachePath(String key) {
        String str;
        if (this.useExternalStorage) {
            str = new StringBuilder().append(this.externalCacheDir).append(File.separator).append(toHashKey(key.toString())).toString();
        } else {
            str = new StringBuilder().append(this.internalCacheDir).append(File.separator).append(toHashKey(key.toString())).toString();
        }
        if (Global.debugBuild) {
            Log.d("GodFather", "ThumbnailCache getCachePath path is " + str);
        }
        return str;
    }

    public static String toHashKey(String key) {
        return MD5.encode(key);
    }

    /**
     * Strong LRU map; its eldest entry is either demoted to the soft map or dropped, depending on
     * the memory budget.
     */
    private static class BitmapLruMap
            extends LinkedHashMap
    {
        final ThumbnailCache cache;

        BitmapLruMap(ThumbnailCache paramThumbnailCache, int paramInt, float paramFloat, boolean paramBoolean)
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

    private static class SoftReferenceLruMap
            extends LinkedHashMap
    {
        final ThumbnailCache cache;

        SoftReferenceLruMap(ThumbnailCache thumbnailCache, int paramInt, float paramFloat, boolean paramBoolean)
        {
            super(paramInt, paramFloat, paramBoolean);
            this.cache = thumbnailCache;
        }

        protected boolean removeEldestEntry(Map.Entry paramEntry)
        {
            // Evicts the least recently used soft reference once there are more than maxEntries.
            return size() > this.cache.maxEntries;
        }
    }
}
