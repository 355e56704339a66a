package unnamed;

import android.app.Activity;
import android.webkit.WebView;

import com.zenmevel.app.activity.BrowserActivity;
import com.zenmevel.app.activity.BrowserActivity.WebChromeClientListener;

/**
 * Listener form of BrowserChromeClient, forwarding progress to the bar and the page title to
 * the action bar.
 */
public class BrowserChromeListener implements WebChromeClientListener {
	final BrowserActivity activity;

	public BrowserChromeListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		BrowserActivity.getProgressBar(activity).setProgress(newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.setActionBarTitle(title);
	}
}
