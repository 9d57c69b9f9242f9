/*
 * Paints a filled circle behind the text in onDraw and lets TextView draw the white, centred count
 * over it. setCounterText sets the text and hides the view when it is empty or "0".
 */
package com.qihoo.wargame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An unread-count badge: the count on a red ring. A count of "0" or no text hides the badge.
 */
public class RingCounterView extends AppCompatTextView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RingCounterView(Context context) {
        this(context, null);
    }

    public RingCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setColor(Color.parseColor("#FFE53935"));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setCounterText(String count) {
        setText(count);
        setVisibility(TextUtils.isEmpty(count) || "0".equals(count) ? GONE : VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, centred, so a 40 by 24 view gets a circle of radius 12 in its
        // middle.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
        super.onDraw(canvas);
    }
}
