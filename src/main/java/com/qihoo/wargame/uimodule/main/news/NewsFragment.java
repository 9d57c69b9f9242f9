/*
 * Hosts the news tab: a tab strip and ViewPager with one NewsChildFragment per top-level category.
 * After the view is created it waits 400 ms, fetches the category list asynchronously, stores it
 * in the static NewsStatus.parentTitles with a blank placeholder category at position 0, and then
 * builds the pages and tab titles from it. Child fragments read that shared list by their "index"
 * argument, so the adapter is attached only after the list is complete. The list is cleared on
 * create and on destroy, and hiding this fragment broadcasts ACTION_FRAGMENT_ON_HIDE.
 */
package com.qihoo.wargame.uimodule.main.news;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.widget.tablayout.GameCommonTabLayout;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.collect.Analytics;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;
import app.util2.SdkLogger;
import app.util2.StatusBarUtils;
import base.EventBus;
import pager.TabFragmentAdapter;
import upload.ApiUrls;
import upload.HttpHelper;

public class NewsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled in getData with one NewsChildFragment page per entry of NewsStatus.parentTitles.
     */
    private List<TabFragmentAdapter.PageInfo2> mFragList = new ArrayList<>();
    private ViewPager mViewPager;
    private GameCommonTabLayout mTabLayout;
    private View mSearchBtn;
    private TabFragmentAdapter mPagerAdapter;
    /**
     * True until the delayed first load starts, so that load does not call showProgress a second
     * time after onViewCreated already did.
     */
    private boolean isFirst = true;

    @Override
    public void onBroadcastReceiver(String action, Bundle params) {
        super.onBroadcastReceiver(action, params);
    }

    @Override
    public int getContentLayout() {
        return R.layout.main_second_frag_layout;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Starting from null means child pages read only the list this instance fetches; while it
        // is null NewsChildFragment builds its own placeholder.
        NewsStatus.parentTitles = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so a later NewsChildFragment outside this tab builds its placeholder instead of
        // reusing these categories.
        NewsStatus.parentTitles = null;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        // With a translucent status bar the layout is pushed down by the status bar height so it
        // is not drawn underneath it.
        if (StatusBarUtils.isTranslucentStatusBar()) {
            View secondFragLayout = view.findViewById(R.id.second_frag_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) secondFragLayout.getLayoutParams();
            params.topMargin = AppUtils.getStatusBarHeight(getContext());
            secondFragLayout.setLayoutParams(params);
        }
        mViewPager = view.findViewById(com.dallevex.berry.client.R.id.view_pager);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mSearchBtn = view.findViewById(R.id.search_icon);
        // A limit of 100 keeps all category pages alive once created.
        mViewPager.setOffscreenPageLimit(100);
        mSearchBtn.setOnClickListener(this);

        Analytics.onEvent("homepagenewsclick");

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> map = new HashMap<>();
                map.put("tabID", "" + position);
                Analytics.onEventWithParams("", map);
            }
        });
        showProgress(null);
        // The fetch waits 400 ms and runs only if the activity still exists and is not finishing.
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getData();
                    isFirst = false;
                }
            }
        }, 400);
    }

    @Override
    public void lazyLoadDataRefresh() {
        SdkLogger.logDebug("NewsFragment", "NewsFragment可见了..........");
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            // The status bar mode is switched only when the main activity reports tab 1 as
            // selected.
            if (mainActivity.getSelectedTab() == 1) {
                StatusBarUtils.setStatusBarMode(getActivity().getWindow(), true);
            }
        }
    }

    private void getData() {
        if (!isFirst) {
            showProgress(null);
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("classid", "0");
        // Fetches the category list with classid 0.
        HttpHelper.getAsync(this.getContext(), ApiUrls.categoryListUrl, paramsMap, new ResponseCallback() {
            @Override
            public void onFailure(String s, HttpError httpError) {
                // On failure the progress is hidden and a no-network view is shown whose click
                // calls getData again.
                hideProgress();
                showNoNetView(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View view) {
                        getData();
                    }
                });
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // A response that arrives after the activity is gone is ignored.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                NewsTitleTempModel newsTitleTempModel = null;
                if (apiResponse.code == 0) {
                    try {
                        newsTitleTempModel = gson.fromJson(apiResponse.content, NewsTitleTempModel.class);
                    } catch (Exception e) {
                    }
                }
                // A nonzero code or a parse failure leaves parentTitles unchanged, and the next
                // check turns a null list into an empty one.
                if (newsTitleTempModel != null) {
                    NewsStatus.parentTitles = newsTitleTempModel.list;
                }
                //如果返回数据为null,则实例化一空的titleModels容器做处理
                if (NewsStatus.parentTitles == null) {
                    NewsStatus.parentTitles = new ArrayList<>();
                }
                // The blank placeholder at position 0 becomes the first tab, which
                // NewsChildFragment treats as the home list; three categories from the server give
                // four pages.
                ParentNewsTitleModel nullModel = new ParentNewsTitleModel();
                nullModel.name = "";
                List<NewsTitleModel> childrens = new ArrayList<>();
                NewsTitleModel newsTitleModel = new NewsTitleModel();
                childrens.add(newsTitleModel);
                nullModel.children = childrens;
                NewsStatus.parentTitles.add(0, nullModel);

                for (int i = 0; i < NewsStatus.parentTitles.size(); i++) {
                    TabFragmentAdapter.PageInfo2 PageInfo2 = new TabFragmentAdapter.PageInfo2();
                    PageInfo2.fragmentClass = NewsChildFragment.class;
                    Bundle b = new Bundle();
                    b.putInt("index", i);
                    PageInfo2.arguments = b;
                    mFragList.add(PageInfo2);
                }
                mPagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragList);
                for (int i = 0; i < NewsStatus.parentTitles.size(); i++) {
                    // Titles are copied before the next loop blanks names, so a category without
                    // children still shows its server name in its tab.
                    mPagerAdapter.titles.add(NewsStatus.parentTitles.get(i).name);
                }

                //如果某项没有子项数据,则启用默认children,确保每项下面都有一个子项
                for (int i = 0; i < NewsStatus.parentTitles.size(); i++) {
                    ParentNewsTitleModel parentNewsTitleModel = NewsStatus.parentTitles.get(i);
                    if (parentNewsTitleModel.children == null) {
                        parentNewsTitleModel.name = "";
                        List<NewsTitleModel> newsTitleModels = new ArrayList<>();
                        NewsTitleModel titleModel = new NewsTitleModel();
                        newsTitleModels.add(titleModel);
                        parentNewsTitleModel.children = newsTitleModels;
                    }
                }

                // Attached last because each NewsChildFragment reads NewsStatus.parentTitles when
                // created.
                mViewPager.setAdapter(mPagerAdapter);
                mTabLayout.setupWithViewPager(mViewPager);
                mTabLayout.initCustomTabItem(mViewPager);
                mTabLayout.setDefaultSelected(0);
                hideProgress();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_icon) {
            // Opens search scoped with "news" and records the click.
            AppJumper.openSearch(getActivity(), "news");
            Analytics.onEvent("newssearchclick");
        }
    }

    @Keep
    public static class NewsTitleTempModel {
        @Keep
        public List<ParentNewsTitleModel> list;

        private NewsTitleTempModel() {}
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding sends ACTION_FRAGMENT_ON_HIDE, with null params; showing sends nothing.
        if (hidden) {
            EventBus.sendEvent("ACTION_FRAGMENT_ON_HIDE", null);
        }
    }
}
