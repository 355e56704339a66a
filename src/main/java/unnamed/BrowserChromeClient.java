/*
 * Receives WebView callbacks and routes them into BrowserActivity through its static accessors.
 * Progress values go straight to its progress bar, and titles go to its action bar. A site's
 * location request is answered through a modal allow/deny dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenmevel.app.activity.BrowserActivity;

/**
 * 将加载进度和网页标题转交给BrowserActivity，并在用户同意后允许网页获取定位。
 */
public class BrowserChromeClient extends WebChromeClient {
	final BrowserActivity activity;

	public BrowserChromeClient(BrowserActivity activity) {
		this.activity = activity;
	}

	/**
	 * 获取加载网页的进度情况
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		BrowserActivity.getProgressBar(activity).setProgress(newProgress);
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin,
	                                               final GeolocationPermissions.Callback callback) {
		// While the activity is finishing no dialog is shown, and the request is denied straight
		// away.
		if (activity.isFinishing()) {
			callback.invoke(origin, false, false);
			return;
		}
		// One listener serves both buttons, and only the positive button grants access. The third
		// argument, false, tells the WebView not to remember the decision, so the site is asked
		// again next time.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
			}
		};
		// setCancelable(false) stops the back key or an outside tap from closing the prompt
		// without an answer being passed to the callback.
		new AlertDialog.Builder(activity)
				.setMessage(origin + " 请求获取您的位置信息")
				.setPositiveButton("允许", listener)
				.setNegativeButton("拒绝", listener)
				.setCancelable(false)
				.show();
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// Each title received, including repeats for the same page, is shown in the action bar.
		activity.setActionBarTitle(title);
	}
}
