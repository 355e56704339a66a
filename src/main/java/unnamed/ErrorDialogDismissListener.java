/*
 * Runs however the error dialog closes: it logs the user out, then clears the paused flag so a
 * later error can show a dialog again.
 */
package unnamed;

import android.content.DialogInterface;

import com.zenmevel.app.activity.BaseActivity;

class ErrorDialogDismissListener implements DialogInterface.OnDismissListener {
	final ErrorDialogListener owner;

	ErrorDialogDismissListener(ErrorDialogListener errorDialogListener) {
		owner = errorDialogListener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		BaseActivity.logout(owner.activity);
		BaseActivity.setPaused(owner.activity, false);
	}
}
