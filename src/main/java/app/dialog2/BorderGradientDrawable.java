/*
 * Draws a rounded-rectangle outline whose stroke is shaded by a linear gradient, sized to whatever
 * bounds the host assigns. The constructor uses the view only for its context, to turn dp defaults
 * for stroke width and corner radius into pixels. On each draw the integer bounds are copied into
 * a float rect and pulled in by half the stroke. A fresh gradient is then built from that rect's
 * top-left corner to an end point picked by rotationDegrees. Colors, positions, rotation and
 * cornerRadius are read at draw time, but the paint's stroke width is set once in the constructor.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

public class BorderGradientDrawable extends Drawable {
    public final Context context;
    public final Paint paint;
    /**
     * Working rect reused across draws; it holds the inset bounds of the latest draw, which
     * gradientEndX and gradientEndY read.
     */
    public final RectF bounds;

    public float strokeWidth;
    public float cornerRadius;

    public int[] gradientColors;
    /**
     * With null positions, LinearGradient spreads the colors evenly along the gradient line.
     */
    public float[] gradientPositions;

    /**
     * Only the remainder modulo 360 is compared, so 450 acts as 90, while a negative value such as
     * -90 stays -90 and falls to the default case.
     */
    public int rotationDegrees;

    public BorderGradientDrawable(View view) {
        this.context = view.getContext();

        strokeWidth = dpToPx(1);
        cornerRadius = dpToPx(2);

        gradientColors = new int[]{-3650, -43242};
        gradientPositions = null;
        rotationDegrees = 0;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        bounds = new RectF();
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Reads the rect set by draw, so it is only meaningful during or after a draw. Only 90 returns
     * the left edge; every other angle returns the right edge.
     */
    public final float gradientEndX() {
        int angle = rotationDegrees % 360;

        switch (angle) {
            case 0:
                return bounds.right;
            case 90:
                return bounds.left;
            case 180:
                return bounds.right;
            case 270:
                return bounds.right;
            default:
                return bounds.right;
        }
    }

    /**
     * 0, 180 and 270 return the top edge, while 90 and any other angle return the bottom. So at 0
     * the gradient runs across the top from left to right, and at 90 it runs down the left side.
     */
    public final float gradientEndY() {
        int angle = rotationDegrees % 360;

        switch (angle) {
            case 0:
                return bounds.top;
            case 90:
                return bounds.bottom;
            case 180:
                return bounds.top;
            case 270:
                return bounds.top;
            default:
                return bounds.bottom;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Nothing is drawn until the drawable has a non-empty size.
        if (bounds.isEmpty()) {
            return;
        }

        this.bounds.set(bounds);

        // A stroke is centered on its path, so insetting by half its width keeps the whole border
        // inside the bounds. For example, a 1 dp stroke at density 3 is 3 px wide and gets a 1.5
        // px inset.
        float inset = paint.getStrokeWidth() / 2f;
        this.bounds.inset(inset, inset);

        // Rebuilt on every draw because its end points follow the current bounds and rotation.
        LinearGradient gradient = new LinearGradient(
                this.bounds.left,
                this.bounds.top,
                gradientEndX(),
                gradientEndY(),
                gradientColors,
                gradientPositions,
                Shader.TileMode.CLAMP
        );

        paint.setShader(gradient);
        canvas.drawRoundRect(this.bounds, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the outline is painted and alpha can be partial.
        return PixelFormat.TRANSLUCENT;
    }
}
