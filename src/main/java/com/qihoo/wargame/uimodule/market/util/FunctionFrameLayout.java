/*
 * A FrameLayout that throws away touch gestures starting less than 650 ms after the last accepted
 * one. dispatchTouchEvent checks only ACTION_DOWN events against lastClickTime. A down that comes
 * too early is consumed by returning true, so neither this layout nor its children ever see that
 * gesture. An accepted down moves lastClickTime forward and continues normal dispatch. Each
 * constructor creates the views map and then calls init, which is empty.
 */
package com.qihoo.wargame.uimodule.market.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util2.SdkLogger;

public final class FunctionFrameLayout extends FrameLayout {
    private static final long MIN_CLICK_INTERVAL = 650;
    public long lastClickTime = 0;
    @NotNull
    public static final Companion Companion = new Companion();

    @Override
    public boolean dispatchTouchEvent(@Nullable MotionEvent event) {
        // 获取点击时间
        if (event != null) {
            Integer action = event.getAction();
            // Only downs are timed, so the move and up events of an accepted gesture pass through
            // untouched.
            if (action != null && action == MotionEvent.ACTION_DOWN) {
                long clickTime = System.currentTimeMillis();
                // Example: with lastClickTime at 10,000 ms, a down at 10,400 gives 400 < 650 and
                // is swallowed, while a down at 10,700 gives 700 and passes. Because lastClickTime
                // starts at 0, the first down is measured against the epoch.
                if (clickTime - lastClickTime < MIN_CLICK_INTERVAL) {
                    SdkLogger.logWarning("FunctionTextView", "FunctionTextView click is fast");
                    return true; // 拦截事件，阻止其他点击事件
                } else {
                    SdkLogger.logWarning("FunctionTextView", "FunctionTextView click is valid");
                    // Only accepted downs move the reference time, so a burst of rapid taps is
                    // measured from the last accepted tap, not from the last attempted one.
                    lastClickTime = clickTime;
                }
            }
        }

        // 继续正常的事件分发
        return super.dispatchTouchEvent(event);
    }

    public final void init(Context context, AttributeSet attrs) {
    }

    public FunctionFrameLayout(@NotNull Context context) {
        super(context);
        views = new LinkedHashMap<>();
        this.init(context, null);
    }

    public FunctionFrameLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        views = new LinkedHashMap<>();
        init(context, attrs);
    }

    public FunctionFrameLayout(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        views = new LinkedHashMap<>();
        init(context, attrs);
    }

    @NotNull
    public Map<Integer, View> views;

    public static final class Companion {
        public Companion() {
        }
    }
}
