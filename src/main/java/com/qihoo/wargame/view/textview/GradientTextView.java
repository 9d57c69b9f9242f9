/*
 * Sets a left-to-right LinearGradient on the paint in each onDraw, from the current text colour to
 * gradient_text_end, so a text colour change shows at the next draw.
 */
package com.qihoo.wargame.view.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.qihoo.wg.wotbox.an.R;

/**
 * A text drawn in a gradient from its text colour (left) to gradient_text_end (right).
 */
public class GradientTextView extends AppCompatTextView {
    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the width is 0, and the paint's shader is left as it was.
        if (getWidth() > 0) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0, getCurrentTextColor(),
                    ContextCompat.getColor(getContext(), R.color.gradient_text_end), Shader.TileMode.CLAMP));
        }
        super.onDraw(canvas);
    }
}
