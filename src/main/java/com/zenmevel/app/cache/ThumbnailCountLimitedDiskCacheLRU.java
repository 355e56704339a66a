/*
 * Tracks the recency of cached file paths: recordAccess moves a path to the front of an ordered
 * list and stamps it with the current time, and does nothing beyond debug logging while the
 * tracker is not enabled.
 */
package com.zenmevel.app.cache;

import android.util.Log;

import com.zenmevel.app.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ThumbnailCountLimitedDiskCacheLRU {

    protected File cacheDir;
    private ArrayList uriList;
    private Map lastModifiedMap;
    private boolean enabled;

    public void recordAccess(String uri) {
        if (this.enabled)
        {
            long currentTime = System.currentTimeMillis();
            // One lock on lastModifiedMap guards both the map and uriList, keeping them in step.
            synchronized (this.lastModifiedMap)
            {
                if (this.lastModifiedMap.get(uri) != null)
                {
                    if (Global.debugBuild) {
                        Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU do get for " + this.cacheDir + " remove uri " + uri + " lastmodified is " + this.lastModifiedMap.get(uri));
                    }
                    this.lastModifiedMap.remove(uri);
                    // ArrayList.remove(Object) scans for the first equal path, so each repeat
                    // access costs time linear in the list length.
                    this.uriList.remove(uri);
                }
                // Index 0 holds the most recently accessed path, so the least recent sits at the
                // end.
                this.uriList.add(0, uri);
                this.lastModifiedMap.put(uri, currentTime);
                if (Global.debugBuild) {
                    Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU do get for " + this.cacheDir + " set uri " + uri + " lastmodified to " + currentTime);
                }
            }
        }
        else if (Global.debugBuild) {
            Log.d("GodFather", "ThumbnailCountLimitedDiskCacheLRU do get for " + this.cacheDir + " uri " + uri + " for " + this.cacheDir + " LRU not ready");
        }
    }
}
