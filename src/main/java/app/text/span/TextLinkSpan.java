/*
 * Makes a clickable text span with an optional color, typeface and click callback, each of which
 * may be null. updateDrawState styles the text and onClick forwards to the callback. The mask
 * constructors null out the arguments whose bits are set, and the no-argument constructor nulls
 * all three.
 */
package app.text.span;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextLinkSpan extends ClickableSpan {
   @Nullable
   public final Integer color;
   @Nullable
   public final Typeface typeface;
   @Nullable
   public final Function1<View, Unit> listener;

   @Override
   public void updateDrawState(@NotNull TextPaint ds) {
      Intrinsics.checkNotNullParameter(ds, "ds");
      // Super is not called, so the ClickableSpan default of link color plus underline is not
      // applied; a null color leaves the paint's color unchanged.
      if (this.color != null) {
         ds.setColor(this.color.intValue());
      }

      if (this.typeface != null) {
         ds.setTypeface(this.typeface);
      }

   }

   @Override
   public void onClick(@NotNull View widget) {
      Intrinsics.checkNotNullParameter(widget, "widget");
      // With no listener, a click does nothing.
      if (this.listener != null) {
         this.listener.invoke(widget);
      }

   }

   public TextLinkSpan(@Nullable Integer color, @Nullable Typeface typeface, @Nullable Function1<? super View, Unit> listener) {
      this.color = color;
      this.typeface = typeface;
      this.listener = (Function1<View, Unit>) listener;
   }

   // Default-argument variant: each set bit of mask replaces that argument with null
   public TextLinkSpan(Integer color, Typeface typeface, Function1 listener, int mask, DefaultConstructorMarker marker) {
      // Bit 1 nulls the color, bit 2 the typeface and bit 4 the listener; mask 5 keeps only the
      // typeface.
      this((mask & 1) != 0 ? null : color, (mask & 2) != 0 ? null : typeface, (mask & 4) != 0 ? null : listener);
   }

   public TextLinkSpan(@NotNull String color, @Nullable Typeface typeface, @Nullable Function1<? super View, Unit> listener) {
      // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
      this(Integer.valueOf(Color.parseColor(color)), typeface, listener);
   }

   // Default-argument variant: each set bit of mask replaces that argument with null
   public TextLinkSpan(String color, Typeface typeface, Function1 listener, int mask, DefaultConstructorMarker marker) {
      // The color string is always passed through, so bit 1 of mask has no effect in this variant.
      this(color, (mask & 2) != 0 ? null : typeface, (mask & 4) != 0 ? null : listener);
   }

   public TextLinkSpan() {
      // Mask 7 nulls all three arguments, so the span neither restyles the text nor reacts to
      // clicks.
      this((Integer)null, (Typeface)null, (Function1)null, 7, (DefaultConstructorMarker)null);
   }
}
