/*
 * Builds full-size views for the loading, empty and no-network states. Each show method inflates a
 * fresh layout into statusView, replacing the previous one, and the caller fetches it with
 * getStatusView and places it; nothing is attached here. layoutMode must be set before a show
 * call: mode 1 puts the content near the top and any other value centres it. Every retry button
 * calls innerClickListener, which forwards to the last non-null listener passed in, so a later
 * call also changes what earlier buttons do.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wg.wotbox.an.R;

import app.util2.AppUtils;

/**
 * 状态视图管理
 */
public class StatusViewManager {
    /**
     * Replaced by every show call; only the last inflated view is kept.
     */
    public View statusView;
    public Context context;
    /**
     * 视图样式模式
     * 1 : 水平居中靠上
     * 其他 : 居中
     */
    public int layoutMode = 2;
    /**
     * Set only by showLoading. removeLottieView stops it, detaches it from its parent and drops
     * the reference, and does nothing when none is held.
     */
    public LottieAnimationView lottieView;
    public LinearLayout loadingLayout;
    public LinearLayout emptyLayout;
    public LinearLayout noNetLayout;
    public View.OnClickListener retryListener;

    public StatusViewManager(Context context) {
        this.context = context;
    }

    /**
     * 清楚资源
     */
    public void removeLottieView() {
        if (lottieView != null) {
            lottieView.cancelAnimation();
            if (lottieView.getParent() != null) {
                ((ViewGroup) lottieView.getParent()).removeView(lottieView);
            }
            lottieView = null;
        }
    }

    public View getStatusView() {
        return statusView;
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    public void showLoading(String msg) {
        statusView = View.inflate(context, R.layout.base_loading_layout, null);
        loadingLayout = statusView.findViewById(R.id.loading_linear);
        lottieView = statusView.findViewById(R.id.lottie_view);
        TextView textMsg = statusView.findViewById(cn.jzvd.R.id.text);
        // An empty or null message hides the text line instead of showing a blank one.
        if (!TextUtils.isEmpty(msg)) {
            textMsg.setText(msg);
            textMsg.setVisibility(View.VISIBLE);
        } else {
            textMsg.setVisibility(View.GONE);
        }
        // Mode 1 sets a 50 dp top margin on the loading box, and the cast requires its parent to
        // be a RelativeLayout; other modes centre the box without touching the margin.
        if (layoutMode == 1) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
            lp.topMargin = AppUtils.dpToPx(50f);
            loadingLayout.setLayoutParams(lp);
            loadingLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else {
            loadingLayout.setGravity(Gravity.CENTER);
        }
    }

    public void showEmpty(String msg, int resID, View.OnClickListener listener) {
        statusView = View.inflate(context, R.layout.base_empty_layout, null);
        emptyLayout = statusView.findViewById(R.id.empty_linear);
        ImageView emptyIcon = statusView.findViewById(R.id.empty_icon);
        TextView mEmptyTextView = statusView.findViewById(R.id.empty_text);
        View button = statusView.findViewById(R.id.btn_refresh);
        // Unlike showLoading, this also resets the margin to 0 outside mode 1, so the empty box is
        // centred; mode 1 uses a 15 dp margin.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
        if (layoutMode == 1) {
            emptyLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = AppUtils.dpToPx(15f);
        } else {
            emptyLayout.setGravity(Gravity.CENTER);
            lp.topMargin = 0;
        }
        emptyLayout.setLayoutParams(lp);
        if (!TextUtils.isEmpty(msg)) {
            mEmptyTextView.setText(msg);
            mEmptyTextView.setVisibility(View.VISIBLE);
        } else {
            // Without a message, the default empty tip is shown instead.
            mEmptyTextView.setText(R.string.empty_tips);
        }

        // A null listener hides the retry button; a non-null one becomes the shared retryListener.
        if (listener != null) {
            retryListener = listener;
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(innerClickListener);
        } else {
            button.setVisibility(View.GONE);
        }
        // Only a positive resource id replaces the layout's default icon; 0 keeps it.
        if (resID > 0) {
            emptyIcon.setImageResource(resID);
        }
        // 设置样式
        if (layoutMode == 1) {
            emptyLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else {
            emptyLayout.setGravity(Gravity.CENTER);
        }
    }

    public void showNoNet(String msg1, String msg2, View.OnClickListener listener) {
        statusView = View.inflate(context, R.layout.base_no_net_layout, null);
        ImageView mNetErrIcon = statusView.findViewById(R.id.neterr_icon);
        noNetLayout = statusView.findViewById(R.id.no_net_linear);
        if (layoutMode == 1) {
            noNetLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else {
            noNetLayout.setGravity(Gravity.CENTER);
        }

        View button = statusView.findViewById(R.id.btn_refresh);
        TextView t1 = statusView.findViewById(R.id.err_text1);
        TextView t2 = statusView.findViewById(R.id.err_text2);
        // An empty message keeps the layout's own text for that line; showNoNetSimple passes an
        // empty second line, so the layout's default second text stays.
        if (!TextUtils.isEmpty(msg1)) {
            t1.setText(msg1);
        }
        if (!TextUtils.isEmpty(msg2)) {
            t2.setText(msg2);
        }
        if (listener != null) {
            retryListener = listener;
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(innerClickListener);
        } else {
            button.setVisibility(View.GONE);
        }
        mNetErrIcon.setImageResource(com.qihoo.wg.wotbox.an.R.drawable.common_network_err3x);
        if (layoutMode == 1) {
            noNetLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else {
            noNetLayout.setGravity(Gravity.CENTER);
        }
    }

    public void showNoNetSimple(String msg, View.OnClickListener listener) {
        showNoNet(msg, "", listener);
    }

    /**
     * 内部处理点击事件
     */
    public View.OnClickListener innerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing when no retry listener has been set.
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        }
    };
}
