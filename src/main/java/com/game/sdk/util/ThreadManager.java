package com.game.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the SDK's background work.
 */
public class ThreadManager {
    private static ThreadManager instance;
    /**
     * A cached pool starts threads as tasks need them and reuses idle ones, with no upper bound.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * synchronized, so concurrent first calls create only one instance and one pool.
     */
    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
