/*
 * Shows the clan page: a row of tab views drives a ViewPager of ClanChildFragment pages, under a
 * banner of recommended clans that fades as the app bar collapses. onViewCreated only looks up
 * views and wires the search and tips buttons. The pages, the collapse listener and the first data
 * load wait for initView, which runs on first visibility. setTopRecommendClanViewData fills the
 * banner once and sets isSuccess, which switches the host's tab bar and status bar between a
 * transparent style with white text and a white style with dark text. The visibility callbacks
 * stop and restart the banner and reapply that bar style.
 */
package com.qihoo.wargame.uimodule.main.clan;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnPageChangeListener;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.widget.tablayout.GameCommonTabLayout3;
import com.qihoo.wg.wotbox.an.R;

import app.collect.Analytics;

import app.ui.ToastHelper;

import app.dialog2.ClanTipsDialog;

import app.jump.AppJumper;

import app.listener.DebouncedClickListener;

import app.util2.AppUtils;

import app.util2.StatusBarUtils;

import pager.FragmentListAdapter;

import clanui.ClanBannerAdapter;

import config.ClanTabConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClanFragment extends BaseFragment {

    private ViewPager mViewPager;
    /**
     * One ClanChildFragment per configured tab; list index, tab index and pager position are the
     * same number. Filled only by initView.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentListAdapter mAdapter;
    private Banner mTopBanner;
    private boolean isInit = false;
    /**
     * Currently selected tab; starts at 0 and is reused when the no-network retry reloads.
     */
    private int mTabIndex = 0;
    private RelativeLayout mTabBg;
    private GameCommonTabLayout3 mTabLayout;
    public View mBottomView;
    /**
     * Guards the banner so only the first non-empty recommendation list is applied.
     */
    public boolean isSetRecommend = false;

    /**
     * Whether banner auto-play is running as the collapse listener last set it, so start and stop
     * are only called when the fade crosses zero.
     */
    private boolean isRunning = true;
    /**
     * True once recommendations are shown; setBarBackground picks the bar style from it.
     */
    private boolean isSuccess = false;

    @Override
    public int getContentLayout() {
        return R.layout.clan_main_frag_layout;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View root) {
        mViewPager = root.findViewById(com.dallevex.berry.client.R.id.view_pager);
        mTopBanner = root.findViewById(R.id.clan_top_banner);
        mBottomView = root.findViewById(R.id.bottom_view);
        // The tab background and tab layout belong to the host activity and parent fragment, so
        // this page needs that host; both are restyled by setBarBackground.
        mTabBg = getActivity().findViewById(R.id.tab_bg);
        mTabLayout = getParentFragment().getView().findViewById(R.id.main_first_tab_layout);
        // Keeps up to five pages on each side alive, so switching tabs does not destroy child
        // pages that already loaded.
        mViewPager.setOffscreenPageLimit(5);

        showProgress("");

        root.findViewById(R.id.clan_search).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AppJumper.openSearch(v.getContext(),"legion");
                Analytics.onEvent("clansearchclick");

            }
        });
        root.findViewById(R.id.clan_tips).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                new ClanTipsDialog(v.getContext()).show();
            }
        });
    }

    /**
     * Called from onVisibleFirst; running it again would append a second set of pages to
     * mFragments.
     */
    private void initView() {
        // Must run before the ClanTabConfig arrays are read.
        ClanTabConfig.init(getContext());
        for (int i = 0; i < ClanTabConfig.tabViewIds.length; i++) {
            Fragment fragment = new ClanChildFragment();
            Bundle args = new Bundle();
            // Each child learns its position and tab key only through these arguments.
            args.putInt("tab_index", i);
            args.putString("tab_key", ClanTabConfig.tabKeys[i]);
            fragment.setArguments(args);
            mFragments.add(fragment);
        }
        mAdapter = new FragmentListAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);

        AppBarLayout appBarLayout = getView().findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int maxOffset = appBarLayout.getTotalScrollRange();
                // Example: range 300, offset -100 gives percentage 0.33 and fade 0.5, so alpha
                // 0.5; at offset -200 the fade reaches 1.0 and the banner is fully transparent at
                // two-thirds collapse.
                float percentage = 1.0f * Math.abs(verticalOffset) / maxOffset;
                float fadePercentage = 1.5f * percentage;

                // Fade the banner out while collapsing and pause its auto-play once hidden
                mTopBanner.setAlpha(1 - fadePercentage);
                if (mTopBanner.getAlpha() <= 0) {
                    if (isRunning) {
                        mTopBanner.stop();
                        isRunning = false;
                    }
                } else {
                    if (!isRunning) {
                        mTopBanner.start();
                        isRunning = true;
                    }
                }
            }
        });

        // Offline, the retry view is shown instead, and its click handler selects the current tab
        // again.
        if (!AppUtils.isNetworkAvailable()) {
            showNoNetView();
        } else {
            showProgress(null);
            setTabSelected(mTabIndex);
        }
    }

    public int getTabSelected() {
        return mTabIndex;
    }

    private void setBarBackground(){
        if(isSuccess){
            mTabBg.setBackgroundColor(Color.TRANSPARENT);
            mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_WHITE);

        }else {
            mTabBg.setBackgroundColor(Color.WHITE);
            mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);

        }
        // Dark status bar text goes on the white bar; light text goes over the banner.
        StatusBarUtils.setStatusBarDarkText(getActivity().getWindow(),!isSuccess);
    }

    /**
     * Rebinds every tab item on each call: index tag, title, click listener, and selected or
     * normal styling.
     */
    private void setTabSelected(int index) {
        mTabIndex = index;
        View tabGroup = getView().findViewById(R.id.clan_tab_group);
        for (int i = 0; i < ClanTabConfig.tabViewIds.length; i++) {
            View item = tabGroup.findViewById(ClanTabConfig.tabViewIds[i]);

            TextView tabText = item.findViewById(R.id.tab_text);
            ImageView tabIcon = item.findViewById(R.id.tab_icon);
            // The stored index is what tabClickListener reads back.
            item.setTag(R.id.clan_tab_group, i);
            tabText.setText(ClanTabConfig.tabTitles[i]);
            item.setOnClickListener(tabClickListener);
            if (i == index) {
                item.setBackgroundResource(R.drawable.clan_top_tab_icon_item_bg);
                tabIcon.setImageResource(ClanTabConfig.selectedIcons[i]);
                tabText.setTextColor(getResources().getColor(com.hy.build.user.R.color.white));
            } else {
                item.setBackgroundResource(R.drawable.clan_top_tab_icon_item_bg2);
                tabIcon.setImageResource(ClanTabConfig.normalIcons[i]);
                tabText.setTextColor(getResources().getColor(R.color.color_28));
            }
        }

        ClanChildFragment fragment = (ClanChildFragment) mFragments.get(mTabIndex);
        // Loads only when the child has no adapter or no items, so returning to a loaded tab does
        // not fetch again; tab 0 also fetches person info.
        if (fragment.getAdapter() == null || fragment.getAdapter().getItemCount() <= 0) {
            fragment.showProgress(null);
            fragment.getData(true);
            if(mTabIndex == 0){
                fragment.getPersonInfo();
            }
        }
    }

    public void setTopRecommendClanViewData(List<ClanInfoModel> topRecommends) {
        // The progress view is hidden even when the list is null or empty.
        hideProgress();
        if (topRecommends != null && topRecommends.size() > 0 && !isSetRecommend) {
            isSetRecommend = true;

            for (int i = 0; i < topRecommends.size(); i++) {
                ClanInfoModel model = topRecommends.get(i);
                if (model != null && !TextUtils.isEmpty(model.tag)) {
                    // Example: tag "ABC" becomes "[ABC]"; the isSetRecommend guard keeps repeated
                    // calls from wrapping the same objects twice.
                    model.tag = "[" + model.tag + "]";
                }
            }

            isSuccess = true;
            setBarBackground();
            mTopBanner = getView().findViewById(R.id.clan_top_banner);
            //设置banner
            ClanBannerAdapter clanAdapter = new ClanBannerAdapter(topRecommends);
            RectangleIndicator indicator = new RectangleIndicator(getContext());
            // Ties the banner to this fragment's lifecycle.
            mTopBanner.addBannerLifecycleObserver(this);
            mTopBanner.setAdapter(clanAdapter);
            mTopBanner.setIndicator(indicator);
            mTopBanner.setIndicatorNormalColor(Color.parseColor("#4cffffff"));
            mTopBanner.setIndicatorSelectedColor(Color.parseColor("#99ffffff"));
            mTopBanner.setIndicatorSpace(AppUtils.dp2px(6));
            mTopBanner.setIndicatorHeight(AppUtils.dp2px(5));
            // The two widths are for normal and selected indicators, converted from dp like the
            // spacing and height.
            mTopBanner.setIndicatorWidth(AppUtils.dp2px(5), AppUtils.dp2px(20));

            mTopBanner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("onPageSelected: position = " + position);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (mTopBanner != null) {
            // Auto-play stops while the page is hidden.
            mTopBanner.stop();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Restarts only if the collapse has not faded the banner out, the same rule as the offset
        // listener.
        if (mTopBanner != null && mTopBanner.getAlpha() > 0) {
            mTopBanner.start();
        }
        // The bar views are shared through the host, so the style is reapplied each time this page
        // shows.
        setBarBackground();
    }

    @Override
    public void onVisibleFirst() {
        super.onVisibleFirst();
        initView();
        Analytics.onEvent("clanhomeclick");
    }


    private void showNoNetView() {
        // The next setBarBackground call will choose the white bar style.
        isSuccess = false;

        showNoNetView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If still offline, only a toast is shown; otherwise the current tab is selected
                // again, which loads it if the child is empty.
                if (!AppUtils.isNetworkAvailable()) {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                } else {
                    setTabSelected(mTabIndex);
                }
            }
        });
    }

    @Override
    public void onVisibleExceptFirst() {
        super.onVisibleExceptFirst();
    }

    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The index comes from the tag set in setTabSelected; a click on the selected tab does
            // nothing.
            int index = (int) view.getTag(R.id.clan_tab_group);
            if (mTabIndex != index) {
                setTabSelected(index);
                // Passing false jumps to the page without a scroll animation.
                mViewPager.setCurrentItem(index, false);
                ClanChildFragment fragment = (ClanChildFragment) mFragments.get(mTabIndex);
                // Person info is fetched for the new page on every switch, not only when that page
                // is empty.
                fragment.getPersonInfo();
                HashMap<String,Object> hashMap = new HashMap<>();
                hashMap.put("clantab",ClanTabConfig.tabKeys[index]);
                Analytics.onEvent("clantab2click");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance starts with the white bar style until recommendations arrive.
        isSuccess = false;

    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);

        if ("ACTION_MAIN_TAB_SELECTED".equals(action)) {
            int index = bundle.getInt("index");
            // When main tab 0 is selected while this page is visible and its UI exists, the status
            // bar text is set to light.
            if (index == 0 && isVisibleToUsers() && isUIExists()) {
                StatusBarUtils.setStatusBarDarkText(getActivity().getWindow(), false);
            }
        }

    }
}
