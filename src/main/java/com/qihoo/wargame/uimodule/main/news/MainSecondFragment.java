package com.qihoo.wargame.uimodule.main.news;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.widget.GameCommonTabLayout;
import com.qihoo.wg.wotbox.an.R;

import app.core.lib.adapter.TabPagerAdapter;
import base.EventBus;
import app.core.lib.base.BaseFragment;
import app.util2.StatusBarUtils;
import app.core.lib.listener.OnRetryListener;
import upload.ApiUrls;
import upload.HttpHelper;
import app.http.HttpError;
import app.http.ApiResponse;
import app.http.ResponseCallback;
import app.core.lib.page.PageRouter;
import app.core.lib.page.main.news.NewsListFragment;
import app.core.lib.page.main.news.NewsTabData;
import app.core.lib.stats.StatHelper;
import app.core.lib.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主tab 第二页，资讯
 */
public class MainSecondFragment extends BaseFragment implements View.OnClickListener{

    public List<TabPagerAdapter.PageInfo> fragmentList = new ArrayList<>();
    public View searchIcon;
    public ViewPager viewPager;
    public GameCommonTabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    public boolean firstLoad = true;


    @Override
    public int getLayoutId() {
        return R.layout.main_second_frag_layout;
    }

    @Override
    public void initViews(Bundle arguments, View rootView) {
        // With an immersive status bar the content is pushed down by the bar's height. The parent
        // must be a RelativeLayout for this cast.
        if (StatusBarUtils.isImmersive()) {
            View secondFragView = rootView.findViewById(R.id.second_frag_layout);
            RelativeLayout.LayoutParams secondFragParams = (RelativeLayout.LayoutParams) secondFragView.getLayoutParams();
            secondFragParams.topMargin = ViewUtils.getStatusBarHeight(getContext());
            secondFragView.setLayoutParams(secondFragParams);
        }

        viewPager = (ViewPager) rootView.findViewById(com.dallevex.berry.client.R.id.view_pager);
        tabLayout = (GameCommonTabLayout) rootView.findViewById(R.id.tab_layout);
        searchIcon = rootView.findViewById(R.id.search_icon);
        // Keeps up to 100 pages on each side alive, so tab pages are not recreated while swiping
        // between them.
        viewPager.setOffscreenPageLimit(100);
        searchIcon.setOnClickListener(this);

        StatHelper.onEvent("homepagenewsclick");

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                HashMap<String,String> params = new HashMap<>();
                // The tab position is sent as text; 0 is the home tab inserted in loadTitles.
                params.put("tabID",page + "");
                StatHelper.onEventWithParams("tab2click",params);
            }
        });

        // Progress for the first load is shown here, and loadTitles skips it while firstLoad is
        // true, so it is not shown twice.
        showProgress(null);
        // 延时获取数据
        ViewUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the 400 ms delay the activity may be gone or finishing, so loading is
                // skipped.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                loadTitles();
                // Cleared only after the first call, so later calls from retry show progress
                // themselves.
                firstLoad = false;
            }
        }, 400);
    }


    /**
     * Requests the tab titles with classid "0" and builds one NewsListFragment page per title.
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
                        // Ignores responses that arrive after the activity is gone or finishing.
                        if(getActivity() == null || getActivity().isFinishing()){
                            return;
                        }
                        NewsTitleTempModel model = null;
                        // Parses only when code is 0. A parse failure leaves model null, so the
                        // existing titleList, or an empty list, is used instead.
                        if (response.code == 0) {
                            try {
                                model = BaseFragment.gson.fromJson(response.content, NewsTitleTempModel.class);
                            } catch (Exception e) {

                            }
                        }
                        if (model != null) {
                            NewsTabData.titleList = model.list;
                        }
                        if (NewsTabData.titleList == null) {
                            NewsTabData.titleList = new ArrayList<ParentNewsTitleModel>();
                        }
                        ParentNewsTitleModel homeModel = new ParentNewsTitleModel();
                        homeModel.name = "首页";
                        List<NewsTitleModel> children = new ArrayList<>();
                        children.add(new NewsTitleModel());
                        homeModel.children = children;
                        // The home tab is always inserted at position 0, with one empty child, so
                        // server titles start at position 1.
                        NewsTabData.titleList.add(0, homeModel);
                        for (int i = 0; i < NewsTabData.titleList.size(); i++) {
                            TabPagerAdapter.PageInfo frag = new TabPagerAdapter.PageInfo();
                            frag.fragmentClass = NewsListFragment.class;
                            Bundle arg = new Bundle();
                            // Each page gets its position in NewsTabData.titleList, so the list
                            // order must match the page order.
                            arg.putInt("index", i);
                            frag.arguments = arg;
                            fragmentList.add(frag);
                        }
                        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragmentList);
                        // Tab labels are taken before the placeholder pass below, so renamed
                        // entries still show their server names.
                        for (int i = 0; i < NewsTabData.titleList.size(); i++) {
                            pagerAdapter.titles.add(NewsTabData.titleList.get(i)
                                    .name);
                        }
                        // 没有子项的标题用占位项填充
                        for (int i = 0; i < NewsTabData.titleList.size(); i++) {
                            ParentNewsTitleModel parent = NewsTabData.titleList.get(i);
                            // Every entry ends up with at least one child; an entry with null
                            // children gets one empty child and is renamed only in the data.
                            if (parent.children == null) {
                                parent.name = "占位";
                                List<NewsTitleModel> children2 = new ArrayList<>();
                                children2.add(new NewsTitleModel());
                                parent.children = children2;
                            }
                        }
                        // The adapter is attached only after titleList is complete, because pages
                        // read it by index.
                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setupWithViewPager(viewPager);
                        tabLayout.initCustomTabItem(viewPager);
                        tabLayout.setDefaultSelected(0);
                        hideProgress();
                    }

                    @Override
                    public void onFailure(String msg, HttpError errorCode) {
                        hideProgress();
                        // Retry calls loadTitles again; firstLoad is already false then, so
                        // progress is shown.
                        showNoNetView(new OnRetryListener() {
                            @Override
                            public void onRetry(View noNetView) {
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
            EventBus.dispatch("ACTION_FRAGMENT_ON_HIDE", null);
        }
    }

    @Override
    public void onFragmentMessage(String action, Bundle extra) {
        super.onFragmentMessage(action, extra);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_icon:
                PageRouter.openSearch(getActivity(), "news");
                StatHelper.onEvent("newssearchclick");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleList is static, so it is cleared on create and destroy to stop a new instance from
        // reusing old tabs.
        NewsTabData.titleList = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NewsTabData.titleList = null;
    }

    /**
     * JSON shape of the titles response: the tab entries sit under "list".
     */
    @Keep()
    public static class NewsTitleTempModel {
        @Keep()
        public List<ParentNewsTitleModel> list;
    }
}
