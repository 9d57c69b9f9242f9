/*
 * Shows a ranking list inside a page of a parent fragment's ViewPager and recolours the parent's
 * tab bar to match. onViewCreated picks up the tab bar from the parent fragment's view and sets up
 * a vertical list. The first time the page becomes visible, getRankingData fetches the list
 * asynchronously. On success it chooses white tab text over a tinted background; offline, failure,
 * parse errors and null data switch to black text on white. The isWhite flag stores that choice so
 * resetTitleBg can reapply it on later visits.
 */
package com.qihoo.wargame.uimodule.main.discover;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.bean.discover.DiscoverRankingItem;
import com.qihoo.wargame.httpwork.BaseModel;
import com.qihoo.wargame.widget.tablayout.GameCommonTabLayout3;
import com.qihoo.wg.wotbox.an.R;

import discover2.DiscoverRankingAdapter;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.listener.DebouncedClickListener;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import app.util2.SdkLogger;
import app.util2.StatusBarUtils;

import upload.ApiUrls;
import upload.HttpHelper;

import java.util.HashMap;
import java.util.List;

public class DiscoverRankingFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private DiscoverRankingAdapter mAdapter;
    private GameCommonTabLayout3 mTabLayout;
    private int mOffset = 0;
    private ViewPager mParentVp;
    private RelativeLayout mTabBg;
    /**
     * True selects white tab text over a background tinted by mTabBgAlpha; false selects black
     * text on opaque white. Each load path sets it before any redraw.
     */
    private boolean isWhite = true;
    /**
     * Nothing here assigns it, so it stays at its default 0; resetTitleBg only clamps it into
     * 0..1.
     */
    private float mTabBgAlpha;
    @Override
    public int getContentLayout() {
        return R.layout.discover_ranking_frag_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View rootView) {
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        // Requires a parent fragment whose view already exists and contains these ids; otherwise
        // getView() or the lookup fails with a NullPointerException.
        mTabBg = getParentFragment().getView().findViewById(R.id.tab_bg);
        mTabLayout = getParentFragment().getView().findViewById(R.id.main_first_tab_layout);
        mParentVp= (ViewPager)getParentFragment().getView().findViewById(R.id.main_first_view_pager);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new DiscoverRankingAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onVisibleExceptFirst() {
        super.onVisibleExceptFirst();
        resetTitleBg();
    }

    @Override
    public void onVisibleFirst() {
        super.onVisibleFirst();
        getRankingData();
    }

    private void getRankingData() {

        // When offline, no request is sent. The retry view is shown and isWhite is set to false,
        // so later calls to resetTitleBg keep black text on white.
        if (!AppUtils.isNetworkAvailable()) {
            showNoNetView();

            mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
            mTabBg.setBackgroundColor(Color.WHITE);
            isWhite = false;
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.getAsync(getContext(),
                ApiUrls.DISCOVER_RANKING_URL, params, new ResponseCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        SdkLogger.logInfo("ranking_tag", "" + response.toString());

                        // The response can arrive after the activity has gone, so views are only
                        // touched while it is alive.
                        if (getActivity()!=null && !getActivity().isFinishing()) {
                            try {
                                // A null body makes Gson return null, and a body that does not
                                // match RankingModel makes it throw. Either way control reaches
                                // the catch block and the empty view is shown.
                                RankingModel model = gson.fromJson(response.body, RankingModel.class);
                                List<DiscoverRankingItem> data = model.data;

                                if (data != null) {
                                    // Inserts a leading item that has no parsed fields, so the
                                    // adapter's first position comes before the real entries.
                                    data.add(0, new DiscoverRankingItem());
                                    mAdapter.setData(data);
                                    // each item keeps the background colour of the item after it
                                    for(int i =0; i< data.size()-1; i++) {
                                        DiscoverRankingItem item = data.get(i);
                                        DiscoverRankingItem next = data.get(i + 1);

                                        item.next_backgroundColor = next.backgroundColor;
                                    }
                                    DiscoverRankingItem last = data.get(data.size() - 1);
                                    last.next_backgroundColor = "";

                                    isWhite = true;
                                    resetTitleBg();
                                    if (data.size() <= 0) {
                                        showEmptyView(null, null);
                                        mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
                                        mTabBg.setBackgroundColor(Color.WHITE);
                                        isWhite = false;
                                        resetTitleBg();
                                    }

                                } else {
                                    showEmptyView(null, null);
                                    mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
                                    mTabBg.setBackgroundColor(Color.WHITE);
                                    isWhite = false;
                                    resetTitleBg();
                                }
                            } catch (Exception e) {
                                showEmptyView(null, null);
                                mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
                                mTabBg.setBackgroundColor(Color.WHITE);
                                isWhite = false;
                                resetTitleBg();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String url, HttpError error) {
                        // Shows the same retry view as the offline path and sets the tab colours
                        // directly, without calling resetTitleBg, so the status bar font is not
                        // changed here.
                        showNoNetView();
                        mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
                        mTabBg.setBackgroundColor(Color.WHITE);
                        isWhite = false;
                    }
                });
    }

    private void showNoNetView() {
        // Clicks are debounced. A click reloads only if the network is back; otherwise it shows a
        // toast and leaves the retry view up.
        showNoNetView(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {
                if(AppUtils.isNetworkAvailable()){
                    hideNoNetView();
                    getRankingData();
                }else{
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                }
            }
        });
    }

    /**
     * In white mode, the background is interpolated from 0 (fully transparent) at alpha 0 to
     * opaque white at alpha 1. With the default alpha of 0 the bar is transparent. Needs a live
     * activity, because the last step reads its window.
     */
    private void resetTitleBg(){
        if (isWhite) {
            if (mTabBgAlpha < 0) {
                mTabBgAlpha = 0;
            } else if (mTabBgAlpha > 1) {
                mTabBgAlpha = 1;
            }

            mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_WHITE);


                ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                int bgColor = (int) argbEvaluator.evaluate(mTabBgAlpha, 0, 0xFFFFFFFF);
                mTabBg.setBackgroundColor(bgColor);

        } else {
            mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
            mTabBg.setBackgroundColor(Color.WHITE);
        }
        // Uses dark status bar icons exactly when the tab bar is black text on white, so the icons
        // stay readable.
        StatusBarUtils.setStatusBarDarkFont(getActivity().getWindow(), !isWhite);
    }

    @Keep
    public static final class RankingModel extends BaseModel {
        public List<DiscoverRankingItem> data = null;

        private RankingModel() {}
    }


}
