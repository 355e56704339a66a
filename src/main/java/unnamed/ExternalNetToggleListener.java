package unnamed;

import android.view.View;
import android.widget.TextView;

import com.zenmevel.app.AppConst;
import com.zenmevel.app.activity.LoginActivity;
import com.zenmevel.app.component.SwitchButton;

/**
 * Toggles between the internal and the external network environment.
 */
public class ExternalNetToggleListener implements SwitchButton.onSwitchButtonClickListener {
	final LoginActivity loginActivity;
	final TextView statusView;

	/**
	 * The status view shows which environment the next toggle selected.
	 */
	public ExternalNetToggleListener(LoginActivity loginActivity, TextView textView) {
		this.loginActivity = loginActivity;
		this.statusView = textView;
	}

	/**
	 * Flips the environment from the current server state; the switch state is ignored.
	 */
	public void onSwitchButtonClick(View view, boolean isChecked) {
		boolean isLocalServer = AppConst.isLocalServer();
		AppConst.setDebugMode(!isLocalServer);
		if (!isLocalServer) {
			this.statusView.setText("切换到外网环境");
		} else {
			this.statusView.setText("切换到内网");
		}
	}

}
