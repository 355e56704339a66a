/*
 * Closes the wrapped activity when any broadcast reaches this receiver, whatever the intent
 * carries, and skips finish() if the activity is already finishing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmevel.app.activity.BaseActivity;

public class ActivityFinishReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	public ActivityFinishReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
