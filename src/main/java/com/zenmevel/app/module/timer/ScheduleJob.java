package com.zenmevel.app.module.timer;

/**
 * A job that SimpleTimer runs on its own thread every interval milliseconds.
 */
public abstract class ScheduleJob {
    /**
     * This is in milliseconds and is also the delay before the first run.
     */
    public final long interval;

    public ScheduleJob(long interval) {
        this.interval = interval;
    }

    public abstract void execute();
}
