/*
 * Completes thumbnail downloads for a CacheManager. Every outcome removes the download's what id
 * from the manager's cache table. A finished download is decoded into a bitmap and stored under
 * the key the table held, with messages posted through XApp.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.cache.CacheManager;
import com.zenmevel.app.utils.ImageUtils;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

public class CacheDownloadListener implements DownloadListener {
	final CacheManager cacheManager;

	public CacheDownloadListener(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	public void onCancel(int what) {
		CacheManager.getCacheTable(this.cacheManager).remove(Integer.valueOf(what));
	}

	public void onDownloadError(int what, Exception exception) {
		CacheManager.getCacheTable(this.cacheManager).remove(Integer.valueOf(what));
	}

	public void onFinish(int what, String filePath) {
		// Locks on the manager, so the decode and the move from table to cache do not interleave
		// with other code synchronized on it.
		synchronized (this.cacheManager) {
			Bitmap bitmap = ImageUtils.decodeBitmap(filePath, 0, 0);
			XLog.log("CacheManager getBitmap in thread" + bitmap);
			if (bitmap != null) {
				// Removal returns the key mapped to what. An empty key still sends 1888 but skips
				// caching and 1998.
				String key = (String) CacheManager.getCacheTable(this.cacheManager).remove(Integer.valueOf(what));
				XLog.log("CacheManager getBitmap in thread " + key);
				XApp.sendMessage(1888);
				if (!TextUtils.isEmpty(key)) {
					CacheManager.getThumbnailCache(this.cacheManager).putThumbnail(key, bitmap);
					XApp.sendMessage(1998, key);
				}
			}
		}
		// Runs even when decoding yields null, so a failed decode also drops the entry. After a
		// success, the entry is already gone.
		CacheManager.getCacheTable(this.cacheManager).remove(Integer.valueOf(what));
	}

	public void onProgress(int what, int progress, long fileCount) {
	}

	public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
	}

}
