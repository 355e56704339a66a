/*
 * Lazily creates one shared cached thread pool, whose threads come from TempThreadFactory, and
 * hands runnables to it. Threads are made on demand and reused once idle.
 */
package com.zenmevel.app.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.TempThreadFactory;

/**
 * Runs short background jobs (guid files, upgrade and boot tasks) on a small shared pool.
 */
public class TemporaryThreadManager {
    private static volatile TemporaryThreadManager instance = null;
    private final ExecutorService executor = Executors.newCachedThreadPool(new TempThreadFactory());

    private TemporaryThreadManager() {
    }

    public static TemporaryThreadManager getInstance() {
        // Locks on every call; volatile makes the read after the block see the fully constructed
        // instance.
        synchronized (TemporaryThreadManager.class) {
            if (null == instance) {
                instance = new TemporaryThreadManager();
            }
        }
        return instance;
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }
}
