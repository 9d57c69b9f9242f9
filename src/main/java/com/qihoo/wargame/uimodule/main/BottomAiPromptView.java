/*
 * Inflates the view_bottom_ai_prompt layout into this LinearLayout when it is built, using the
 * context passed in. The shorter constructors go through the mask constructor, which swaps missing
 * arguments for null or 0 and then calls the three-argument constructor. That constructor stores
 * the context and inflates.
 */
package com.qihoo.wargame.uimodule.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo.wg.wotbox.an.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BottomAiPromptView extends LinearLayout {
   @NotNull
   public Map<Integer, View> childViews = new LinkedHashMap();
   @Nullable
   public Context context;

   public BottomAiPromptView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // The context must be stored before inflateLayout runs, because inflateLayout reads
      // this.context and not the constructor argument.
      this.context = context;
      this.inflateLayout();
   }

   // 按mask位选择默认参数
   public BottomAiPromptView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      // Bit 1 drops context, bit 2 drops attrs, and bit 4 sets defStyleAttr to 0. For example, the
      // one-argument constructor passes mask 6 (2|4), so it keeps context, passes null attrs and
      // uses style 0.
      this((mask & 1) != 0 ? null : context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public BottomAiPromptView() {
      this((Context)null, (AttributeSet)null, 0, 7, (DefaultConstructorMarker)null);
   }

   public BottomAiPromptView(@Nullable Context context) {
      this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
   }

   public BottomAiPromptView(@Nullable Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
   }

   public final void inflateLayout() {
      // attachToRoot is true, so the inflated views become direct children of this layout.
      LayoutInflater.from(this.context).inflate(R.layout.view_bottom_ai_prompt, this, true);
   }
}
