/*
 * A ListView that caps its measured height at maxHeight, read from styled attributes. Every
 * constructor first sets maxHeight to noHeight, then reads the attributes. onMeasure swaps in a
 * smaller height spec only when a positive cap is below the offered size, and it keeps the
 * parent's measure mode.
 */
package com.qihoo360.accounts.sso.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import ssologin.SsoStyleables;

public class MaxHeightListView extends ListView {
    
    /**
     * -1 means no cap; onMeasure ignores any maxHeight that is not above zero, so 0 also means no
     * cap.
     */
    public final int noHeight = -1;
    public int maxHeight;

    public MaxHeightListView(Context context) {
        super(context);
        maxHeight = noHeight;
        readStyledAttributes(context, null);
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeight = noHeight;
        readStyledAttributes(context, attrs);
    }

    public MaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxHeight = noHeight;
        readStyledAttributes(context, attrs);
    }
    
    public final void readStyledAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, 
                    SsoStyleables.maxHeightListViewAttrs);
            // Falls back to noHeight when the attribute is absent; the TypedArray must be recycled
            // after reading.
            maxHeight = ta.getDimensionPixelSize(SsoStyleables.maxHeightListViewMaxHeight, noHeight);
            ta.recycle();
        } else {
            maxHeight = noHeight;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with maxHeight 300px and an AT_MOST 800px spec, the spec becomes AT_MOST 300px;
        // an offer of 200px, or an UNSPECIFIED spec of size 0, is left unchanged.
        if (maxHeight > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (maxHeight < height) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, mode);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
