/*
 * A RecyclerView that, when clipToPadding is off, reports padding offsets so that View's
 * fading-edge drawing uses the full bounds instead of stopping at the padding. When clipping to
 * padding, every offset is zero and no offset is requested.
 */
package com.qihoo.wargame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FadingEdgeRecyclerView extends RecyclerView {
    public FadingEdgeRecyclerView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FadingEdgeRecyclerView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingEdgeRecyclerView(@NotNull Context context) {
        super(context);
    }

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    @Override
    public int getBottomPaddingOffset() {
        return this.getClipToPadding() ? 0 : this.getPaddingBottom();
    }

    @Override
    public int getLeftPaddingOffset() {
        // Left and top offsets are negative and right and bottom offsets are positive, so each
        // edge moves outward; paddingTop 16 gives -16, and the top fade is drawn at the view's
        // top.
        return this.getClipToPadding() ? 0 : -this.getPaddingLeft();
    }

    @Override
    public int getRightPaddingOffset() {
        return this.getClipToPadding() ? 0 : this.getPaddingRight();
    }

    @Override
    public int getTopPaddingOffset() {
        return this.getClipToPadding() ? 0 : -this.getPaddingTop();
    }

    @Override
    public boolean isPaddingOffsetRequired() {
        // View applies the four offsets above only when this returns true.
        return !this.getClipToPadding();
    }
}
