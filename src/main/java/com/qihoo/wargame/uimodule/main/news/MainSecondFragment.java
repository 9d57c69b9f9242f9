/*
 * Shows the news tab: a ViewPager of NewsChildFragment pages under a tab strip, plus a search
 * button. After the view is created, a delayed task calls loadTitles, which fetches the parent
 * titles, stores them in the static NewsStatus.parentTitles with a home entry prepended, and
 * builds one page per title. Pages find their data by index into that shared list, which onCreate
 * and onDestroy reset. setViewPagerCurrentItem works both before and after the titles arrive.
 */
package com.qihoo.wargame.uimodule.main.news;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.widget.GameCommonTabLayout;
import com.qihoo.wg.wotbox.an.R;

import com.qihoo.wargame.base.BaseFragment;

import app.collect.Analytics;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;
import app.util2.StatusBarUtils;
import base.EventBus;
import pager.TabFragmentAdapter;
import upload.ApiUrls;
import upload.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主tab 第二页，资讯
 */
public class MainSecondFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Page descriptors handed to the adapter; loadTitles appends them in the same order as
     * NewsStatus.parentTitles.
     */
    public List<TabFragmentAdapter.PageInfo2> fragmentList = new ArrayList<>();
    public View searchIcon;
    public ViewPager viewPager;
    public GameCommonTabLayout tabLayout;
    public TabFragmentAdapter pagerAdapter;
    /**
     * Stays true until the first delayed load has run, so loadTitles does not show progress again
     * on top of the indicator onViewCreated already shows.
     */
    public boolean firstLoad = true;
    /**
     * Tab selected once the adapter is built; setViewPagerCurrentItem sets it when called before
     * the titles have loaded.
     */
    public int defaultSelectPosition = 0;


    @Override
    public int getContentLayout() {
        return R.layout.main_second_frag_layout;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View rootView) {
        // In immersive mode the content would sit under the status bar, so its top margin is set
        // to the status bar height; the cast requires the view's parent to be a RelativeLayout.
        if (StatusBarUtils.isImmersive()) {
            View secondFragView = rootView.findViewById(R.id.second_frag_layout);
            RelativeLayout.LayoutParams secondFragParams = (RelativeLayout.LayoutParams) secondFragView.getLayoutParams();
            secondFragParams.topMargin = AppUtils.getStatusBarHeight(getContext());
            secondFragView.setLayoutParams(secondFragParams);
        }

        viewPager = rootView.findViewById(com.dallevex.berry.client.R.id.view_pager);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        searchIcon = rootView.findViewById(R.id.search_icon);
        // ViewPager keeps this many pages on each side of the current one, so with fewer than 100
        // tabs no page is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(100);
        searchIcon.setOnClickListener(this);

        Analytics.onEvent("homepagenewsclick");

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                HashMap<String,String> params = new HashMap<>();
                params.put("tabID",page + "");
                Analytics.onEventWithParams("tab2click",params);
            }
        });

        showProgress(null);
        // 延时获取数据
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The load runs 400 ms later, by which time the activity may be finishing; in that
                // case nothing is fetched.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                loadTitles();
                // Cleared only after loadTitles has started, so a later retry from the no-network
                // view shows the progress indicator itself.
                firstLoad = false;
            }
        }, 400);
    }


    /**
     * Requests the tab titles with classid "0" and builds one NewsChildFragment page per title.
     */
    public final void loadTitles(){
        if (!firstLoad) {
            showProgress(null);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("classid", "0");
        HttpHelper.getAsync(
                getContext(),
                ApiUrls.NEWS_TITLES,
                map,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        if(getActivity() == null || getActivity().isFinishing()){
                            return;
                        }
                        NewsTitleTempModel model = null;
                        // Parses only when code is 0. A parse failure leaves model null, so the
                        // existing parentTitles, or an empty list, is used instead.
                        if (response.code == 0) {
                            try {
                                model = gson.fromJson(response.content, NewsTitleTempModel.class);
                            } catch (Exception e) {

                            }
                        }
                        if (model != null) {
                            NewsStatus.parentTitles = model.list;
                        }
                        if (NewsStatus.parentTitles == null) {
                            NewsStatus.parentTitles = new ArrayList<ParentNewsTitleModel>();
                        }
                        // The home entry gets one empty child, so the placeholder check below
                        // leaves its name alone; at index 0 it shifts every server title up by
                        // one.
                        ParentNewsTitleModel homeModel = new ParentNewsTitleModel();
                        homeModel.name = "首页";
                        List<NewsTitleModel> children = new ArrayList<>();
                        children.add(new NewsTitleModel());
                        homeModel.children = children;
                        NewsStatus.parentTitles.add(0, homeModel);
                        // For example, three server titles give four entries, so four pages are
                        // built with index 0 to 3, and tab 0 is the home page.
                        for (int i = 0; i < NewsStatus.parentTitles.size(); i++) {
                            TabFragmentAdapter.PageInfo2 frag = new TabFragmentAdapter.PageInfo2();
                            frag.fragmentClass = NewsChildFragment.class;
                            Bundle arg = new Bundle();
                            // Each page gets its position in NewsStatus.parentTitles, so the list
                            // order must match the page order.
                            arg.putInt("index", i);
                            frag.arguments = arg;
                            fragmentList.add(frag);
                        }
                        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragmentList);
                        for (int i = 0; i < NewsStatus.parentTitles.size(); i++) {
                            pagerAdapter.titles.add(NewsStatus.parentTitles.get(i)
                                    .name);
                        }
                        // 没有子项的标题用占位项填充
                        for (int i = 0; i < NewsStatus.parentTitles.size(); i++) {
                            // Tab titles were already copied into the adapter above, so a renamed
                            // entry keeps its server name on the tab; only the model in
                            // parentTitles is changed.
                            ParentNewsTitleModel parent = NewsStatus.parentTitles.get(i);
                            // Only a null children list is replaced; an empty non-null list is
                            // left as it is.
                            if (parent.children == null) {
                                parent.name = "占位";
                                List<NewsTitleModel> placeholderChildren = new ArrayList<>();
                                placeholderChildren.add(new NewsTitleModel());
                                parent.children = placeholderChildren;
                            }
                        }
                        // The adapter is attached only after parentTitles is complete, because pages
                        // read it by index.
                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setupWithViewPager(viewPager);
                        tabLayout.initCustomTabItem(viewPager);
                        // Applies a position stored by setViewPagerCurrentItem before the load
                        // finished, or 0 otherwise.
                        tabLayout.setDefaultSelected(defaultSelectPosition);
                        hideProgress();
                    }

                    @Override
                    public void onFailure(String msg, HttpError errorCode) {
                        hideProgress();
                        showNoNetView(new DebouncedClickListener() {
                            @Override
                            public void onThrottledClick(View noNetView) {
                                loadTitles();
                            }
                        });
                    }
                }
        );
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Sends a hide event with no payload through EventBus each time this fragment is
            // hidden; becoming visible sends nothing.
            EventBus.sendEvent("ACTION_FRAGMENT_ON_HIDE", null);
        }
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle extra) {
        super.onBroadcastReceiver(action, extra);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_icon:
                AppJumper.openSearch(getActivity(), "news");
                Analytics.onEvent("newssearchclick");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parentTitles is static, so it is cleared on create and destroy to stop a new instance
        // from reusing old tabs.
        NewsStatus.parentTitles = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NewsStatus.parentTitles = null;
    }

    /**
     * Before the tabs arrive the index is kept and selected when they are built; afterwards an
     * index outside the tabs is ignored.
     */
    public void setViewPagerCurrentItem(int index) {
        if (pagerAdapter == null) {
            // For example, -3 before loading is stored as 0, while 7 is stored unchanged and later
            // passed to setDefaultSelected whatever the tab count turns out to be.
            defaultSelectPosition = Math.max(index, 0);
        } else if (index >= 0 && index < fragmentList.size()) {
            viewPager.setCurrentItem(index);
        }
    }

    @Keep()
    public static class NewsTitleTempModel {
        @Keep()
        public List<ParentNewsTitleModel> list;
    }
}
