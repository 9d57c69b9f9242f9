package com.qihoo.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qihoo.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Stand-in for MagicIndicator's CommonPagerTitleView (library not served): a title made of any
 * content view, which hands its selection events to a listener.
 */
public class CommonPagerTitleView extends FrameLayout implements IPagerTitleView {
    private OnPagerTitleChangeListener listener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void setContentView(View contentView) {
        removeAllViews();
        if (contentView == null) {
            return;
        }
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        addView(contentView, params);
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (listener != null) {
            listener.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (listener != null) {
            listener.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (listener != null) {
            listener.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (listener != null) {
            listener.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    public interface OnPagerTitleChangeListener {
        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }
}
