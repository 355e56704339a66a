/*
 * Loads the activity's URL into its web view, reading it at run time rather than at creation, and
 * skips null or empty URLs.
 */
package unnamed;

import android.text.TextUtils;

import com.zenmevel.app.activity.BrowserActivity;

public class LoadUrlTask implements Runnable {
	final BrowserActivity activity;

	public LoadUrlTask(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(BrowserActivity.getUrl(activity))) {
			BrowserActivity.getWebView(activity).loadUrl(BrowserActivity.getUrl(activity));
		}
	}
}
