/*
 * Limits push signalling to maxCount pushes per window of about one second, timed with
 * SystemClock.uptimeMillis. isOverFrequency starts a new window and zeroes the count once more
 * than 1000 ms have passed, then reports whether the count has reached maxCount. increase runs
 * that same check before counting, so a non-negative limit caps the count at maxCount.
 */
package com.dallevex.hysignal.wrapper;

import android.os.SystemClock;

/**
 * 推送信令的频率流控：每秒最多推送 maxCount 次，maxCount 小于 0 时不限制
 */
class PushFrequencyControlItem {

    private int maxCount;
    private int currentCount;
    private long lastTimeStamp;


    public PushFrequencyControlItem(int max, long timeStamp) {
        this.maxCount = max;
        this.lastTimeStamp = timeStamp;
    }

    /**
     * 本次推送次数加1，
     * 通过调用这个方法进行本次推送次数结算，此时次数会自动+1
     */
    public void increase() {
        // A check here may also roll the window over, so the first push after a pause counts
        // toward the new window.
        if (isOverFrequency()) {
            return;
        }
        ++currentCount;
    }

    /**
     * 判断是否到达推送次数上限
     *
     * @return 如果到达推送上限，就返回true
     */
    public boolean isOverFrequency() {
        if (maxCount < 0) {
            return false;
        }
        long currentTimeStamp = SystemClock.uptimeMillis();
        // For example, with a window start of 5000, a check at 6001 resets the start to 6001,
        // while a check at 6000 keeps counting.
        if (currentTimeStamp - lastTimeStamp > 1000) {
            lastTimeStamp = currentTimeStamp;
            currentCount = 0;
        }
        // If maxCount is 0, every push is over the limit.
        return currentCount >= maxCount;
    }

    /**
     * 获取当前周期内已推送的次数
     *
     * @return 当前周期内已推送的次数
     */
    public int getCurrentCount() {
        return currentCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
