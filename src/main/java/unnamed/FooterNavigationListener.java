/*
 * Handles the footer's reload, forward and back buttons by making the page content visible and
 * then calling the matching WebView navigation method.
 */
package unnamed;

import com.zenmevel.app.activity.BrowserActivity;
import com.zenmevel.app.component.WebViewFooter;

public class FooterNavigationListener implements WebViewFooter.IWebViewFooterListener {
	final BrowserActivity activity;

	public FooterNavigationListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReloadClick() {
		// Each handler restores visibility before navigating, so content hidden after an earlier
		// load reappears as navigation starts.
		BrowserActivity.setContentVisible(activity, true);
		BrowserActivity.getWebView(activity).reload();
	}

	@Override
	public void onForwardClick() {
		BrowserActivity.setContentVisible(activity, true);
		BrowserActivity.getWebView(activity).goForward();
	}

	@Override
	public void onBackClick() {
		BrowserActivity.setContentVisible(activity, true);
		BrowserActivity.getWebView(activity).goBack();
	}
}
