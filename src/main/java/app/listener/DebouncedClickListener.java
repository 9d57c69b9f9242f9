/*
 * Drops clicks that arrive too soon after the last accepted click and passes the rest to
 * onThrottledClick.
 */
package app.listener;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    public long lastClickTime;
    public long minIntervalMillis = 1000L;


    public DebouncedClickListener() {

    }
    public DebouncedClickListener(long timeInterval) {
        minIntervalMillis = timeInterval;
    }



    @Deprecated
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click passes. With 1000 ms, clicks at t and
        // t+1000 keep only the first, because the test is strictly greater.
        if (currentTime - lastClickTime > minIntervalMillis) {
            onThrottledClick(v);
            lastClickTime = currentTime;
        }
    }

    /**
     * 处理节流后的点击
     *
     * @param v 视图
     */
    public abstract void onThrottledClick(View v);

}
