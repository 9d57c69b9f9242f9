/*
 * Sets up the news pager with a single tab built locally. The first time the fragment becomes
 * visible, it creates one parent title holding one placeholder child and publishes that list
 * through the static NewsStatus.parentTitles. It then registers one NewsChildFragment page with
 * index 0 in a TabFragmentAdapter bound to the ViewPager. Child pages such as
 * NewsChildChildFragment read NewsStatus.parentTitles in their onCreate, so the list is set before
 * the adapter is attached. onDestroy nulls that static list, and lookups made after that fail
 * their checks.
 */
package com.qihoo.wargame.uimodule.main.news;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dallevex.berry.client.R;
import com.qihoo.wargame.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import pager.TabFragmentAdapter;

public class NewNewsFragment extends BaseFragment {
    private static final String TAG = "NewNewsFragment";
    private View mRootView;
    private ViewPager mViewPager;
    private TabFragmentAdapter mPagerAdapter;
    /**
     * Page descriptors handed to the adapter; getData appends to this list and onDestroy empties
     * it.
     */
    private final List<TabFragmentAdapter.PageInfo2> mFragList = new ArrayList<>();

    @Override
    public int getContentLayout() {
        return com.qihoo.wg.wotbox.an.R.layout.main_second_frag_layout_new;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View rootView) {
        mRootView = rootView;
        mViewPager = rootView.findViewById(R.id.view_pager);
        // A limit of 100 keeps up to 100 pages on each side of the current one alive, so swiping
        // between tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(100);
    }

    @Override
    public void onVisibleFirst() {
        super.onVisibleFirst();
        // getData repeats this same guard itself, so a call from anywhere else is covered too.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getData();
        }
    }

    private void getData() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // 创建本地首页标题模型，并添加到parentTitles
        List<ParentNewsTitleModel> parentTitles = new ArrayList<>();
        ParentNewsTitleModel homePageModel = new ParentNewsTitleModel();
        homePageModel.name = "首页";
        // 初始化首页的children子模型
        List<NewsTitleModel> homeChildren = new ArrayList<>();
        homeChildren.add(new NewsTitleModel()); // 至少1个子模型，避免null
        homePageModel.children = homeChildren;
        // The home entry sits at position 0, and NewsChildChildFragment treats parent index 0 as
        // the home feed.
        parentTitles.add(0, homePageModel);

        // 保存标题数据到NewsStatus
        NewsStatus.parentTitles = parentTitles;

        // 创建首页Fragment信息
        TabFragmentAdapter.PageInfo2 homePageInfo = new TabFragmentAdapter.PageInfo2();
        homePageInfo.fragmentClass = NewsChildFragment.class;
        Bundle homePageArgs = new Bundle();
        homePageArgs.putInt("index", 0); // 首页索引为0
        homePageInfo.arguments = homePageArgs;
        mFragList.add(homePageInfo);

        // 初始化适配器并添加首页标题
        mPagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragList);
        mPagerAdapter.titles.add("首页");

        // 确保首页标题模型的children正常（避免null导致崩溃）
        ParentNewsTitleModel defaultModel = parentTitles.get(0);
        if (defaultModel.children == null) {
            defaultModel.name = "占位";
            List<NewsTitleModel> defaultChildren = new ArrayList<>();
            defaultChildren.add(new NewsTitleModel());
            defaultModel.children = defaultChildren;
        }

        // 设置适配器到ViewPager
        mViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mViewPager != null) {
            // Detaching the adapter releases the pager's hold on it, and the fields are cleared so
            // the destroyed view is not kept.
            mViewPager.setAdapter(null);
            mViewPager = null;
        }
        mRootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清空数据
        NewsStatus.parentTitles = null;
        mFragList.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
