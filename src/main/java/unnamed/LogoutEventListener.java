/*
 * Reacts to UI event 1017 by showing the forced_logout toast and logging out, unless the activity
 * is a LoginActivity. Every event code is logged, and other codes do nothing more.
 */
package unnamed;

import android.os.Message;

import com.zenmevel.app.R;
import com.zenmevel.app.XLog;
import com.zenmevel.app.activity.BaseActivity;
import com.zenmevel.app.activity.LoginActivity;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.utils.ToastUtil;

public class LogoutEventListener implements UIEventListener {
	final BaseActivity activity;

	public LogoutEventListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUiEvent(Message msg) {
		XLog.log("handleUIEvent " + msg.what);
		switch (msg.what) {
			case 1017:
				// On a LoginActivity the event is ignored, so no toast or logout happens there.
				if (!(activity instanceof LoginActivity)) {
					ToastUtil.showToast(activity.getResources().getString(R.string.forced_logout));
					BaseActivity.logout(activity);
				}
				break;
			default:
				// do nothing
		}
	}
}
