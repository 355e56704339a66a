/*
 * Turns UI error events into a blocking alert dialog on the given activity. Message code 1015 or
 * 1100 picks the error text. The dialog is stored on the activity through BaseActivity's static
 * setter and closed by DialogDismissClickListener. On dismissal, ErrorDialogDismissListener logs
 * out and clears the paused flag.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Message;

import com.zenmevel.app.R;
import com.zenmevel.app.activity.BaseActivity;
import com.zenmevel.app.event.UIEventListener;

public class ErrorDialogListener implements UIEventListener {
	final BaseActivity activity;

	public ErrorDialogListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUiEvent(Message msg) {
		String msgShow = "";

		switch (msg.what) {
			case 1015:
				msgShow = activity.getResources().getString(R.string.error_other_device);
				break;
			case 1100:
				msgShow = activity.getResources().getString(R.string.error_account_abnormal);
				break;
			default:
				// do nothing
		}

		BaseActivity.setAlertDialog(activity, (new AlertDialog.Builder(activity))
				.setTitle(activity.getResources().getString(R.string.error_dialog_title))
				.setMessage(msgShow)
				.setPositiveButton(activity.getResources().getString(R.string.error_dialog_ok),
						new DialogDismissClickListener(this))
				.create());

		BaseActivity.getAlertDialog(activity).setCanceledOnTouchOutside(false);
		BaseActivity.getAlertDialog(activity).setOnDismissListener(new ErrorDialogDismissListener(this));

		// The paused flag stops a second dialog from being shown while one is open; it is cleared
		// again when that dialog is dismissed.
		if (!BaseActivity.isPaused(activity)) {
			BaseActivity.getAlertDialog(activity).show();
			BaseActivity.setPaused(activity, true);
		}
	}
}
