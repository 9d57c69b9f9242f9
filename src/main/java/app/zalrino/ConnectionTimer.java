/*
 * Periodically flushes collected statistics. start builds a single-thread scheduler and calls
 * scheduleTimer with the configured report interval. That either stops the timer when the first
 * run is too far off or schedules RefreshTask at a fixed rate in seconds. Each tick re-reads the
 * interval, reschedules if it changed, then calls upload, which runs one flush job at a time on a
 * worker executor under a file lock. getInstance holds the single shared instance, and stop
 * cancels the schedule and shuts both executors down.
 */
package app.zalrino;

import stats.AppLifecycleWatcher;
import common.AppUtil;
import common.FileLocker;
import common.FileUtil;
import common.ReportConfig;
import common.Tracker;

import android.content.Context;
import android.text.TextUtils;

import app.report2.StatsManager;

import traffic.TrafficStats;

import executor.ExecutorFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import provider.AuthorityUtil;
import core.ConfigHolder;

/**
 * 定时器
 * 采用 Singleton 设计模式
 */
public final class ConnectionTimer {
    public final Context appContext;
    /**
     * 上报失败下，重试次数最大值
     */
    public final int maxRetries = 3;
    /**
     * Current report interval in seconds; zero or less means nothing is scheduled.
     */
    public long interval;
    /**
     * Longest first-run delay in seconds that still lets the timer start; the constructor replaces
     * it from ReportConfig.
     */
    public long threshold = 30L;
    public ScheduledExecutorService timerExecutor;
    public ExecutorService executor;
    public long startDelay = 0L;
    public long uploadCount = 0L;
    public ScheduledFuture timerFuture;
    public static ConnectionTimer instance;
    /**
     * True until start runs and again after stop; start does nothing while it is false.
     */
    public boolean stopped = true;
    public boolean needRetry = true;
    /**
     * Extra flush rounds done so far, capped by maxRetries; nothing here resets it.
     */
    public int retryCount = 0;
    public Future<?> uploadFuture;
    /**
     * Wall-clock milliseconds of the last upload run that got the lock, also saved to the tick
     * file.
     */
    public long lastTickTime;

    /**
     * 构造方法
     *
     * @param context Context
     */
    public ConnectionTimer(Context context) {
        appContext = context.getApplicationContext();

        // Only onForeground acts: if AuthorityUtil reports the app is not in the foreground, a new
        // thread waits one second and then stops the timer.
        AppLifecycleWatcher.register(appContext, new AppLifecycleWatcher.ForegroundListener() {
            @Override
            public void onStateChanged(boolean foreground, int tick) {

            }

            @Override
            public void onVisibilityChanged(boolean visible, int alpha) {

            }

            @Override
            public void onForeground() {
                if (!AuthorityUtil.isAppForeground()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000L);
                                stop();
                            } catch (Exception ignore) {
                                // ignore
                            }
                        }
                    }).start();
                }
            }
        });
        threshold = ReportConfig.loadThreshold(context);
    }

    /**
     * 获取实例对象
     *
     * @param context Context
     */
    public synchronized static ConnectionTimer getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionTimer(context);
        }
        return instance;
    }

    /**
     * 释放资源
     */
    public final void stop() {
        // cancel(true) interrupts a running tick, unlike the cancel(false) used when rescheduling.
        if (timerFuture != null && !timerFuture.isCancelled()) {
            timerFuture.cancel(true);
        }

        if (timerExecutor != null && !timerExecutor.isShutdown()) {
            timerExecutor.shutdown();
        }

        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        // A later start call can then build a new scheduler, since a shut-down executor cannot be
        // reused.
        stopped = true;
        AppUtil.log("Timer", "");
    }


    /**
     * Scheduled tick that always calls upload, even if reading the interval threw.
     */
    public final class RefreshTask implements Runnable {
        public final ConnectionTimer owner;

        public RefreshTask(ConnectionTimer timer) {
            this.owner = timer;
        }

        @Override
        public void run() {
            ConnectionTimer timer = owner;
            try {
                final long newInterval = AppUtil.getReportInterval(timer.appContext, ConfigHolder.ReportLevel.L5);
                AppUtil.log("Timer", "当前网络上报间隔为:" + timer.interval + "" + newInterval);
                // Rescheduling from inside the running task cancels its future without
                // interrupting it, so this run still reaches upload.
                if (newInterval != timer.interval) {
                    timer.scheduleTimer(newInterval);
                }
            } catch (Exception e) {
                AppUtil.logError("Timer", "", e);
            }

            AppUtil.log("Timer", "");
            timer.upload();
        }
    }

    /**
     * Replaces the schedule with one at newInterval seconds, delaying the first run by the part of
     * the interval not yet passed since the last tick.
     */
    public final void scheduleTimer(final long newInterval) {

        AppUtil.log("Timer", "上报间隔已由" + this.interval + "" + newInterval + "");

        this.interval = newInterval;

        if (timerFuture != null && !timerFuture.isCancelled()) {
            //取消现有的Runnable，按新的间隔重新调度
            timerFuture.cancel(false);
        }

        if (newInterval > 0) {
            final long currentTime = System.currentTimeMillis();
            final long lastTime = loadLastTickTime(newInterval);
            // Seconds since the last tick; abs keeps a clock set backwards from giving a negative
            // span.
            final long span = Math.abs(currentTime - lastTime) / 1000;

            // Example: interval 60 and span 45 give a first delay of 15, while span 90 gives 0 and
            // the tick runs at once.
            long firstTime = newInterval > span ? (newInterval - span) : 0;

            AppUtil.log("Timer", "ConnectionTimer interval:" + newInterval + ",FirstTime:" + firstTime + ",span:" + span + ",last:" + lastTime);

            // With threshold 30, a first delay of 20 schedules the task, while 40 stops the whole
            // timer.
            if (firstTime > threshold) {
                //剩余时间超过阈值
                //这种情况下，不执行定时器
                stop();
                return;
            }
            timerFuture = timerExecutor.scheduleAtFixedRate(new RefreshTask(this), firstTime, newInterval, TimeUnit.SECONDS);
        } else {
            // A non-positive interval shuts both executors down but leaves stopped false, so start
            // returns early until stop runs.
            if (timerExecutor != null) {
                timerExecutor.shutdown();
            }

            if (executor != null) {
                executor.shutdown();
            }
        }
    }

    /**
     * Synchronized so only one caller checks and replaces uploadFuture at a time. A call while the
     * previous job is still running only bumps uploadCount and returns.
     */
    public final synchronized void upload() {
        AppUtil.log("Timer", "call method upload()");
        uploadCount += 1L;
        if (uploadFuture != null && !uploadFuture.isDone()) {
            AppUtil.log("Timer", "now is uploading data");
            return;
        }

        if (executor == null || executor.isShutdown()) {
            ExecutorFactory.init(appContext);
            executor = ExecutorFactory.createExecutor(AppUtil.getThreadCount());
        }

        uploadFuture = executor.submit(new Runnable() {
            @Override
            public void run() {
                if (StatsManager.isUploadDisabled(appContext)) {
                    stop();
                    return;
                }
                FileLocker locker = null;
                try {
                    AppUtil.log("Timer", "try upload data");

                    // If tryLock fails, this run is skipped and the tick time stays unchanged.
                    locker = FileLocker.lock(appContext, "report");
                    if (!locker.tryLock()) {
                        AppUtil.log("Timer", "locked");
                        return;
                    }

                    AppUtil.log("Timer", "upload");

                    lastTickTime = System.currentTimeMillis();
                    AppUtil.log("Timer", "update lastTickTime:" + lastTickTime);
                    // Saved to the tick file so loadLastTickTime can reload it.
                    FileUtil.writeText(ReportConfig.getFile(appContext, "tick"), String.valueOf(lastTickTime));
                    try {
                        // Flushes when the network is up, or on the first attempt regardless of
                        // network.
                        boolean upload = AppUtil.isNetworkAvailable(appContext) || needRetry;
                        if (upload) {
                            /**
                             * 1、第一次尝试上报
                             * 2、判断重试次数，尝试第一次上报失败后的第i次重试
                             */
                            do {
                                //上报前初始化，准备Tracker
                                Tracker.prepare(appContext);

                                //flush 上报
                                if (StatsManager.instance == null) {
                                    StatsManager.init(appContext);
                                }
                                // Each round flushes stats and traffic data. Another round follows
                                // only while retryCount is below maxRetries, retry is allowed and
                                // the network is up, so at most three extra rounds ever run.
                                StatsManager.instance.flush();
                                TrafficStats.flush();

                                //仅当 retryCount < maxRetries、允许重试且当前网络可用时继续
                                if (retryCount < maxRetries &&
                                        Tracker.isRetryAllowed(appContext) &&
                                        AppUtil.isNetworkAvailable(appContext)
                                ) {
                                    //继续重试上报
                                    retryCount++;
                                } else {
                                    return;
                                }
                            } while (true);
                        }
                    } catch (Throwable e) {
                        AppUtil.logError("Timer", "", e);
                        return;
                    } finally {
                        // Cleared after the first attempt that gets the lock, whether it flushed,
                        // returned early or threw.
                        needRetry = false;
                    }
                } catch (Throwable e) {
                    AppUtil.logError("Timer", "", e);
                } finally {
                    // Runs on every exit, including the failed tryLock case; errors while
                    // releasing are ignored.
                    if (locker != null) {
                        try {
                            locker.release();
                            locker.close();
                        } catch (Exception ignore) {
                            // ignore
                        }
                    }
                }
            }
        });
    }

    public final synchronized void start(long times) {
        AppUtil.log("Timer", "start 定时器 times: " + times);
        if (!stopped) {
            return;
        }
        stopped = false;

        uploadCount = 0L;
        startDelay = AuthorityUtil.isEnabled() ? 1 : times;
        // A new scheduler is made only when none exists or the previous one was shut down.
        if (timerExecutor == null || timerExecutor.isShutdown()) {
            ExecutorFactory.init(appContext);
            timerExecutor = ExecutorFactory.wrapScheduled(Executors.newSingleThreadScheduledExecutor());
        }
        final long newInterval = AppUtil.getReportInterval(appContext, ConfigHolder.ReportLevel.L5);
        scheduleTimer(newInterval);
    }

    /**
     * Returns the last tick time in milliseconds. When AuthorityUtil is enabled and the remaining
     * wait is within threshold, it first reloads the value from the tick file.
     */
    public final long loadLastTickTime(long newInterval) {
        if (!AuthorityUtil.isEnabled()) {
            return lastTickTime;
        } else {
            // Example: interval 60 and 50 seconds since the in-memory tick leave 10, within
            // threshold 30, so the file value replaces lastTickTime. An empty or unreadable file
            // keeps the old value.
            final long operatingTime = Math.abs(System.currentTimeMillis() - lastTickTime) / 1000;

            long spanTime = newInterval > operatingTime ? (newInterval - operatingTime) : 0L;

            if (spanTime <= threshold) {
                try {
                    String file = FileUtil.readText(ReportConfig.getFile(appContext, "tick"));
                    AppUtil.log("Timer", "get lastTickTime:" + file);
                    if (!TextUtils.isEmpty(file)) {
                        lastTickTime = Long.parseLong(file);
                    }
                } catch (Exception e) {
                    AppUtil.logError("Timer", "", e);
                }
            }
        }
        return lastTickTime;
    }
}
