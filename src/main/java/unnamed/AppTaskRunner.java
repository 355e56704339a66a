/*
 * Runs whatever task XApp.getDeferredTask() returns at call time; the held activity is never read
 * by run().
 */
package unnamed;

import com.zenmevel.app.XApp;
import com.zenmevel.app.activity.BaseActivity;

public class AppTaskRunner implements Runnable {
	final BaseActivity activity;

	public AppTaskRunner(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		XApp.getDeferredTask().run();
	}
}
