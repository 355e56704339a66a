/*
 * Ignores every click; setting it on a view makes that view take clicks without any action.
 */
package unnamed;

import android.view.View;

import com.zenmevel.app.activity.BrowserActivity;

public class EmptyClickListener implements View.OnClickListener {
	final BrowserActivity activity;

	public EmptyClickListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// do nothing
	}
}
