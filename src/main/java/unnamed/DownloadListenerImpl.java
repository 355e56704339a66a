package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.zenmevel.app.activity.BrowserActivity;
import com.zenmevel.app.link.IntentUtils;

/**
 * Hands a file that a page offers for download to the system, which downloads it.
 */
public class DownloadListenerImpl implements DownloadListener {
	final BrowserActivity activity;

	public DownloadListenerImpl(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// Only the URL is passed; mimetype, user agent and content disposition are not.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Checked first, so a URL no app can open is ignored instead of throwing
		// ActivityNotFoundException.
		if (IntentUtils.canHandleIntent(activity, intent)) {
			activity.startActivity(intent);
		}
	}
}
