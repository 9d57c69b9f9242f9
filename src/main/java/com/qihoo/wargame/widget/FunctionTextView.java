package com.qihoo.wargame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import app.util2.SdkLogger;

/**
 * A text button that swallows a touch whose ACTION_DOWN comes within 650 ms of the last accepted
 * one, so a quick second tap (a second send) never reaches its click listener.
 */
public class FunctionTextView extends AppCompatTextView {
    private static final long MIN_CLICK_INTERVAL = 650;
    private long lastClickTime = 0;

    public FunctionTextView(Context context) {
        super(context);
    }

    public FunctionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastClickTime < MIN_CLICK_INTERVAL) {
                SdkLogger.logWarning("FunctionTextView", "FunctionTextView click is fast");
                return true;
            }
            lastClickTime = clickTime;
        }
        return super.dispatchTouchEvent(event);
    }
}
