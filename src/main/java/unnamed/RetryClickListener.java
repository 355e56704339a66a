/*
 * Handles a retry click by swapping the error page for the web view and reloading the current
 * page.
 */
package unnamed;

import android.view.View;

import com.zenmevel.app.activity.BrowserActivity;

public class RetryClickListener implements View.OnClickListener {
	final BrowserActivity activity;

	public RetryClickListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BrowserActivity.getWebView(activity).setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the error page's layout space, so the surrounding views
		// do not shift.
		BrowserActivity.getErrorPage(activity).setVisibility(View.INVISIBLE);
		BrowserActivity.getWebView(activity).reload();
	}
}
