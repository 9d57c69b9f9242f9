package com.qihoo.wargame.uimodule.comment.input.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.ImageSpan;

/**
 * An emoji picture in text. It is width x height pixels; a size of 0 or less takes the height of
 * the text it sits in (a square for both), so the emoji reads like a letter.
 */
public class EmojiSpan extends ImageSpan {
    private final int width;
    private final int height;

    public EmojiSpan(Context context, Bitmap bitmap, int width, int height) {
        super(new BitmapDrawable(context.getResources(), bitmap), ImageSpan.ALIGN_BOTTOM);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int textHeight = metrics.descent - metrics.ascent;
        int h = height > 0 ? height : textHeight;
        int w = width > 0 ? width : h;
        getDrawable().setBounds(0, 0, w, h);
        if (fm != null) {
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
        }
        return w;
    }
}
