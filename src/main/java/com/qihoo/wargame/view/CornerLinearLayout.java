/*
 * Clips a LinearLayout and everything it draws to a rounded rectangle. A white rounded rectangle
 * is drawn into an offscreen layer, and the layout's own drawing is composited onto it with
 * SRC_IN, so only pixels over that shape are kept. The radius defaults to 4 dp, can come from a
 * digits-only tag, and becomes pixels in init.
 */
package com.qihoo.wargame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util2.AppUtils;

public class CornerLinearLayout extends LinearLayout {

    public final Paint layerPaint = new Paint();
    public final Paint maskPaint = new Paint();
    public final RectF bounds = new RectF();
    public int cornerRadius = 4;  // given in dp, converted to pixels in init()

    public CornerLinearLayout(Context context) {
        super(context);
        init();
    }

    public CornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        layerPaint.setAntiAlias(true);
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xffffffff);

        // The AttributeSet constructor has already read android:tag, so an XML tag made only of
        // digits replaces the default radius.
        if (getTag() != null && getTag() instanceof String) {
            String tag = (String) getTag();
            if (TextUtils.isDigitsOnly(tag.trim())) {
                cornerRadius = Integer.parseInt(tag.trim());
            }
        }

        // From here on the field holds pixels; setCorner stores its argument unconverted.
        cornerRadius = AppUtils.dpToPx(cornerRadius);
    }

    @Override
    public void draw(Canvas canvas) {
        // The outer layer takes the white mask; the inner layer collects this layout's drawing,
        // and restoring it composites that drawing with SRC_IN so only pixels over the mask
        // remain.
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
        canvas.saveLayer(bounds, layerPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Bounds stay empty until the first layout, so nothing drawn earlier survives the mask.
        bounds.set(0, 0, getWidth(), getHeight());
    }

    public void setCorner(int corner) {
        this.cornerRadius = corner;
        invalidate();
    }
}
