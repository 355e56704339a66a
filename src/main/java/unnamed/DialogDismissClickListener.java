/*
 * Dismisses the activity's stored alert dialog when its OK button is pressed, which triggers
 * ErrorDialogDismissListener's logout.
 */
package unnamed;

import android.content.DialogInterface;

import com.zenmevel.app.activity.BaseActivity;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
	final ErrorDialogListener owner;

	DialogDismissClickListener(ErrorDialogListener errorDialogListener) {
		owner = errorDialogListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BaseActivity.getAlertDialog(owner.activity).dismiss();
	}
}
