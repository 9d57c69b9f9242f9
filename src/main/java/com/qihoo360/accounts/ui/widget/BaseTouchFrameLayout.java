package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** A frame whose touches can be switched off, as the login hosts do while pages change. */
public class BaseTouchFrameLayout extends FrameLayout {
    public boolean enableTouch = true;

    public BaseTouchFrameLayout(Context context) {
        this(context, null);
    }

    public BaseTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return enableTouch && super.dispatchTouchEvent(ev);
    }
}
