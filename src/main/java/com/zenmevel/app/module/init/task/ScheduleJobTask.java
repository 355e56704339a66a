package com.zenmevel.app.module.init.task;

import com.zenmevel.app.Global;
import com.zenmevel.app.Settings;
import com.zenmevel.app.module.timer.ScheduleJob;
import com.zenmevel.app.module.timer.SimpleTimer;
import com.zenmevel.app.st.StatisticManager;

/**
 * Runs once, when the first screen opens (DelayedScheduleTask): loads the process-wide values
 * and starts the statistics report every Settings.getReportInterval() seconds.
 */
public class ScheduleJobTask implements Runnable {
    @Override
    public void run() {
        // This loads Global only when an earlier step has not already done so.
        if (!Global.isInitialized()) {
            Global.init();
        }
        // Seconds are converted to milliseconds as a long; 300 gives 300000. The first report
        // comes one interval after this call, not at once.
        SimpleTimer.getInstance().schedule(new ScheduleJob(Settings.getInstance().getReportInterval() * 1000L) {
            @Override
            public void execute() {
                StatisticManager.flushStatistics();
            }
        });
    }
}
