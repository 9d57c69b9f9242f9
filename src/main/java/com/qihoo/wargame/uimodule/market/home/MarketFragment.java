/*
 * Builds the market home page inside a parent fragment. On first visibility it reads the menu list
 * from SysConfigMgr's tank-wiki ad config and creates one MarketListSubFragment per entry. It then
 * binds those pages to a view pager and a tab indicator. When the config or its menus are missing,
 * it shows an empty view whose click asks AdvLoader for the config again. isLoadSuccess is the
 * shared state that setTabBgColor reads to switch the header between a white, dark-text look on
 * failure and a transparent, white-text look on success. onViewCreated has to run first so the
 * header views being styled are found.
 */
package com.qihoo.wargame.uimodule.market.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.indicator.IndicatorBindingsKt;

import homemarket.HomeMarketPresenter;

import com.qihoo.architecure.mvp.BaseMVPFragment;
import com.qihoo.magicindicator.MagicIndicator;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigTankWikiAdv;
import com.qihoo.wargame.uimodule.market.list.MarketListSubFragment;
import com.qihoo.wargame.view.NoScrollViewPager;
import com.qihoo.wargame.widget.tablayout.GameCommonTabLayout3;
import com.qihoo.wg.wotbox.an.R;

import advconfig.AdvLoader;

import java.util.ArrayList;
import java.util.List;

import app.res.ResourceIds;

import org.jetbrains.annotations.NotNull;

import app.util2.AppUtils;
import app.util2.StatusBarUtils;

public final class MarketFragment extends BaseMVPFragment<HomeMarketPresenter> {
    @NotNull
    private final ArrayList<String> mTypeListStr = new ArrayList<>();
    /**
     * Starts true, is set false when no menu config is available, and is set back to true in
     * initView.
     */
    private boolean isLoadSuccess = true;

    private GameCommonTabLayout3 mTabLayout;
    private RelativeLayout mTabBg;

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        FragmentActivity activity = getActivity();
        if (null == activity) {
            //Fragment 已经不在当前页面
            return;
        }

        // Both header views live outside this fragment's own layout: the tab background in the
        // activity and the tab layout in the parent fragment's view. Either may be null, so
        // setTabBgColor checks each one.
        mTabBg = activity.findViewById(R.id.tab_bg);
        Fragment parentFragment = getParentFragment();
        mTabLayout = parentFragment == null || parentFragment.getView() == null ? null : parentFragment.getView().findViewById(R.id.main_first_tab_layout);
    }

    @Override
    public void onVisibleExceptFirst() {
        super.onVisibleExceptFirst();
        // Reapplies the header styling from isLoadSuccess on each later visit to this page.
        setTabBgColor();
    }

    @Override
    public void onVisibleFirst() {
        super.onVisibleFirst();
        // Created once and captured by the retry callback. Its isEmpty check stops repeated
        // retries from adding a second set of tabs after one has succeeded.
        final ArrayList<Fragment> fragmentList = new ArrayList<>();
        SysConfigTankWikiAdv tankWikiAdvConfig = SysConfigMgr.ins().getTankWikiAdvConfig();
        if (null != tankWikiAdvConfig && null != tankWikiAdvConfig.menus) {
            initView(tankWikiAdvConfig, fragmentList);
        } else {
            isLoadSuccess = false;
            setTabBgColor();
            // Each tap on the empty view starts a new load. A failed load keeps the failure
            // styling. A successful one builds tabs only when the result has menus and non-empty
            // jump_data and jump_type.
            showEmptyView("", view -> AdvLoader.INSTANCE.load(getActivity(), (isSuccess, adv) -> {
                if (isSuccess) {
                    if (null != adv && null != adv.menus && fragmentList.isEmpty() && !TextUtils.isEmpty(adv.jump_data) && !TextUtils.isEmpty(adv.jump_type)) {
                        initView(adv, fragmentList);
                    }
                } else {
                    isLoadSuccess = false;
                    setTabBgColor();
                }
            }));
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_home_market_layout;
    }

    /**
     * Marks the page loaded, restores the transparent header and hides the empty view before
     * adding pages.
     */
    private void initView(SysConfigTankWikiAdv sysConfig, ArrayList<Fragment> fragmentList) {
        isLoadSuccess = true;
        setTabBgColor();
        hideEmptyView();
        List<SysConfigTankWikiAdv.MarketShopType> typeListBean = sysConfig.menus;
        for (SysConfigTankWikiAdv.MarketShopType subBean : typeListBean) {
            // A refresh value of "1" gives true, any other string gives false, and null passes
            // null, which newInstance stores as false.
            fragmentList.add(MarketListSubFragment.Companion.newInstance(subBean.code, subBean.refresh != null ? subBean.refresh.equals("1") : null));
            mTypeListStr.add(subBean.title);
        }
        // The pager and indicator are bound after a 200 ms delay. The activity and view are
        // checked again because the fragment may have been detached in the meantime.
        AppUtils.getMainHandler().postDelayed(() -> {
            final FragmentActivity activity = getActivity();
            if (activity != null && getView() != null) {
                final NoScrollViewPager viewPager = getView().findViewById(ResourceIds.view_pager);
                if (viewPager != null) {
                    IndicatorBindingsKt.setFragmentAdapter(viewPager, getChildFragmentManager(), fragmentList);
                }
                final NoScrollViewPager vp = getView().findViewById(ResourceIds.view_pager);
                if (vp != null) {
                    // The limit equals the page count, so with 3 menus all 3 sub-fragments are
                    // kept rather than destroyed when off screen.
                    vp.setOffscreenPageLimit(fragmentList.size());
                }

                final MagicIndicator magicIndicator = getView().findViewById(ResourceIds.magic_indicator);
                if (magicIndicator != null) {
                    IndicatorBindingsKt.bindViewPager(magicIndicator, activity, (NoScrollViewPager) getView().findViewById(ResourceIds.view_pager), mTypeListStr, MarketFragmentIndexListener.INSTANCE);
                }
            }

        }, 200);
    }

    /**
     * On failure: white tab background, light status bar mode on and black tab text. On success:
     * transparent background, light mode off and white text.
     */
    private void setTabBgColor() {
        if (!isLoadSuccess) {
            if (null != mTabBg) {
                mTabBg.setBackgroundColor(Color.WHITE);
            }
            StatusBarUtils.setLightStatusBar(getActivity() != null ? getActivity().getWindow() : null, true);
            if (null != mTabLayout) {
                mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
            }
        } else {
            if (null != mTabBg) {
                mTabBg.setBackgroundColor(Color.TRANSPARENT);
            }
            StatusBarUtils.setLightStatusBar(getActivity() != null ? getActivity().getWindow() : null, false);
            if (null != mTabLayout) {
                mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_WHITE);
            }
        }
    }
}
