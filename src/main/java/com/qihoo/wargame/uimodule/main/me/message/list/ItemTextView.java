/*
 * A row view that pairs a left label TextView with a right value TextView, inflated from
 * common_layout_item_textview into this LinearLayout. Each constructor calls initAttributes, which
 * finds both children and applies the text, colour, size and margin from the XML attributes. At
 * run time setLeftText and setRightText change the text, and setRightText also shows or hides the
 * whole row.
 */
package com.qihoo.wargame.uimodule.main.me.message.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;

import app.indicator.ViewUtilsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import res.Styleables;

import kotlin.jvm.internal.Intrinsics;

public final class ItemTextView extends LinearLayout {

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Nullable
    public TextView leftTextView;
    @Nullable
    public TextView rightTextView;

    public ItemTextView(@Nullable Context context) {
        super(context);
        this.initAttributes(context, null);
    }

    public ItemTextView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs);
    }

    public ItemTextView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs);
    }


    public final void initAttributes(Context context, AttributeSet attrs) {
        // With a null context nothing is inflated, both TextView fields stay null and every later
        // setter does nothing.
        Object service = context == null ? null : context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater inflater = service instanceof LayoutInflater ? (LayoutInflater)service : null;
        if (inflater != null) {
            inflater.inflate(R.layout.common_layout_item_textview, this);
        }

        this.leftTextView = this.findViewById(R.id.tv_info_item_name);
        this.rightTextView = this.findViewById(R.id.tv_info_item_value);
        // Attributes are read only for XML-inflated rows. The single-argument constructor passes
        // null attrs, so the layout defaults are kept.
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.ItemTextView);
            Intrinsics.checkNotNullExpressionValue(ta, "ctx.obtainStyledAttribut\u2026R.styleable.ItemTextView)");
            String leftAttr = ta.getString(R.styleable.ItemTextView_leftText);
            String leftText = leftAttr == null ? "" : leftAttr;
            TextView leftView = this.leftTextView;
            if (leftView != null) {
                leftView.setText(leftText);
            }

            // Unset colours fall back to #FF656565 for the label and #FF44467F for the value. A
            // size or margin of 0 means "leave the layout value".
            int leftColor = ta.getColor(R.styleable.ItemTextView_leftTextColor, Color.parseColor("#FF656565"));
            int leftSize = ta.getDimensionPixelOffset(R.styleable.ItemTextView_leftTextSize, 0);
            // getDimensionPixelOffset truncates to whole pixels, for example 7.5dp at density 3
            // gives 22.5, which becomes 22.
            int leftMargin = ta.getDimensionPixelOffset(R.styleable.ItemTextView_leftTextMargin, 0);
            leftView = this.leftTextView;
            ViewGroup.LayoutParams leftMarginParams = leftView == null ? null : leftView.getLayoutParams();
            ViewGroup.MarginLayoutParams marginParams;
            // One margin attribute sets both the left and right margins of the label. It is
            // applied only if the value is positive and the existing params are
            // MarginLayoutParams.
            if (leftMarginParams != null && leftMarginParams instanceof ViewGroup.MarginLayoutParams && leftMargin > 0) {
                marginParams = (ViewGroup.MarginLayoutParams)leftMarginParams;
                marginParams.leftMargin = leftMargin;
                marginParams.rightMargin = leftMargin;
                TextView marginView = this.leftTextView;
                if (marginView != null) {
                    marginView.setLayoutParams(leftMarginParams);
                }
            }

            if (leftSize > 0) {
                TextView sizeView = this.leftTextView;
                if (sizeView != null) {
                    // The size is already in pixels, so COMPLEX_UNIT_PX stops setTextSize from
                    // scaling it a second time.
                    sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftSize);
                }
            }

            TextView textView = this.leftTextView;
            if (textView != null) {
                textView.setTextColor(leftColor);
            }

            String rightText = ta.getString(R.styleable.ItemTextView_rightText);
            if (rightText == null) {
                rightText = "";
            }

            textView = this.rightTextView;
            if (textView != null) {
                textView.setText(rightText);
            }

            int rightColor = ta.getColor(R.styleable.ItemTextView_rightTextColor, Color.parseColor("#FF44467F"));
            int rightSize = ta.getDimensionPixelOffset(R.styleable.ItemTextView_rightTextSize, 0);
            int rightMargin = ta.getDimensionPixelOffset(R.styleable.ItemTextView_rightTextMargin, 0);
            TextView rightView = this.rightTextView;
            ViewGroup.LayoutParams rightMarginParams = rightView == null ? null : rightView.getLayoutParams();
            // The value text gets the same symmetric margin treatment as the label, using its own
            // attribute.
            if (rightMarginParams != null && rightMarginParams instanceof ViewGroup.MarginLayoutParams && rightMargin > 0) {
                marginParams = (ViewGroup.MarginLayoutParams)rightMarginParams;
                marginParams.leftMargin = rightMargin;
                marginParams.rightMargin = rightMargin;
                TextView rightMarginView = this.rightTextView;
                if (rightMarginView != null) {
                    rightMarginView.setLayoutParams(rightMarginParams);
                }
            }

            if (rightSize > 0) {
                TextView sizeView = this.rightTextView;
                if (sizeView != null) {
                    sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightSize);
                }
            }

            textView = this.rightTextView;
            if (textView != null) {
                textView.setTextColor(rightColor);
            }

            // Recycled only after every attribute has been read. Reading the TypedArray after
            // recycle is not allowed.
            ta.recycle();
        }

    }

    /**
     * Changes only the label text and never affects visibility.
     */
    public final void setLeftText(@Nullable String left) {
        TextView leftView = this.leftTextView;
        if (leftView != null) {
            leftView.setText(left);
        }

    }

    public final void setRightText(@Nullable String right) {
        // A null or empty value hides the whole row, label included. A later non-empty value makes
        // the row visible again.
        if (right == null || right.length() == 0) {
            ViewUtilsKt.setGone(this);
        } else {
            ViewUtilsKt.setVisible(this);
            TextView rightView = this.rightTextView;
            if (rightView != null) {
                rightView.setText(right);
            }

        }
    }


}
