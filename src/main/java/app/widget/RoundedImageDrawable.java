/*
 * Draws a filled rounded rectangle across its bounds, then the image loaded from the resource id,
 * centred on top at its intrinsic size. Calls to setAlpha and setColorFilter are ignored, and the
 * paint keeps one fixed fill color.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import base.AppContextHolder;

/**
 * 绘制圆角矩形背景并在中间绘制图片的 Drawable
 */
public class RoundedImageDrawable extends Drawable {

    //仅支持基本的圆角，暂不支持多个圆角方向
    public float radius = 0f;
    public RectF bounds;
    public Paint paint = new Paint();
    public Drawable image;

    public RoundedImageDrawable(int res, float radius) {
        // -1009 为特殊值，圆角半径置 0
        if (radius != -1009f) {
            // A positive radius is used as given and any other negative value becomes 1000, while
            // zero keeps the default 0.
            if (radius > 0) {
                this.radius = radius;
            } else if (radius < 0) {
                this.radius = 1000f;
            }
        } else {
            this.radius = 0f;
        }

        image = AppContextHolder.getContext().getResources().getDrawable(res);
        paint.setColor(Color.parseColor("#fff8f8f8"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void setAlpha(int alpha) {

    }

    public void setColorFilter(ColorFilter colorFilter) {
    }

    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public void draw(Canvas canvas) {
        if(image==null){
            return;
        }
        // Centring uses integer division, so bounds 101 wide with an image 40 wide give left = 30;
        // an image larger than the bounds gets a negative offset and extends past both edges.
        int left = (getBounds().width() - image.getIntrinsicWidth()) / 2;
        int top = (getBounds().height() - image.getIntrinsicHeight()) / 2;

        image.setBounds(left, top, left + image.getIntrinsicWidth(), top + image.getIntrinsicHeight());

        // The background rect is allocated at the first draw and follows every later bounds
        // change, like the image.
        if (bounds == null) {
            bounds = new RectF();
        }
        bounds.set(0, 0, getBounds().width(), getBounds().height());
        // The background is drawn first so that the image lands on top of it.
        canvas.drawRoundRect(bounds, radius, radius, paint);
        image.draw(canvas);
    }
}
