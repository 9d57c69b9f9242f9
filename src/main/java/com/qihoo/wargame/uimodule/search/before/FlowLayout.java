package com.qihoo.wargame.uimodule.search.before;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays children out left to right and wraps to a new line when the next child, with its horizontal
 * margins, would pass the width inside the padding. At most maxLines lines are measured and
 * placed.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Defaults to 10. setLines changes it but does not request a new layout.
     */
    public int maxLines = 10;

    /**
     * Rebuilt on every onLayout. lineHeights holds one entry for each entry of lineViews, at the
     * same index.
     */
    public List<List<View>> lineViews = new ArrayList<>();
    public List<Integer> lineHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Children inflated from XML get MarginLayoutParams here, which onMeasure and onLayout cast
     * to. Children added in code must be given MarginLayoutParams too.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new MarginLayoutParams(getContext(), attributeSet);
    }

    /** Children added in code without layout params get margin params, as onMeasure expects. */
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /** Gaps after each child added from now on: to its right and below it. */
    public int childHorizontalSpacing;
    public int childVerticalSpacing;

    public void setChildHorizontalSpacing(int spacing) {
        this.childHorizontalSpacing = spacing;
    }

    public void setChildVerticalSpacing(int spacing) {
        this.childVerticalSpacing = spacing;
    }

    /**
     * The spacing goes on a copy of the params the child was given, so params that several
     * children share, or that come back with a child added again, get it once.
     */
    @Override
    public void addView(View child, int index, LayoutParams params) {
        MarginLayoutParams given = params instanceof SpacedParams ? ((SpacedParams) params).given
                : params instanceof MarginLayoutParams ? (MarginLayoutParams) params : new MarginLayoutParams(params);
        MarginLayoutParams marginParams = new SpacedParams(given);
        marginParams.rightMargin += childHorizontalSpacing;
        marginParams.bottomMargin += childVerticalSpacing;
        super.addView(child, index, marginParams);
    }

    /** A child's margins with the spacing added, and the params it was given. */
    public static class SpacedParams extends MarginLayoutParams {
        public final MarginLayoutParams given;

        public SpacedParams(MarginLayoutParams given) {
            super(given);
            this.given = given;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        this.lineViews.clear();
        this.lineHeights.clear();
        int width = getWidth();
        List<View> list = new ArrayList<>();
        int childCount = getChildCount();
        int lineHeight = 0;
        int lineWidth = 0;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            if (childAt.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childAt.getLayoutParams();
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Same wrap rule as onMeasure, so both passes break lines at the same children.
            // Example: with 300 px available and children 120 px wide including margins, 120 + 120
            // = 240 fits, and the third child gives 360 and starts line two.
            if (measuredWidth + lineWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin
                    > (width - getPaddingLeft()) - getPaddingRight()) {
                this.lineHeights.add(Integer.valueOf(lineHeight));
                this.lineViews.add(list);
                lineHeight = measuredHeight + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                list = new ArrayList<>();
                lineWidth = 0;
            }
            lineWidth += measuredWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            lineHeight = Math.max(lineHeight, measuredHeight + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin);
            list.add(childAt);
        }
        // The last line is never closed inside the loop, so it is added here.
        this.lineHeights.add(Integer.valueOf(lineHeight));
        this.lineViews.add(list);
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        // Lines beyond maxLines are not laid out
        int lineCount = Math.min(this.lineViews.size(), this.maxLines);
        for (int line = 0; line < lineCount; line++) {
            List<View> views = this.lineViews.get(line);
            int height = this.lineHeights.get(line).intValue();
            for (int position = 0; position < views.size(); position++) {
                // Gone children were left out of the lines above, so each view here is placed.
                View view = views.get(position);
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) view.getLayoutParams();
                int left = marginLayoutParams.leftMargin + childLeft;
                int top = marginLayoutParams.topMargin + childTop;
                view.layout(left, top, view.getMeasuredWidth() + left, view.getMeasuredHeight() + top);
                childLeft += view.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            }
            childLeft = getPaddingLeft();
            // Each line is as tall as its tallest child, including vertical margins.
            childTop += height;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();
        int lineWidth = 0;
        int maxWidth = 0;
        int lineHeight = 0;
        int lineCount = 0;
        int totalHeight = 0;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childAt.getLayoutParams();
            boolean gone = childAt.getVisibility() == View.GONE;
            int measuredWidth = gone ? 0 : childAt.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            int measuredHeight = gone ? 0 : childAt.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
            int newLineWidth = lineWidth + measuredWidth;
            // A child starts a new line here, and lineWidth restarts at that child's own width. A
            // gone child takes no room and never starts a line.
            if (!gone && newLineWidth > (size - getPaddingLeft()) - getPaddingRight()) {
                maxWidth = Math.max(maxWidth, lineWidth);
                lineCount++;
                // Only the first maxLines lines count towards the height
                if (lineCount <= this.maxLines) {
                    totalHeight += lineHeight;
                    lineHeight = measuredHeight;
                }
                lineWidth = measuredWidth;
            } else {
                lineHeight = Math.max(lineHeight, measuredHeight);
                lineWidth = newLineWidth;
            }
            // The last child closes the final line, which no break inside the loop accounts for.
            if (index == childCount - 1) {
                maxWidth = Math.max(lineWidth, maxWidth);
                lineCount++;
                if (lineCount <= this.maxLines) {
                    totalHeight += lineHeight;
                }
            }
        }
        // In any mode but EXACTLY the width wraps to the widest line plus padding; the height
        // likewise becomes the summed line heights plus padding.
        if (mode != MeasureSpec.EXACTLY) {
            size = maxWidth + getPaddingLeft() + getPaddingRight();
        }
        setMeasuredDimension(size, heightMode == MeasureSpec.EXACTLY ? heightSize : totalHeight + getPaddingTop() + getPaddingBottom());
    }

    public void setLines(int lines) {
        this.maxLines = lines;
    }
}
