/*
 * Submits a password change through the LoginEngine singleton, passing the old and new passwords,
 * when the activity's form check passes.
 */
package unnamed;

import android.view.View;

import com.zenmevel.app.activity.ModifyPasswordActivity;
import com.zenmevel.app.engine.LoginEngine;

public class ModifyPasswordClickListener implements View.OnClickListener {
	final ModifyPasswordActivity activity;

	public ModifyPasswordClickListener(ModifyPasswordActivity modifyPasswordActivity) {
		this.activity = modifyPasswordActivity;
	}

	public void onClick(View view) {
		if (ModifyPasswordActivity.isValid(this.activity)) {
			// Disables the clicked view before the request, so repeated taps cannot resend it.
			// Nothing here re-enables it.
			view.setEnabled(false);
			LoginEngine.getInstance().modifyPassword(ModifyPasswordActivity.getOldPassword(this.activity), ModifyPasswordActivity.getNewPassword(this.activity));
		}
	}

}
