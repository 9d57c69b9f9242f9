// Stand-in for the live-streaming SDK's worker threads: runs tasks on the SDK's shared pool.
package com.duowan.live.one.util;

public final class ThreadPoolFactory {
    private ThreadPoolFactory() {
    }

    public static void run(Runnable task) {
        ThreadPoolUtil.executorAsync(task);
    }
}
