package com.qihoo.wargame.widget.customwebview;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo.wargame.simplewebview.safewebview.SafeWebView;

/**
 * The web view of the in-app pages. It sits inside a pull-to-refresh view and tells it, through
 * RefreshStateListener, whether the page is scrolled to its top, so that pulling down refreshes
 * the page only from there and scrolls the page everywhere else.
 */
public class CustomWebView extends SafeWebView {

    public interface RefreshStateListener {
        void onRefreshStateChanged(boolean isAtTopState);
    }

    private RefreshStateListener refreshStateListener;
    private boolean atTop = true;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRefreshStateListener(RefreshStateListener listener) {
        this.refreshStateListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean top = t <= 0;
        if (top != atTop) {
            atTop = top;
            if (refreshStateListener != null) {
                refreshStateListener.onRefreshStateChanged(top);
            }
        }
    }
}
