package com.zenmevel.app.cache;

import java.util.LinkedHashMap;
import java.util.Map;

class ThumbnailCache$2
        extends LinkedHashMap
{
    final ThumbnailCache cache;

    ThumbnailCache$2(ThumbnailCache thumbnailCache, int paramInt, float paramFloat, boolean paramBoolean)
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
