package com.qihoo.wargame.widget.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.KeyboardUtils;

/**
 * A list that closes the soft keyboard of its bound input as soon as the user touches or
 * scrolls it, so the results are not hidden under the keyboard.
 */
public class AutoHidePanelRecyclerView extends RecyclerView {
    @Nullable
    private EditText editText;

    public AutoHidePanelRecyclerView(Context context) {
        super(context);
    }

    public AutoHidePanelRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHidePanelRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The input whose keyboard a touch on this list closes; the activity is not needed. */
    public void bindEditText(@Nullable EditText editText, @Nullable Activity activity) {
        this.editText = editText;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideSoftInputAndClearFocus(getContext(), editText);
        }
        return super.onInterceptTouchEvent(e);
    }
}
