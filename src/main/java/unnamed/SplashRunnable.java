/*
 * Sends the SplashActivity on to its home navigation when run, so the step can be posted or
 * delayed.
 */
package unnamed;

import com.zenmevel.app.activity.SplashActivity;

public class SplashRunnable implements Runnable {
	final SplashActivity activity;

	public SplashRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	public void run() {
		SplashActivity.navigateHome(this.activity);
	}
}
