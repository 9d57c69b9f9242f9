package com.qihoo.wargame.widget.countdown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * A countdown shown as "HH:mm:ss" (with days in front when more than a day is left). It ticks once
 * a second, or every tick listener interval, and calls the end listener when the time is up.
 */
public class CountdownView extends AppCompatTextView {
    public interface OnCountdownEndListener {
        void onEnd(CountdownView view);
    }

    public interface OnTickListener {
        void onTick(CountdownView view, long remainTime);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endAt;
    private long remainTime;
    private long tickInterval = 1000L;
    private boolean running;
    private OnCountdownEndListener endListener;
    private OnTickListener tickListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainTime = Math.max(0L, endAt - SystemClock.elapsedRealtime());
            show(remainTime);
            if (remainTime <= 0L) {
                running = false;
                if (endListener != null) {
                    endListener.onEnd(CountdownView.this);
                }
                return;
            }
            if (tickListener != null) {
                tickListener.onTick(CountdownView.this, remainTime);
            }
            handler.postDelayed(this, Math.min(tickInterval, remainTime));
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts counting down from millis; a start while running restarts it. */
    public void start(long millis) {
        handler.removeCallbacks(tick);
        remainTime = Math.max(0L, millis);
        endAt = SystemClock.elapsedRealtime() + remainTime;
        running = true;
        tick.run();
    }

    /** Stops ticking and keeps the time left, so resume goes on from there. */
    public void stop() {
        if (running) {
            remainTime = Math.max(0L, endAt - SystemClock.elapsedRealtime());
        }
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (!running && remainTime > 0L) {
            start(remainTime);
        }
    }

    public long getRemainTime() {
        return running ? Math.max(0L, endAt - SystemClock.elapsedRealtime()) : remainTime;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.endListener = listener;
    }

    /** The listener is told the time left every intervalSeconds. */
    public void setTickListener(long intervalSeconds, OnTickListener listener) {
        this.tickInterval = Math.max(1L, intervalSeconds) * 1000L;
        this.tickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void show(long millis) {
        long seconds = millis / 1000L;
        long days = seconds / 86400L;
        String time = String.format(Locale.US, "%02d:%02d:%02d", (seconds / 3600L) % 24L, (seconds / 60L) % 60L, seconds % 60L);
        setText(days > 0 ? days + "天 " + time : time);
    }
}
