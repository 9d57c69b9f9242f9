/*
 * Shows an image that can be clipped to rounded corners and can size its layout params from the
 * drawable's aspect ratio. setCorner prepares the paints and radius. draw then stacks two layers,
 * so everything super.draw paints, including onDraw's white border, is composited through a SRC_IN
 * mask onto a black round rect covering viewBounds. onLayout keeps viewBounds equal to the view
 * size. setWidth or setHeight must come before the drawable is set, because setImageDrawable reads
 * them only at that moment.
 */
package com.qihoo.wargame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public class AutoSizeImageView extends AppCompatImageView {

    public final RectF viewBounds = new RectF();
    public float cornerRadius = 0;
    public final Paint maskPaint = new Paint();
    public final Paint backgroundPaint = new Paint();

    public Paint strokePaint;

    public int drawableWidth;
    public int drawableHeight;

    public int fixedWidth = 0;
    public int fixedHeight = 0;

    public AutoSizeImageView(Context context) {
        super(context);
    }

    public AutoSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, which the cast
     * turns into 8.
     */
    public final int dpToPx(float dp) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void draw(Canvas canvas) {
        if (cornerRadius > 0) {
            // The outer layer receives the black round rect. The inner layer, saved with
            // maskPaint, is blended onto it with SRC_IN when restored, so only image pixels over
            // the rounded shape remain.
            canvas.saveLayer(viewBounds, backgroundPaint, Canvas.ALL_SAVE_FLAG);

            canvas.drawRoundRect(viewBounds, cornerRadius, cornerRadius, backgroundPaint);
            canvas.saveLayer(viewBounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        }
        super.draw(canvas);
        if (cornerRadius > 0) {
            canvas.restore();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cornerRadius > 0) {
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.WHITE);
            canvas.drawColor(Color.alpha(0));
            strokePaint.setStrokeWidth(1);
            strokePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(viewBounds, cornerRadius, cornerRadius, strokePaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        viewBounds.set(0, 0, w, h);
    }

    public void setCorner(float corner) {
        float cornerDp = corner;
        // Zero or negative input returns at once, leaving the paints and any earlier radius
        // unchanged.
        if (corner <= 0) {
            return;
        }
        maskPaint.setAntiAlias(true);
        // SRC_IN：只保留图片与底层圆角矩形重叠的部分
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 不透明底色块，绘制圆角形状作为遮罩
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.BLACK);

        strokePaint = new Paint();

        cornerRadius = dpToPx(cornerDp);
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Without layout params, as before the view has a parent, sizing is skipped and only the
        // drawable is set.
        if (drawable != null && getLayoutParams() != null) {
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();

            ViewGroup.LayoutParams params = getLayoutParams();
            // A fixed width wins over a fixed height, and the other side follows the drawable's
            // ratio with integer division: fixedWidth 300 and a 200×101 drawable give height
            // 300*101/200 = 151.
            if (fixedWidth > 0) {
                params.width = fixedWidth;
                params.height = fixedWidth * drawableHeight / drawableWidth;
            } else if (fixedHeight > 0) {
                params.width = fixedHeight * drawableWidth / drawableHeight;
                params.height = fixedHeight;
            }
            setLayoutParams(params);
        }

        super.setImageDrawable(drawable);
    }

    public void setHeight(int height) {
        this.fixedHeight = height;
    }

    public void setWidth(int width) {
        this.fixedWidth = width;
    }

}
