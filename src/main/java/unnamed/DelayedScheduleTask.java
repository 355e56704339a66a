/*
 * Starts ScheduleJobTask once. The started flag is checked again under XApp's schedule lock, so
 * two racing threads cannot both start it.
 */
package unnamed;

import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.module.init.task.ScheduleJobTask;

public final class DelayedScheduleTask implements Runnable {
	@Override
	public void run() {
		XLog.log("delayTask running !");
		if (!XApp.isScheduleStarted()) {
			synchronized (XApp.getScheduleLock()) {
				if (!XApp.isScheduleStarted()) {
					XApp.setScheduleStarted(true);
					new ScheduleJobTask().run();
				}
			}
		}
	}
}
