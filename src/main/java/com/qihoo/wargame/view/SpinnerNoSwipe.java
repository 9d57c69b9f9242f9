/*
 * An AppCompatSpinner that reacts only to taps. onTouchEvent hands every event to a
 * GestureDetector and consumes it. The detector's single-tap-up callback calls performClick, so
 * drags and swipes never reach the spinner's own touch handling. Each constructor creates the
 * detector, so it exists before the first touch.
 */
package com.qihoo.wargame.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * 自定义Spinner，只响应单击，不响应滑动
 *
 */
@SuppressLint("ClickableViewAccessibility")
public final class SpinnerNoSwipe extends AppCompatSpinner {
    public SpinnerNoSwipe(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    public SpinnerNoSwipe(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public SpinnerNoSwipe(@NotNull Context context) {
        super(context);
        initGestureDetector();
    }

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();


    /************************* 修改为仅点击事件生效  ******************************/

    @Nullable
    public GestureDetector gestureDetector;

    /**
     * The listener overrides only single-tap-up, so every other gesture the detector recognises is
     * ignored.
     */
    public final void initGestureDetector() {
        gestureDetector = new GestureDetector(
                this.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(@NotNull MotionEvent e) {
                        // performClick on a spinner opens its selection popup, and its result is
                        // returned as the detector's result.
                        return performClick();
                    }
                }
        );
    }

    @Override
    public boolean onTouchEvent(@NotNull MotionEvent event) {
        assert gestureDetector != null;
        // 触摸事件只交给手势检测，单击时才触发点击
        gestureDetector.onTouchEvent(event);
        // Returning true for every event, including ACTION_DOWN, keeps the gesture coming here so
        // the detector can see the up event that completes a tap.
        return true;
    }

}
