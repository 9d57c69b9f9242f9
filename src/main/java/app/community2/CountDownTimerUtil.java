/*
 * Wraps Android's CountDownTimer in a chainable setup object: each setter returns this, so length,
 * tick interval and callback can be set in one expression before start. start always cancels any
 * previous timer first, so one instance drives at most one live count, and the running flag is
 * true from start until stop or the count finishes. The callback field is read each time a tick or
 * finish fires, so replacing it after start changes who hears the running count, while length and
 * interval only take effect at the next start.
 */
package app.community2;

import android.os.CountDownTimer;

/**
 * A restartable count-down: set the length, the tick interval and the callback, then start. Each
 * start makes a new CountDownTimer; stop cancels the running one.
 */
public final class CountDownTimerUtil {

    public interface CountDownTimerCallback {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private long millisInFuture;
    /**
     * Defaults to a one-second tick when setCountDownInterval is never called.
     */
    private long countDownInterval = 1000L;
    private CountDownTimerCallback callback;
    private CountDownTimer timer;
    private boolean running;

    private CountDownTimerUtil() {
    }

    public static CountDownTimerUtil newInstance() {
        return new CountDownTimerUtil();
    }

    public CountDownTimerUtil setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    public CountDownTimerUtil setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
        return this;
    }

    public CountDownTimerUtil setCallback(CountDownTimerCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        // Cancelling first keeps a second start from leaving the earlier timer ticking alongside
        // the new one.
        stop();
        running = true;
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (callback != null) {
                    callback.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the callback runs, so a callback that checks isRunning or calls
                // start again sees the finished state.
                running = false;
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
