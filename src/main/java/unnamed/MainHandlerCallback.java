/*
 * Refreshes BaseActivity's foreground state on message 10086 and returns false, so the Handler
 * still processes every message itself.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.zenmevel.app.activity.BaseActivity;

public final class MainHandlerCallback implements Handler.Callback {
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 10086) {
			BaseActivity.updateForegroundState();
		}
		return false;
	}
}
