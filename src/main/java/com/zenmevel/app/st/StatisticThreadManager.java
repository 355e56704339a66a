/*
 * Holds one lazily created scheduled executor with a single low-priority thread, which runs
 * statistic tasks one at a time. Callers reach it through getInstance, which rebuilds the instance
 * whenever the executor could not be created.
 */
package com.zenmevel.app.st;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.LowPriorityThreadFactory;

public class StatisticThreadManager {
    private static volatile StatisticThreadManager instance = null;
    private volatile ScheduledExecutorService executor = null; // 单线程线程池

    private StatisticThreadManager() {
        try {
            executor = Executors.newScheduledThreadPool(1, new LowPriorityThreadFactory());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (null == executor) {
        }
    }

    public static StatisticThreadManager getInstance() {
        synchronized (StatisticThreadManager.class) {
            // A failed executor creation leaves executor null, so the next call retries
            // construction.
            if (null == instance || null == instance.executor) {
                instance = new StatisticThreadManager();
            }
        }
        return instance;
    }

    public void submit(Runnable command) {
        // With no executor the command is dropped silently; schedule below does the same.
        if (null != executor) {
            executor.submit(command);
        }
    }

    public void schedule(Runnable command, long delay) {
        if (null != executor) {
            executor.schedule(command, delay, TimeUnit.MILLISECONDS);
        }
    }

}
