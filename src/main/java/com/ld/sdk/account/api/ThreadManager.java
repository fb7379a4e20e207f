/*
 * Runs background tasks on one shared cached thread pool, held by a lazily created process-wide
 * singleton. Callers submit Runnables through getInstance().execute.
 */
package com.ld.sdk.account.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadManager {

    private static ThreadManager instance;
    /**
     * The cached pool starts threads on demand and reuses idle ones, so queued tasks do not wait
     * for each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Synchronized so that two threads making the first call still create only one instance and
     * one pool.
     */
    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
