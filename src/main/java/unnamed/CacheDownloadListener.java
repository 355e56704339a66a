package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.cache.CacheManager;
import com.zenmevel.app.utils.ImageUtils;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

/**
 * Bridges download results into the cache; every outcome removes the pending entry for that id.
 */
public class CacheDownloadListener implements DownloadListener {
	final CacheManager cacheManager;

	public CacheDownloadListener(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	public void onCancel(int i) {
		CacheManager.getCacheTable(this.cacheManager).remove(Integer.valueOf(i));
	}

	public void onDownloadError(int i, Exception exception) {
		CacheManager.getCacheTable(this.cacheManager).remove(Integer.valueOf(i));
	}

	/**
	 * Decoding and the cache insert run under the manager lock; the final remove runs even when
	 * decoding fails.
	 */
	public void onFinish(int i, String str) {
		synchronized (this.cacheManager) {
			Bitmap decodeBitmap = ImageUtils.decodeBitmap(str, 0, 0);
			XLog.log("CacheManager getBitmap in thread" + decodeBitmap);
			if (decodeBitmap != null) {
				String str2 = (String) CacheManager.getCacheTable(this.cacheManager).remove(Integer.valueOf(i));
				XLog.log("CacheManager getBitmap in thread " + str2);
				XApp.sendMessage(1888);
				// Without a recorded key the bitmap is decoded but not cached.
				if (!TextUtils.isEmpty(str2)) {
					CacheManager.getThumbnailCache(this.cacheManager).putThumbnail(str2, decodeBitmap);
					XApp.sendMessage(1998, str2);
				}
			}
		}
		CacheManager.getCacheTable(this.cacheManager).remove(Integer.valueOf(i));
	}

	public void onProgress(int i, int i2, long j) {
	}

	public void onStart(int i, boolean z, long j, Headers headers, long j2) {
	}

}
