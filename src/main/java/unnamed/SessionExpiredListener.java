/*
 * On UI event 1016 it shows the session_expired toast and logs out of whichever activity holds the
 * listener, a login screen included. Every event code is logged first.
 */
package unnamed;

import android.os.Message;

import com.zenmevel.app.R;
import com.zenmevel.app.XLog;
import com.zenmevel.app.activity.BaseActivity;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.utils.ToastUtil;

public class SessionExpiredListener implements UIEventListener {
	final BaseActivity activity;

	public SessionExpiredListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUiEvent(Message msg) {
		XLog.log("handleUIEvent " + msg.what);
		switch (msg.what) {
			case 1016:
				ToastUtil.showToast(activity.getResources().getString(R.string.session_expired));
				BaseActivity.logout(activity);
				break;
			default:
				// do nothing
		}
	}
}
