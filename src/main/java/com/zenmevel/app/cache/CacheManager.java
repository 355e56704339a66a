/*
 * Holds one process-wide thumbnail cache, created lazily on the first getInstance call and sized
 * from the runtime's heap limit.
 */
package com.zenmevel.app.cache;

import com.yolanda.nohttp.download.DownloadListener;

import java.util.Hashtable;

import unnamed.CacheDownloadListener;

public class CacheManager {

    private static CacheManager instance = null;
    private ThumbnailCache thumbnailCache = null;
    private Hashtable cacheTable = new Hashtable();
    private DownloadListener downloadListener = new CacheDownloadListener(this);

    private CacheManager() {
        initThumbnailCache();
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public static ThumbnailCache getThumbnailCache(CacheManager manager) {
        return manager.thumbnailCache;
    }

    public static Hashtable getCacheTable(CacheManager manager) {
        return manager.cacheTable;
    }

    public static final int getMaxMemoryMb() {
        return (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
    }

    public static final float getMemoryScale() {
        // The scale is the heap limit in MB divided by 48; a 96 MB heap gives 2.0, so the cache
        // gets 160 memory entries and 1200 disk entries, while 64 MB gives 1.33, then 106 and 800
        // after truncation.
        return getMaxMemoryMb() / 48F;
    }

    public void initThumbnailCache() {
        // The null check makes repeat calls keep the existing cache instead of replacing it.
        if(this.thumbnailCache == null) {
            float scale = getMemoryScale();
            this.thumbnailCache = new ThumbnailCache("img_cache", "img_cache", (int) (80F * scale), (int) (600F * scale), false);
        }
    }
}
