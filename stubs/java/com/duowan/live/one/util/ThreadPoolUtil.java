// Stand-in for the live-streaming SDK's worker threads: one shared pool.
package com.duowan.live.one.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolUtil {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    private ThreadPoolUtil() {
    }

    public static void executorAsync(Runnable task) {
        pool.execute(task);
    }
}
