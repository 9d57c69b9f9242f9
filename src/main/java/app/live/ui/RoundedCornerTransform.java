/*
 * A Glide bitmap transformation that clips images to a rounded rectangle with a fixed corner
 * radius. transform passes the bitmap to roundBitmap and ignores the requested output size, so the
 * result keeps the source's dimensions. equals, hashCode and updateDiskCacheKey all depend only on
 * radius, so Glide treats two instances with the same radius as the same transformation in its
 * memory and disk caches.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornerTransform extends BitmapTransformation {

    public int radius;

    public static final byte[] ID =
            "com.dallevex.live.utils.image.GlideRoundTransform".getBytes(Key.CHARSET);

    public RoundedCornerTransform(Context context, int radius) {

        this.radius = radius;
    }

    public Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;

        int width = source.getWidth();
        int height = source.getHeight();
        // Reuses a pooled bitmap of the same size when one is available and allocates a new one
        // otherwise. ARGB_8888 keeps an alpha channel, so the clipped corners can be transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Starts from fully transparent pixels, so everything outside the rounded rectangle stays
        // transparent after the SRC_IN draw.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff000000);
        RectF rectF = new RectF(0f, 0f, width, height);

        // 先画圆角矩形作遮罩，SRC_IN 只保留原图落在圆角矩形内的部分
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0f, 0f, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransform && radius == ((RoundedCornerTransform) o).radius;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID);
        // The radius is written as four big-endian bytes after ID, so radius 8 adds 00 00 00 08
        // and different radii give different disk cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public int hashCode() {
        return ("com.dallevex.live.utils.image.GlideRoundTransform_" + radius).hashCode();
    }
}
