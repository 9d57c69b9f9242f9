/*
 * Hosts a tabbed ViewPager whose tabs are loaded from the server. onViewCreated binds the pager
 * and tab bar, places the tab bar below the status bar, logs an analytics event and then calls
 * getTabData. getTabData fetches the tab list asynchronously. parseData stores the list in the
 * shared MainPageHelper.discoverTabs and preloads the tab images. setViewPagerAdapterData then
 * maps each tab's jump_data to a fragment class and builds or refreshes the adapter. Any failure
 * shows a no-network view whose retry click runs getTabData again.
 */
package com.qihoo.wargame.uimodule.main.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.httpwork.BaseModel;
import com.qihoo.wargame.uimodule.main.clan.ClanFragment;
import com.qihoo.wargame.uimodule.main.discover.DiscoverTabModel;
import com.qihoo.wargame.uimodule.main.discover.live.DiscoverLiveParantFragment;
import com.qihoo.wargame.uimodule.market.home.MarketFragment;
import com.qihoo.wargame.widget.tablayout.GameCommonTabLayout3;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import bus.LiveDataBus;
import app.collect.Analytics;
import base.EventBus;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import indicator.TabIndicatorHelper;
import app.listener.DebouncedClickListener;
import mainpage.MainPageHelper;
import pager.TabFragmentAdapter;
import app.ui.ToastHelper;
import upload.ApiUrls;
import upload.HttpHelper;
import app.util2.AppUtils;

/**
 * 发现 页
 */
public class MainFirstFragment extends BaseFragment {
    private static final Class[] TAB_FRAG_CLASS = new Class[]{
            DiscoverRecommendFragment.class,
            DiscoverLiveParantFragment.class,
            DiscoverRankingFragment.class,
            ClanFragment.class,
            MarketFragment.class,
            };
    /**
     * Page descriptors, one per kept tab, in tab order; cleared and refilled on each load rather
     * than replaced.
     */
    private List<TabFragmentAdapter.PageInfo2> mFragList = new ArrayList<>();
    //viewPager
    private ViewPager mViewPager;
    private TabFragmentAdapter mPagerAdapter;
    private GameCommonTabLayout3 mTabLayout;
    /**
     * Updated by the page listener and read by onBroadcastReceiver to find the current page title.
     */
    private int mSelectPosition = 0;
    /**
     * Set by setViewPagerCurrentItem when the pager does not exist yet; applied only when the
     * adapter is first created.
     */
    private int mDefaultSelectPosition = 0;

    @Override
    public int getContentLayout() {
        return R.layout.main_first_frag_layout;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Offline, it shows the no-network view and sends no request. The success callback returns
     * early if the activity is gone, and it builds the pager only when parseData reports success.
     */
    private void getTabData() {
        if (!AppUtils.isNetworkAvailable()) {
            showNoNetView();
            return;
        }
        showProgress(null);
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.getAsync(getContext(), ApiUrls.appTabBandUrl, params, new ResponseCallback() {
            @Override
            public void onFailure(String s, HttpError httpError) {
                showNoNetView();
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideProgress();
                if (parseData(response)) {
                    setViewPagerAdapterData();
                }
            }
        });
    }

    /**
     * The body is parsed before the code is checked. A nonzero code, a null or empty tab list, or
     * any exception (including a null tabModel) shows the no-network view and returns false,
     * leaving discoverTabs unchanged. Only a non-empty list replaces the shared tab list.
     */
    private boolean parseData(ApiResponse response) {
        TabModel tabModel;
        try {
            tabModel = gson.fromJson(response.body, TabModel.class);
            if (response.code != 0) {
                showNoNetView();
                return false;
            }
            if (tabModel.data != null && tabModel.data.size() > 0) {
                MainPageHelper.discoverTabs = tabModel.data;
            } else {
                showNoNetView();
                return false;
            }
        } catch (Exception e) {
            showNoNetView();
            return false;
        }
        // Collects three image URLs per tab, so 5 tabs give 15 entries. Only non-empty entries
        // that start with "http" are preloaded into Glide's caches.
        List<String> cacheList = new ArrayList<>();
        for (int i = 0; i < MainPageHelper.discoverTabs.size(); i++) {
            cacheList.add(MainPageHelper.discoverTabs.get(i).selectImage);
            cacheList.add(MainPageHelper.discoverTabs.get(i).normalImage);
            cacheList.add(MainPageHelper.discoverTabs.get(i).unselectImage);
        }
        // 预加载tab图片
        for (int i = 0; i < cacheList.size(); i ++) {
            if (!TextUtils.isEmpty(cacheList.get(i)) && cacheList.get(i).startsWith("http")) {
                Glide.with(getContext()).load(cacheList.get(i)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).preload();
            }
        }
        return true;
    }

    /**
     * Runs again on every successful reload, so both lists are cleared first to keep a reload from
     * appending to the previous pages and titles.
     */
    private void setViewPagerAdapterData() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mFragList.clear();
        if (mPagerAdapter != null) {
            mPagerAdapter.titles.clear();
        }
        // Tabs with a missing or unknown jump_data are first removed from the shared list. This keeps
        // discoverTabs, mFragList and the titles aligned by position. A null jump_data is removed
        // before the switch, since switching on a null String throws.
        Iterator<DiscoverTabModel> iterator = MainPageHelper.discoverTabs.iterator();
        while (iterator.hasNext()) {
            DiscoverTabModel model = iterator.next();
            if (model.jump_data == null) {
                iterator.remove();
                continue;
            }
            switch (model.jump_data) {
                case "1":
                case "2":
                case "3":
                case "4":
                case "5":
                    break;
                default:
                    iterator.remove();
                    break;
            }
        }
        // After the filter above, each remaining tab's jump_data is one of "1" to "5". The "index"
        // argument is the tab's position in discoverTabs.
        for (int i = 0; i < MainPageHelper.discoverTabs.size(); i++) {
            TabFragmentAdapter.PageInfo2 pageInfo = new TabFragmentAdapter.PageInfo2();
            switch (MainPageHelper.discoverTabs.get(i).jump_data) {
                case "1":
                    pageInfo.fragmentClass = DiscoverRecommendFragment.class;
                    break;
                case "2":
                    pageInfo.fragmentClass = DiscoverLiveParantFragment.class;
                    break;
                case "3":
                    pageInfo.fragmentClass = DiscoverRankingFragment.class;
                    break;
                case "4":
                    pageInfo.fragmentClass = ClanFragment.class;
                    break;
                case "5":
                    pageInfo.fragmentClass = MarketFragment.class;
                    break;
            }
            // Titles are added for every entry of discoverTabs, so pages and titles stay aligned
            // only as long as no tab is skipped here.
            if (pageInfo.fragmentClass == null) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            pageInfo.arguments = bundle;
            mFragList.add(pageInfo);
        }
        // On the first load the adapter, indicator and tab layout are wired up once. Later loads
        // take the else branch and only refill the titles and notify the adapter.
        if (mPagerAdapter == null) {
            mPagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragList);
            for (int i = 0; i < MainPageHelper.discoverTabs.size(); i++) {
                mPagerAdapter.titles.add(MainPageHelper.discoverTabs.get(i).title);
            }
            TabIndicatorHelper helper = new TabIndicatorHelper(getActivity());
            helper.setMode(0);
            helper.attach(mViewPager);
            mViewPager.setAdapter(mPagerAdapter);
            // The limit equals the page count, for example 5 for five tabs, so every page stays
            // created while switching tabs.
            mViewPager.setOffscreenPageLimit(mFragList.size());
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.initCustomTabItem(MainPageHelper.discoverTabs);
            // Uses the position stored by an earlier setViewPagerCurrentItem call, or 0.
            mTabLayout.setDefaultSelected(mDefaultSelectPosition);
        } else {
            for (int i = 0; i < MainPageHelper.discoverTabs.size(); i++) {
                mPagerAdapter.titles.add(MainPageHelper.discoverTabs.get(i).title);
            }
            mPagerAdapter.notifyDataSetChanged();
        }
    }

	/**
	 * Views must be bound before getTabData runs, because the load's callbacks use mViewPager and
	 * mTabLayout.
	 */
	@Override
	public void onViewCreated(Bundle savedInstanceState, View v) {

		mViewPager = v.findViewById(R.id.main_first_view_pager);
		mTabLayout = v.findViewById(R.id.main_first_tab_layout);
		mTabLayout.setViewPager(mViewPager);
		mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLayout.getLayoutParams();
		// The tab bar's top margin is the status bar height plus a fixed dimension; for example,
		// 24 px plus 10 px gives 34 px.
		layoutParams.topMargin = AppUtils.getStatusBarHeight(getContext()) + getResources().getDimensionPixelSize(R.dimen.home_tab_margin_top);
		mTabLayout.setLayoutParams(layoutParams);
		// Logs tab 0 once as the initial view; later selections are logged by the listener below.
		HashMap<String, String> eventParams = new HashMap<>();
		eventParams.put("guidetabID", "0");
		Analytics.trackEvent("guideclick", eventParams);

		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				HashMap<String, String> map = new HashMap<>();
				mSelectPosition = position;
				map.put("guidetabID", "" + position);
				Analytics.trackEvent("guideclick", map);
			}
		});

		getTabData();
	}

    /**
     * Does nothing once the activity is destroyed. The debounced retry checks the network again:
     * if it is back, the no-network view is hidden and the tabs are fetched again; otherwise a
     * toast is shown.
     */
    private void showNoNetView() {
        if (ActivityCompatHelper.isDestroy(getActivity())) {
            return;
        }
        showNoNetView(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {
                if (ActivityCompatHelper.isDestroy(getActivity())) {
                    return;
                }
                if (AppUtils.isNetworkAvailable()) {
                    hideNoNetView();
                    getTabData();
                } else {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                }
            }
        });
    }

    /**
     * Publishes the hidden state under "hidden" so other components can follow this fragment's
     * visibility.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden", hidden);
        EventBus.send("ACTION_MAIN_FIRST_FRAG_HIDE", bundle);
    }

    /**
     * 点击首页tab 通知刷新市场子tab 列表
     */
    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // Acts only when the main tab at index 0 is chosen while this fragment is visible and its
        // UI exists. It sends the current page's title, not its position, and stops if there is no
        // adapter or no title.
        if ("ACTION_MAIN_TAB_SELECTED".equals(action)) {
            if (bundle.getInt("index") == 0 && isVisibleToUsers() && isUIExists()) {
                PagerAdapter adapterBase = mViewPager.getAdapter();
                if (adapterBase == null) {
                    return;
                }
                CharSequence pageTitle = adapterBase.getPageTitle(this.mSelectPosition);
                if (pageTitle == null) {
                    return;
                }
                LiveDataBus.instance.with("ACTION_NOTIFY_MARKET_LIST_REFRESH").post(pageTitle.toString());
            }
        }
    }


    /**
     * Once the pager exists, an index outside the loaded pages is ignored; while no tabs are
     * loaded, mFragList is empty and every index is dropped. Before the pager exists, the index is
     * stored with negatives clamped, so -3 becomes 0.
     */
    public void setViewPagerCurrentItem(int index) {
        if (mViewPager != null) {
            if (index < 0 || index >= mFragList.size()) {
                return;
            }
            mViewPager.setCurrentItem(index);
        } else {
            mDefaultSelectPosition = Math.max(index, 0);
        }
    }

    /**
     * Gson target for the tab response. A null data field is treated as a failure by parseData.
     */
    @Keep
    public static final class TabModel extends BaseModel {
        public List<DiscoverTabModel> data;

        private TabModel() {
            data = null;
        }
    }

}
