/*
 * Paints only a rounded-rectangle outline, with a stroke that blends between two fixed colors. It
 * fits whatever bounds the drawable is given. The gradient is rebuilt on each draw from the
 * current bounds, so resizing needs no extra call. Alpha and color filter go to the single shared
 * Paint.
 */
package app.discover2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class GradientBorderDrawable extends Drawable {
    public final int[] gradientColors = {Color.parseColor("#D0A8FF"), Color.parseColor("#85A7FF")};
    public final float[] gradientPositions = {0.0f, 1.0f};
    public final int strokeWidth;
    public final float cornerRadius;
    public final Paint paint;
    public final RectF bounds;

    public GradientBorderDrawable(int strokeWidth, float cornerRadius) {
        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadius;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bounds = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        float left = getBounds().left;
        float top = getBounds().top;
        float right = getBounds().right;
        float bottom = getBounds().bottom;

        // The gradient runs from the top-left to the bottom-right corner of the bounds, and CLAMP
        // holds the end colors beyond them.
        LinearGradient gradient = new LinearGradient(
                left, top,
                right, bottom,
                gradientColors, gradientPositions,
                Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // A stroke is centred on its path, so the path is inset by half the width to keep the line
        // inside the bounds. strokeWidth is an int, so strokeWidth / 2 truncates. With width 5,
        // bounds 0,0,100,40 become 2,2,98,38, and half a pixel of stroke lies outside on each
        // side.
        bounds.set(left + strokeWidth / 2, top + strokeWidth / 2, right - strokeWidth / 2, bottom - strokeWidth / 2);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the border is painted and the interior stays
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
