/*
 * Handles clicks on a NormalErrorPage. Error type 3 opens the system settings screen, and any
 * other type forwards the click to the page's action listener if one is set.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenmevel.app.R;
import com.zenmevel.app.component.NormalErrorPage;
import com.zenmevel.app.link.IntentUtils;

public class ErrorPageClickListener implements View.OnClickListener {
	final NormalErrorPage errorPage;

	public ErrorPageClickListener(NormalErrorPage normalErrorPage) {
		this.errorPage = normalErrorPage;
	}

	public void onClick(View view) {
		if (3 == NormalErrorPage.getErrorType(this.errorPage)) {
			Intent intent = new Intent("android.settings.SETTINGS");
			// Starts settings only when some activity resolves the intent. Otherwise a short toast
			// is shown.
			if (IntentUtils.canHandleIntent(this.errorPage.getContext(), intent)) {
				this.errorPage.getContext().startActivity(intent);
				return;
			}
			Toast.makeText(this.errorPage.getContext(), R.string.error_page_no_settings, Toast.LENGTH_SHORT).show();
		} else if (NormalErrorPage.getActionListener(this.errorPage) != null) {
			NormalErrorPage.getActionListener(this.errorPage).onClick(view);
		}
	}

}
