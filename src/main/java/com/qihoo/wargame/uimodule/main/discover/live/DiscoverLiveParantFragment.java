/*
 * Hosts two live-stream child fragments, one per source, in a single slot, with a toggle button to
 * switch between them. On view creation, initView builds the child router and binds the views.
 * dealParams then reads the live setting and lets showIndex choose the start tab, and showTab
 * applies it. The chosen tab is kept in the static mCurrentIndex, which the click handler and
 * onVisibleFirst read back. On each visible event, and when the outer pager selects this page, it
 * restyles the parent's tab bar and sets the status bar mode.
 */
package com.qihoo.wargame.uimodule.main.discover.live;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.main.discover.DiscoverTabModel;
import com.qihoo.wargame.widget.tablayout.GameCommonTabLayout3;
import com.qihoo.wg.wotbox.an.R;

import re.FragmentRouter;

import app.util2.StatusBarUtils;
import app.live.ui.DiscoverLiveLoader;

/**
 * 直播分类父页fragment
 */
public class DiscoverLiveParantFragment extends BaseFragment {
    // 第一个tab：虎牙直播
    public static final int TAB_FIRST = 0;
    // 第二个tab：斗鱼直播
    public static final int TAB_SECOND = 1;

    /**
     * Static, so it is shared by all instances and kept when the view is recreated. dealParams
     * overwrites it before every showTab.
     */
    public static int mCurrentIndex = 0;

    private GameCommonTabLayout3 mTabLayout;
    private RelativeLayout mTabBg;
    private float mTabBgAlpha;
    /**
     * The order must match TAB_FIRST and TAB_SECOND, because the router is indexed by those
     * values.
     */
    private final Class[] FRAGMENTS = {DiscoverLiveByHyFragment.class, DiscoverLiveByDyFragment.class};
    private FragmentRouter mFragHelper;

    //虎牙 1：显示tab 0：不显示； 斗鱼1：显示tab 0：不显示; 是否置顶stick 1：是 0：否
    private String mDyShow = "0";
    /**
     * These "0" defaults apply when getLiveSetting returns null; showIndex then chooses TAB_FIRST
     * with one tab.
     */
    private String mHyShow = "0";
    private String mStick = "0";
    private LinearLayout mSwitchParentLayout;
    private ImageView mLiveTabBg;
    private TextView mSwitchTabText;

    @Override
    public int getContentLayout() {
        return R.layout.discover_live_parent_frag_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View rootView) {
        // Order matters. dealParams needs the views from initView, and showTab needs
        // mCurrentIndex as set by showIndex.
        initView(rootView);
        dealParams();
        showTab(mCurrentIndex);
        //处理父fragment切换以后的状态
        final ViewPager vp = getParentFragment().getView().findViewById(R.id.main_first_view_pager);
        // The -1 default matches no pager position, so without an "index" argument the listener
        // below does nothing.
        final int index = getArguments().getInt("index", -1);
        addPagerListenerForView(vp, new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (index == position) {
                    StatusBarUtils.setStatusBarLightMode(getActivity().getWindow(), false);
                }
            }
        });
    }

    /**
     * 根据配置信息，判断显示哪个tab
     */
    private void dealParams() {
        DiscoverTabModel.LiveSetting liveSetting = DiscoverLiveLoader.getLiveSetting();
        if (liveSetting != null) {
            mDyShow = liveSetting.dy_show;
            mHyShow = liveSetting.hy_show;
            mStick = liveSetting.stick;
        }
        int index = showIndex();
        // The toggle appears only when showIndex returns 2, meaning both sources are enabled.
        // INVISIBLE keeps its layout space.
        if (index < 2) {
            mSwitchParentLayout.setVisibility(View.INVISIBLE);
        } else {
            mSwitchParentLayout.setVisibility(View.VISIBLE);
        }
    }


    private void initView(View rootView) {
        // 初始化子fragment管理对象
        mFragHelper = new FragmentRouter(getChildFragmentManager(), FRAGMENTS);
        mSwitchParentLayout = rootView.findViewById(R.id.switch_live_parent_ll);
        mLiveTabBg = rootView.findViewById(R.id.live_head_bg_set);
        mSwitchTabText = rootView.findViewById(R.id.switch_live_btn);
        mSwitchParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between the two tabs; any other index is ignored.
                if (mCurrentIndex == TAB_FIRST) {
                    showTab(TAB_SECOND);
                } else if (mCurrentIndex == TAB_SECOND) {
                    showTab(TAB_FIRST);
                }
            }
        });
    }

    /**
     * 显示指定的tab
     */
    public void showTab(int index) {
        mCurrentIndex = index;
        switchUI(index);
        // Gives the chosen child a new bundle with TYPE=1; both tabs receive the same value.
        setArguments(mFragHelper.getFragment(index), 1);
    }

    private void setArguments(BaseFragment fragment, int tag) {
        Bundle b = new Bundle();
        b.putInt("TYPE", tag);
        fragment.setArguments(b);
    }

    @Override
    public void onVisible() {
        super.onVisible();

        // The parent's tab bar and status bar are restyled on every visible event, not only the
        // first.
        resetTab();
    }

    @Override
    public void onVisibleFirst() {
        super.onVisibleFirst();
        // A visible toggle means both sources are on. The recommended list is refreshed for the
        // current tab's source: true when the second tab is showing.
        if (mSwitchParentLayout.getVisibility() == View.VISIBLE) {
            boolean isDyShow = (mCurrentIndex == TAB_SECOND);
            DiscoverLiveLoader.refreshRecommendLives(getActivity(), isDyShow);
        }
    }

    /**
     * 恢复Tab UI
     */
    private void resetTab() {
        // The parent's views are looked up on every call, not cached between visits.
        mTabBg = getParentFragment().getView().findViewById(R.id.tab_bg);
        mTabLayout = getParentFragment().getView().findViewById(R.id.main_first_tab_layout);
        if (isUIExists() && isVisibleToUsers()) {

            // Clamps to [0, 1], the fraction range used by ArgbEvaluator.
            if (mTabBgAlpha < 0f) {
                mTabBgAlpha = 0f;
            } else if (mTabBgAlpha > 1f) {
                mTabBgAlpha = 1f;
            }
            mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_WHITE);
            ArgbEvaluator evaluator = new ArgbEvaluator();
            // Blends from 0 (transparent) to opaque white. At the field's default of 0 the result
            // is 0, so the bar background is fully transparent.
            Integer ret = (Integer) evaluator.evaluate(mTabBgAlpha, 0, 0xffffffff);
            mTabBg.setBackgroundColor(ret);
            StatusBarUtils.setStatusBarLightMode(getActivity().getWindow(), false);
        }
    }

    /**
     * 判断显示哪个tab
     * @return 1:显示一个tab 2:显示两个tabs
     */
    private int showIndex() {
        // Cases: both "0" gives the first tab and 1. Both "1" lets stick pick the tab and returns
        // 2. Only one "1" selects that source and returns 1. If neither is "1" and they are not
        // both "0" (for example null and "0"), mCurrentIndex is left as it was.
        if ("0".equals(mDyShow) && "0".equals(mHyShow)) {
            mCurrentIndex = TAB_FIRST;
            return 1;
        } else if ("1".equals(mHyShow) && "1".equals(mDyShow)) {
            if ("1".equals(mStick)) {
                mCurrentIndex = TAB_SECOND;
            } else {
                mCurrentIndex = TAB_FIRST;
            }
            return 2;
        } else {
            if ("1".equals(mHyShow)) {
                mCurrentIndex = TAB_FIRST;
            }
            if ("1".equals(mDyShow)) {
                mCurrentIndex = TAB_SECOND;
            }
        }
        return 1;
    }

    /**
     * 切换UI
     * @param showType 显示哪一页
     */
    private void switchUI(int showType) {
        // Null checks let this run before initView has bound the views. Indexes other than the two
        // tabs change nothing.
        if(mLiveTabBg !=null){
            if(showType ==TAB_FIRST){
                mLiveTabBg.setBackgroundResource(R.drawable.hy_live_bg3x);
            } else if (showType ==TAB_SECOND) {
                mLiveTabBg.setBackgroundResource(R.drawable.dy_live_bg3x);
            }
        }
        if(mSwitchTabText !=null){
            if(showType ==TAB_FIRST){
                // The label names the other source, the one a tap switches to.
                mSwitchTabText.setText("斗鱼直播");
            }else if(showType ==TAB_SECOND){
                mSwitchTabText.setText("虎牙直播");
            }
        }
    }
}
