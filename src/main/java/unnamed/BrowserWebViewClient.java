/*
 * Drives the in-app browser from a BrowserActivity's page events. A page start shows the progress
 * bar, turns zoom off and hands web URLs to the JS bridge. A page finish reverses these steps and
 * signals the bridge ready. URL overrides split by scheme: http URLs are reported and left to the
 * base class, bridge URLs go to the bridge, and blank pages depend on API level. Any other URL is
 * launched as a VIEW intent, while the custom scheme goes through IntentUtils with a bundle. Load
 * errors choose an error page type from network availability.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmevel.app.XLog;
import com.zenmevel.app.activity.BrowserActivity;
import com.zenmevel.app.link.IntentUtils;
import com.zenmevel.app.net.NetworkUtil;
import com.zenmevel.app.utils.TextUtil;

/**
 * Web view client of the in-app browser.
 */

public class BrowserWebViewClient extends WebViewClient {
	/**
	 * Activity whose progress bar, navigation, zoom, JS bridge, context and error page this client
	 * drives.
	 */
	final BrowserActivity activity;

	private BrowserWebViewClient(BrowserActivity browserActivity) {
		this.activity = browserActivity;
	}

	public BrowserWebViewClient(BrowserActivity browserActivity, BackButtonListener backButtonListener) {
		this(browserActivity);
	}

	/**
	 * Mirrors onPageStarted: it hides progress and re-enables zoom, then tells the bridge the page
	 * is ready and active.
	 */
	public void onPageFinished(WebView webView, String url) {
		BrowserActivity.getProgressBar(this.activity).setVisibility(View.GONE);
		BrowserActivity.refreshNavigation(this.activity);
		BrowserActivity.setZoomSupport(this.activity, true);
		if (BrowserActivity.getJsBridge(this.activity) != null) {
			BrowserActivity.getJsBridge(this.activity).notifyReady();
			BrowserActivity.getJsBridge(this.activity).markActive();
		}
		XLog.log("onPageFinished  "+url);
	}

	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		BrowserActivity.getProgressBar(this.activity).setVisibility(View.VISIBLE);
		BrowserActivity.refreshNavigation(this.activity);
		// Zoom stays off while loading and is switched back on in onPageFinished.
		BrowserActivity.setZoomSupport(this.activity, false);
		XLog.log("onPageStarted  "+url);
		// Only http-prefixed URLs update the bridge's URL, so bridge or other scheme loads leave
		// the stored URL as it was.
		if ((url.startsWith("http") || url.startsWith("https")) && BrowserActivity.getJsBridge(this.activity) != null) {
			BrowserActivity.getJsBridge(this.activity).setUrl(url);
		}
	}

	/**
	 * Returning true keeps the WebView from loading the URL itself, and false lets it load. Empty
	 * URLs return false.
	 */
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		boolean handled = true;
		XLog.log("shouldOverrideUrlLoading  "+url);
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		if (url.startsWith("http") || url.startsWith("https")) {
			XLog.log("load " + url);
			Uri uri = Uri.parse(url);
			// Both reports get the parsed URI before the base class gives the answer that is
			// returned.
			IntentUtils.reportCid(uri);
			IntentUtils.reportPid(uri);
			handled = super.shouldOverrideUrlLoading(webView, url);
		} else {
			// Bridge URLs are consumed: handled stays true even when no bridge exists.
			if (url.startsWith("jsb://")) {
				if (BrowserActivity.getJsBridge(this.activity) != null) {
					BrowserActivity.getJsBridge(this.activity).dispatchUrl(url);
				}
			} else if (url.equals("about:blank;") || url.equals("about:blank")) {
				// On HONEYCOMB and later, blank pages load in the WebView. Below that level,
				// execution reaches the final return with handled still true, so they are
				// consumed.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					return false;
				}
			} else {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// If no activity resolves the VIEW intent, handled becomes false so the WebView
				// tries the URL itself.
				if (IntentUtils.canHandleIntent(webView.getContext(), intent)) {
					String scheme = intent.getScheme();
					// Intents with the "zenmevel" scheme are routed inside the app with a bundle.
					if (scheme == null || !scheme.equals("zenmevel")) {
						// Apps outside the custom scheme get the page's pre tag as an intent
						// extra.
						intent.putExtra("pre_tag", this.activity.getPreTag());
						if (!(BrowserActivity.getContext(this.activity) instanceof Activity)) {
							// Required when starting from a non-Activity context.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						BrowserActivity.getContext(this.activity).startActivity(intent);
					} else {
						Bundle bundle = new Bundle();
						// With scene=5 in the query the bundle gets int 5 under pre_tag. A scene
						// of 0 stores the pre tag as a long instead, so readers of that key must
						// accept both types.
						int sence = TextUtil.parseIntOrDefault(uri.getQueryParameter("scene"), 0);
						if (sence != 0) {
							bundle.putInt("pre_tag", sence);
						} else {
							bundle.putLong("pre_tag", this.activity.getPreTag());
						}
						IntentUtils.openLinkWithExtras(BrowserActivity.getContext(this.activity), url, bundle);
					}
				} else {
					handled = false;
				}
				return handled;
			}
		}
		return handled;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// No network shows error type 3, and any other failure shows type 2.
		// ErrorPageClickListener opens system settings for type 3.
		if (!NetworkUtil.isNetworkAvailable()) {
			BrowserActivity.showErrorPage(this.activity, 3);
		} else {
			BrowserActivity.showErrorPage(this.activity, 2);
		}
	}

}
