package executor;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Thread pools of the statistics code.
 */
public final class ExecutorFactory {
    private ExecutorFactory() {
    }

    /**
     * The pools need nothing from the context; callers call this before each pool they make.
     */
    public static void init(Context context) {
    }

    public static ExecutorService createExecutor(int threads) {
        return Executors.newFixedThreadPool(Math.max(1, threads));
    }

    public static ScheduledExecutorService wrapScheduled(ScheduledExecutorService executor) {
        return executor;
    }
}
