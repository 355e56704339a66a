/*
 * Logs the boot time passed in at construction when run; the held app reference is not read.
 */
package unnamed;

import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;

public class BootCompleteTask implements Runnable {
	final XApp app;
	final long bootTime;

	public BootCompleteTask(XApp app, long bootTime) {
		this.app = app;
		this.bootTime = bootTime;
	}

	@Override
	public void run() {
		XLog.log("boot complete:" + bootTime);
	}
}
