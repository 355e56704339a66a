/*
 * A lazily created singleton owns one HandlerThread. schedule posts the job as message 0 delayed
 * by its interval, and onJobExecuted posts it again, so each job keeps repeating.
 */
package com.zenmevel.app.module.timer;

import android.os.Handler;
import android.os.HandlerThread;

import unnamed.ScheduleHandler;

/**
 * Runs each scheduled job on one background thread, again every interval after it has run.
 */
public class SimpleTimer {
    private static SimpleTimer instance;
    private final Handler handler;

    private SimpleTimer() {
        HandlerThread thread = new HandlerThread("SimpleTimer");
        thread.start();
        handler = new ScheduleHandler(this, thread.getLooper());
    }

    public static synchronized SimpleTimer getInstance() {
        if (instance == null) {
            instance = new SimpleTimer();
        }
        return instance;
    }

    public void schedule(ScheduleJob job) {
        // A job first runs one interval after it is scheduled, not at once.
        handler.sendMessageDelayed(handler.obtainMessage(0, job), job.interval);
    }

    public void onJobExecuted(ScheduleJob job) {
        schedule(job);
    }
}
