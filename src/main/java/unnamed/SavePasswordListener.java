/*
 * Persists each check change of a compound button to Settings under KEY_SAVE_PASSWORD as a
 * Boolean, then logs the new state.
 */
package unnamed;

import android.widget.CompoundButton;

import com.zenmevel.app.Settings;
import com.zenmevel.app.XLog;
import com.zenmevel.app.activity.LoginActivity;

public class SavePasswordListener implements CompoundButton.OnCheckedChangeListener {
	final LoginActivity activity;

	public SavePasswordListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Settings.getInstance().putValue("KEY_SAVE_PASSWORD", Boolean.valueOf(isChecked));
		XLog.log("onCheckedChanged isChecked:" + isChecked);
	}

}
