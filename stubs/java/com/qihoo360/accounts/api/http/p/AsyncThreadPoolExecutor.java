package com.qihoo360.accounts.api.http.p;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the account SDK core, which can't be had: the thread pool its requests run on.
 */
public final class AsyncThreadPoolExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "account-sdk");
        t.setDaemon(true);
        return t;
    });

    /** The pool as an executor, for tasks of the account service. */
    public static final ExecutorService THREAD_POOL_EXECUTOR = POOL;

    private AsyncThreadPoolExecutor() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
