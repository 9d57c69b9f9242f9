/*
 * Shows the battle-statistics page of a player profile inside a pull-to-refresh scroll view, for
 * either the logged-in user or the player whose uid comes in the fragment arguments. The arguments
 * are read in onCreate. onViewCreated then builds MeBattleInfoPresenter and starts the first load.
 * Every load, whether the first one, a pull, a retry or a broadcast, reports back through the
 * shared mListener. On success the listener may show a one-time tips dialog, which is also offered
 * each time the page becomes visible again.
 */
package com.qihoo.wargame.uimodule.main.me.main.sub;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import login.LoginChecker;

import ui.battle.MeBattleInfoPresenter;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import config.ClanTabConfig;

import app.dialog2.MessageDialog;

import app.listener.DebouncedClickListener;
import app.listener.ResultCallback;

import mainpage.MainPageHelper;

import prefs.PrefKeys;
import prefs.PrefsManager;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import app.ui.DialogHelper;

import app.util2.AppUtils;

public class MeBattleInfoFragment extends BaseFragment {

    private View mTopViewBg;

    private LinearLayout mMeUserInfoView;
    private MeBattleInfoPresenter mHelper;
    private PullToRefreshView mPullToRefreshView;
    private NestedScrollView mScrollView;
    private ResultCallback<Boolean> mOnViewCreatedListener;

    public String uid = null;
    public String dataType = null;
    public String referrer = null;
    public String mQid;

    /**
     * Shared completion callback for every presenter refresh. On failure it clears the header
     * background and shows a no-network view whose retry click refreshes with this same callback,
     * so the retry ends up here again. On success it offers the tips dialog and shows the
     * last-update text.
     */
    private ResultCallback<Boolean> mListener = new ResultCallback<Boolean>() {
        @Override
        public void onResult(Boolean isSuc) {
            hideProgress();
            mTopViewBg.setBackgroundResource(R.drawable.me_top_info_bg);
            if (mPullToRefreshView.getState() == RefreshState.Refreshing) {
                mPullToRefreshView.stopRefresh();
            }
            if (!isSuc) {
                mTopViewBg.setBackgroundResource(0);
                showNoNetView(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        showProgress("");
                        mHelper.refresh(mListener);
                    }
                });
            } else {
                showNewBattleTipsDialog(getActivity());
                mPullToRefreshView.setRefreshWithTimeRefresh(MeBattleInfoPresenter.getLastUpdateText());
            }
        }
    };



    /**
     * An explicit "isMyself" argument takes precedence. Without it, a null or empty uid means the
     * page shows the current user, which is why uid must already be read in onCreate.
     */
    public boolean isMyself() {
        if (getArguments() != null && getArguments().containsKey("isMyself")) {
            return getArguments().getBoolean("isMyself");
        }
        return TextUtils.isEmpty(uid);
    }



    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // A user-info update reloads the user's own page. Logging out hides the content only while
        // the info block is visible. Re-selecting main tab 3 while it is the selected tab scrolls
        // back to the top.
        if ("ACTION_UPDATE_USERINFO".equals(action)) {
            if (isMyself()) {
                showProgress("");
                mHelper.showContent(true);
                mHelper.refresh(mListener);
            }
        } else if ("ACTION_LOGINOUT".equals(action)) {
            if (isMyself() && mMeUserInfoView.getVisibility() == View.VISIBLE) {
                mHelper.showContent(false);
            }
        }else if (action.equals("ACTION_MAIN_TAB_SELECTED")) {
            if (isMyself()){
                int index = bundle.getInt("index");
                int selected=bundle.getInt("selected");
                if (index==3&&index==selected){
                    mScrollView.smoothScrollTo(0, 0);
                }
            }
        }
    }


    @Override
    public int getContentLayout() {
        return R.layout.me_battle_info_fragment_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the host window background transparent, so the layout's own backgrounds are what
        // the user sees.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (getArguments() != null) {
            uid = getArguments().getString("uid");
            dataType = getArguments().getString("dataType");
            referrer = getArguments().getString("referrer");
            mQid = getArguments().getString("qid");
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (mHelper != null) {
            // Passes the hidden flag straight through, so the presenter receives true when this
            // fragment is hidden.
            mHelper.setPlayerVisible(isHidden);
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        // The presenter is created first because every later step, and mListener, goes through
        // mHelper.
        mHelper = new MeBattleInfoPresenter(this);
        mScrollView = view.findViewById(R.id.parallax_view);
        mPullToRefreshView = view.findViewById(R.id.swipe_refresh2);
        mTopViewBg = view.findViewById(R.id.me_top_info_bg);
        mMeUserInfoView = view.findViewById(R.id.me_info_linear);

        // The user's own page while logged out shows no content and starts no load. Any other
        // player's page loads regardless of login state.
        if (isMyself() && !LoginChecker.isLoggedIn()) {
            mHelper.showContent(false);
        } else {
            showProgress("");
            mHelper.showContent(true);
            mHelper.refresh(mListener);
        }
        if (isMyself()) {
            ClanTabConfig.init(getContext());
        }
        mPullToRefreshView.setLoadMoreEnabled(false);
        // A pull refresh shows no progress overlay, since the pull header already indicates
        // loading. Load-more is disabled, so onLoadMore is never expected.
        mPullToRefreshView.setListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MainPageHelper.postDelayedGuide(getActivity());
                mHelper.refresh(mListener);
            }

            @Override
            public void onLoadMore() {
            }
        });

        // Signals the end of view setup. A listener set after this point is never called for the
        // current view.
        ResultCallback<Boolean> listener = mOnViewCreatedListener;
        if (listener != null) {
            listener.onResult(true);
        }
    }

    private MessageDialog dialog;

    @Override
    public void onVisibleExceptFirst() {
        super.onVisibleExceptFirst();
        showNewBattleTipsDialog(getActivity());
    }

    public void showNewBattleTipsDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The dialog is meant only for the logged-in user's own page.
        if (!isMyself() || !LoginChecker.isLoggedIn()) {
            return;
        }
        if (isMyself()) {
        try {
            // The cast sits inside the try, so a host that is not MainActivity throws a
            // ClassCastException that is swallowed, and the tab check is skipped.
            MainActivity mainActivity = (MainActivity) activity;
            new StringBuilder().append("showNewBattleTipsDialog: activity.getSelectedTab()")
                    .append(mainActivity.getSelectedTab());
            if (mainActivity.getSelectedTab() != 3) {
                return;
            }

        } catch (Exception e) {}
        }
        // The NEW_BATTLE_TIPS preference defaults to true and is set to false only after the
        // dialog is shown, so the tips appear at most once per install.
        if (!PrefsManager.getInstance(PrefKeys.DEFAULT_FILE).getBoolean(PrefKeys.NEW_BATTLE_TIPS, true)) {
            return;
        }
        // Prevents a second dialog when the success callback and onVisibleExceptFirst both fire
        // while one is already open.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new MessageDialog(activity);
        dialog.setTitleText("数据说明");
        SpannableString spannableString = new SpannableString(activity.getString(R.string.me_tips_1));
        // Colours characters 0–5 and 9–15 of me_tips_1. The string must be at least 15 characters
        // long, or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1677FF")), 0, 5, android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1677FF")), 9, 15, android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        dialog.setSpannableMessage(spannableString);

        // After 200 ms every condition is checked again, because the user may have switched tabs,
        // hidden the page or logged out in the meantime.
        AppUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isMyself() && ((MainActivity) activity).getSelectedTab() == 3 && isVisibleToUser() && LoginChecker.isLoggedIn()) {
                    DialogHelper.showSafely(activity, dialog);
                    PrefsManager.getInstance(PrefKeys.DEFAULT_FILE).putBoolean(PrefKeys.NEW_BATTLE_TIPS, false);
                }
            }
        }, 200l);

    }

    public void setViewCreatedListener(ResultCallback<Boolean> listener) {
        mOnViewCreatedListener = listener;
    }


}
