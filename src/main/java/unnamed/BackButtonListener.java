/*
 * Handles a back-button click in the browser: it steps back in the web view's history when it can,
 * and otherwise finishes the activity.
 */
package unnamed;

import android.view.View;

import com.zenmevel.app.activity.BrowserActivity;

public class BackButtonListener implements View.OnClickListener {
	final BrowserActivity activity;

	public BackButtonListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (BrowserActivity.getWebView(activity) != null && BrowserActivity.getWebView(activity).canGoBack()) {
			BrowserActivity.getWebView(activity).goBack();
			// Resets the action bar state to 0 after each history step.
			BrowserActivity.getActionBar(activity).setState(0);
		} else {
			activity.finish();
		}
	}
}
