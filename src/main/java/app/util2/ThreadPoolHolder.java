/*
 * Lazily creates one shared fixed-size thread pool: getPool builds the wrapper with double-checked
 * locking, and the wrapper builds its ThreadPoolExecutor on the first execute call.
 */
package app.util2;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHolder {

    public static ThreadPoolWrapper pool;

    public static ThreadPoolWrapper getPool() {
        if (pool == null) {
            synchronized (ThreadPoolHolder.class) {
                if (pool == null) {
                    // Three threads per processor plus one, so 4 processors give 13, with core and
                    // maximum equal and keep-alive 0.
                    int core = Runtime.getRuntime().availableProcessors() * 3 + 1;
                    pool = new ThreadPoolWrapper(core, core, 0);
                }
            }
        }
        return pool;
    }

    public static class ThreadPoolWrapper {
        public int corePoolSize;
        public int maxPoolSize;
        public long keepAliveSeconds;

        public ThreadPoolExecutor executor;

        public ThreadPoolWrapper(int corePoolSize, int maxPoolSize, int keepAliveSeconds) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveSeconds = keepAliveSeconds;
        }

        public Runnable execute(final Runnable command) {
            synchronized (this) {
                if (executor == null) {
                    // The queue is unbounded, so once all core threads are busy, tasks wait in it
                    // and no threads beyond the core count are started.
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                }
            }
            executor.execute(command);
            return command;
        }
    }
}
