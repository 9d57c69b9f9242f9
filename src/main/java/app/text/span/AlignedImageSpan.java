/*
 * Draws an image span whose drawable is sized from fixed dimensions, from the text it covers, or
 * from the drawable itself, then places it vertically by an alignment mode. The covered text can
 * optionally be drawn on top of it. During layout, getSize runs first: it applies textSize,
 * measures the text into textBounds when a dimension is -1, and then calls getDrawable.
 * getDrawable scales a fresh drawable and caches it in a WeakReference, and draw reuses that
 * cached, already-scaled drawable. setSize clears the cache so that the next getDrawable rescales.
 */
package app.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;

import java.lang.ref.WeakReference;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AlignedImageSpan extends ImageSpan {
   /**
    * Only left and right are set by setPadding; top and bottom are read in getSize and draw but
    * can only be set through the field.
    */
   @NotNull
   public Rect padding = new Rect();
   /**
    * Added into the drawable's bounds in scaleDrawable and subtracted back, by half, before text
    * is drawn.
    */
   @NotNull
   public Rect margin = new Rect();
   /**
    * Filled by getSize only when width or height is -1; scaleDrawable reads it for those
    * dimensions.
    */
   @NotNull
   public Rect textBounds = new Rect();
   /**
    * Filled from drawable.getPadding in scaleDrawable; it is non-zero mainly for nine-patch
    * images.
    */
   @NotNull
   public Rect drawablePadding = new Rect();
   /**
    * When the referent has been collected, getDrawable builds and rescales a new drawable.
    */
   @Nullable
   public WeakReference<Drawable> cachedDrawable;
   @NotNull
   public AlignedImageSpan.Alignment alignment;
   /**
    * Nudges the drawn text: left and top add to x and y, right and bottom subtract.
    */
   @NotNull
   public Rect offset;
   /**
    * A positive value is a fixed size, -1 takes the measured text, and any other value keeps the
    * drawable's intrinsic size; height follows the same rule.
    */
   public int width;
   public int height;
   /**
    * A Gravity constant placing the text box inside the drawable bounds; it defaults to CENTER.
    */
   public int gravity;
   public boolean drawText;
   /**
    * A positive value overwrites the size of the Paint passed to getSize, and the change stays on
    * that Paint.
    */
   public int textSize;

   @NotNull
   public final AlignedImageSpan setSize(int width, int height) {
      this.width = width;
      this.height = height;
      // Clearing the referent makes the next getDrawable call rescale with the new size.
      if (this.cachedDrawable != null) {
         WeakReference<Drawable> cached = this.cachedDrawable;
         cached.clear();
      }

      return this;
   }

   // -1 for a dimension means "take it from the measured text"
   public final void scaleDrawable(Drawable drawable) {
      double ratio = (double)drawable.getIntrinsicWidth() / (double)drawable.getIntrinsicHeight();
      int width = this.width > 0 ? this.width : (this.width == -1 ? this.textBounds.width() : drawable.getIntrinsicWidth());
      int height = this.height > 0 ? this.height : (this.height == -1 ? this.textBounds.height() : drawable.getIntrinsicHeight());
      // With width fixed at 60, height 0 and an intrinsic size of 40x20 (ratio 2.0), the else
      // branch runs: height = 60/2 = 30. With an intrinsic size of 20x40, height 50 and width 0,
      // the inner branch runs: width = 50*0.5 = 25.
      if (this.width == -1 || drawable.getIntrinsicWidth() <= drawable.getIntrinsicHeight()) {
         if (this.height != -1 && drawable.getIntrinsicWidth() < drawable.getIntrinsicHeight()) {
            width = (int)((double)height * ratio);
         }
      } else {
         height = (int)((double)width / ratio);
      }

      drawable.getPadding(this.drawablePadding);
      Rect margin = this.margin;
      int paddingWidth = margin.left + margin.right + this.drawablePadding.left + this.drawablePadding.right;
      int paddingHeight = margin.top + margin.bottom + this.drawablePadding.top + this.drawablePadding.bottom;
      // A nine-patch never ends up smaller than its intrinsic size; other drawables simply grow by
      // margin plus padding.
      if (drawable instanceof NinePatchDrawable) {
         width = Math.max(width + paddingWidth, ((NinePatchDrawable)drawable).getIntrinsicWidth());
         height = Math.max(height + paddingHeight, ((NinePatchDrawable)drawable).getIntrinsicHeight());
      } else {
         width += paddingWidth;
         height += paddingHeight;
      }

      // The bounds start at 0,0, so b.bottom in draw and bounds.right in getSize equal the scaled
      // height and width.
      drawable.getBounds().set(0, 0, width, height);
   }

   @NotNull
   public final AlignedImageSpan setPadding(int left, int right) {
      this.padding.left = left;
      this.padding.right = right;
      return this;
   }

   @Override
   public void draw(@NotNull Canvas canvas, @NotNull CharSequence text, int start, int end, float x, int top, int y, int bottom, @NotNull Paint paint) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      Intrinsics.checkNotNullParameter(text, "text");
      Intrinsics.checkNotNullParameter(paint, "paint");
      // The translations below are undone by the matching restore.
      canvas.save();
      Drawable drawable = this.getDrawable();
      Rect bounds = drawable.getBounds();
      Intrinsics.checkNotNullExpressionValue(bounds, "drawable.bounds");
      Rect b = bounds;
      int transY;
      // BASELINE and BOTTOM use the same offset here; they differ only in getSize. For CENTER,
      // with y 100, ascent -28, descent 7, a drawable 30 tall and no padding: (200-28+7)/2 = 89,
      // then 89-15 = 74 is the drawable's top.
      switch (this.alignment) {
      case BASELINE:
         transY = top - this.padding.bottom;
         break;
      case CENTER:
         transY = (y * 2 + paint.getFontMetricsInt().ascent + paint.getFontMetricsInt().descent) / 2 - b.bottom / 2 - this.padding.height() / 2;
         break;
      case BOTTOM:
         transY = top - this.padding.bottom;
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      float transX = x + this.padding.left;
      canvas.translate(transX, (float)transY);
      drawable.draw(canvas);
      if (this.drawText) {
         // Moves back by half the margin and by the drawable padding, so the text is placed
         // against the image area rather than the margin.
         canvas.translate(-(float)this.margin.width() / (float)2 - (float)this.drawablePadding.right, -(float)this.margin.height() / (float)2 + (float)this.drawablePadding.top);
         float textWidth = paint.measureText(text, start, end);
         Rect drawRectF = new Rect();
         Rect areaRectF = new Rect(b);
         // Places a box of the text width by the text size inside a copy of the drawable bounds;
         // the result lands in drawRectF.
         Gravity.apply(this.gravity, (int)textWidth, (int)paint.getTextSize(), areaRectF, drawRectF);
         // Only the first ForegroundColorSpan in the range colors the text; it is written into the
         // shared paint, and the paint is not restored afterwards.
         if (text instanceof Spanned) {
            Object[] spans = ((Spanned)text).getSpans(start, end, ForegroundColorSpan.class);
            Intrinsics.checkNotNullExpressionValue(spans, "text.getSpans(start, end…undColorSpan::class.java)");
            Object first = ArraysKt.firstOrNull(spans);
            ForegroundColorSpan span = (ForegroundColorSpan)first;
            if (span != null) {
               paint.setColor(span.getForegroundColor());
            }
         }

         // The drawable-padding sums are halved in integer math before being added, so an odd sum
         // loses half a pixel.
         canvas.drawText(text, start, end, (float)drawRectF.left + (float)this.offset.left - (float)this.offset.right + (float)((this.drawablePadding.right + this.drawablePadding.left) / 2), (float)(drawRectF.bottom - paint.getFontMetricsInt().descent / 2 + this.offset.top - this.offset.bottom) - (float)((this.drawablePadding.bottom + this.drawablePadding.top) / 2), paint);
      }

      canvas.restore();
   }

   @Override
   @NotNull
   public Drawable getDrawable() {
      Drawable newDrawable;
      // A null reference or a collected referent both fall through to a rebuild.
      if (this.cachedDrawable != null) {
         WeakReference<Drawable> cached = this.cachedDrawable;
         newDrawable = cached.get();
      } else {
         newDrawable = null;
      }

      if (newDrawable == null) {
         newDrawable = super.getDrawable();
         Intrinsics.checkNotNullExpressionValue(newDrawable, "");
         this.scaleDrawable(newDrawable);
         this.cachedDrawable = new WeakReference(newDrawable);
         Intrinsics.checkNotNullExpressionValue(newDrawable, "super.getDrawable().appl…Reference(this)\n        }");
      }

      return newDrawable;
   }

   @Override
   public int getSize(@NotNull Paint paint, @NotNull CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
      Intrinsics.checkNotNullParameter(paint, "paint");
      Intrinsics.checkNotNullParameter(text, "text");
      if (this.textSize > 0) {
         paint.setTextSize((float)this.textSize);
      }

      Paint.FontMetricsInt fmTop = paint.getFontMetricsInt();
      // Width comes from the glyph bounds, while height is the font's descent minus ascent, so a
      // line's full height is used rather than the glyph height.
      if (this.width == -1 || this.height == -1) {
         Rect textSize = new Rect();
         paint.getTextBounds(text.toString(), start, end, textSize);
         Paint.FontMetricsInt fmBottom = paint.getFontMetricsInt();
         this.textBounds.set(0, 0, textSize.width(), fmBottom.descent - fmBottom.ascent);
      }

      // Runs after textBounds is updated so that a fresh scale sees the new measurements; a cached
      // drawable keeps its old bounds.
      Drawable drawable = this.getDrawable();
      Rect bounds = drawable.getBounds();
      Intrinsics.checkNotNullExpressionValue(bounds, "drawable.bounds");
      int drawableHeight = bounds.height();
      if (fm != null) {
         // With a drawable 30 tall, descent 7 and no padding, BASELINE gives an ascent of -30 and
         // BOTTOM gives 7-30 = -23. CENTER, with ascent -28, descent 7 and a height of 50, gives
         // -28-(50-35)/2 = -35 and a descent of 15.
         switch (this.alignment) {
         case BASELINE:
            fm.descent = fm.ascent = fmTop.descent - drawableHeight - fmTop.descent - this.padding.top - this.padding.bottom;
            fm.descent = 0;
            break;
         case CENTER:
            fm.ascent = fmTop.ascent - (drawableHeight - (fmTop.descent - fmTop.ascent)) / 2;
            fm.ascent -= this.padding.top;
            fm.descent = fm.ascent + drawableHeight + this.padding.bottom;
            break;
         case BOTTOM:
            fm.descent = fm.ascent = fmTop.descent - drawableHeight - this.padding.top - this.padding.bottom;
            fm.descent = 0;
         }

         // Copying ascent and descent into top and bottom makes the line reserve exactly the
         // drawable's extent.
         fm.top = fm.ascent;
         fm.bottom = fm.descent;
      }

      // The advance is the scaled drawable width plus the horizontal padding.
      return bounds.right + this.padding.left + this.padding.right;
   }

   // Default-argument variant: bit 2 of mask reuses the first value for the second
   public static AlignedImageSpan setSizeWithDefaults(AlignedImageSpan span, int width, int height, int mask, Object marker) {
      if ((mask & 2) != 0) {
         height = width;
      }

      return span.setSize(width, height);
   }

   // Default-argument variant: bit 2 of mask reuses the first value for the second
   public static AlignedImageSpan setPaddingWithDefaults(AlignedImageSpan span, int left, int right, int mask, Object marker) {
      if ((mask & 2) != 0) {
         right = left;
      }

      return span.setPadding(left, right);
   }

   public AlignedImageSpan(@NotNull Context context, int resourceId) {
      super(context, resourceId);
      Intrinsics.checkNotNullParameter(context, "context");
      // width and height start at 0, so sizing uses the drawable's intrinsic size until setSize is
      // called; drawText starts false.
      this.alignment = AlignedImageSpan.Alignment.CENTER;
      this.offset = new Rect();
      this.gravity = Gravity.CENTER;
   }

   /**
    * BASELINE and BOTTOM draw at the same offset; only the line metrics they report in getSize
    * differ.
    */
   public static enum Alignment {
      BASELINE,
      CENTER,
      BOTTOM;
   }
}
