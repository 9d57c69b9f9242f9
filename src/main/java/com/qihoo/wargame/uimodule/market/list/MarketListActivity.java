/*
 * A stand-alone screen showing the market tabs. onCreate sets up the back button, a transparent
 * status bar and the header padding, then builds one MarketListSubFragment per menu entry of the
 * system config. If the config has no menus, it shows an empty view whose click reloads through
 * AdvLoader, and a successful result is passed to setupTabs. findCachedView memoises lookups, so
 * the repeated lookups of the pager and header reach findViewById only once each, provided the
 * view exists.
 */
package com.qihoo.wargame.uimodule.market.list;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.indicator.IndicatorBindingsKt;


import com.qihoo.magicindicator.MagicIndicator;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigTankWikiAdv;
import com.qihoo.wargame.view.NoScrollViewPager;
import com.qihoo.wg.wotbox.an.R;

import advconfig.AdvLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import base.BaseActivity;

import app.res.ResourceIds;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util2.AppUtils;
import app.util2.StatusBarUtils;

public final class MarketListActivity extends BaseActivity {
    @NotNull
    public final ArrayList<String> typeTitles = new ArrayList<>();

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Returns the cached view for the id, or looks it up and caches it. A missing view is not
     * cached, so later calls search again and return null until the view exists.
     */
    @Nullable
    public View findCachedView(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_shop_list_layout);
        getTitleHelper().hide();

        ImageView backBtn = (ImageView) findCachedView(ResourceIds.back_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(view -> MarketListActivity.this.finish());
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Colour 0 is fully transparent in ARGB, matching the transparent window background set
        // next.
        StatusBarUtils.setStatusBarColor(MarketListActivity.this, 0);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        StatusBarUtils.setLightStatusBar(getWindow(), false);
        FrameLayout frameLayout = (FrameLayout) findCachedView(ResourceIds.header_layout);
        if (null != frameLayout) {
            frameLayout.post(() -> {
                // The default top padding is 44 dp plus 10 dp. When a status bar height is
                // reported, it becomes that height plus 10 dp; for example, 72 px plus 30 px gives
                // 102 px where dp2px(10) is 30. Bottom padding stays at 15 dp.
                int topMargin = AppUtils.dp2px(44.0F) + AppUtils.dp2px(10.0F);
                int bottomMargin = AppUtils.dp2px(15.0F);
                int statusBarHeight = AppUtils.getStatusBarHeight(MarketListActivity.this);
                if (statusBarHeight != 0) {
                    topMargin = statusBarHeight + AppUtils.dp2px(10.0F);
                }
                FrameLayout header = (FrameLayout) findCachedView(ResourceIds.header_layout);
                if (header != null) {
                    header.setPadding(0, topMargin, 0, bottomMargin);
                }
            });
        }
        // Shared with the retry callback. Its isEmpty check stops a later successful retry from
        // appending another set of pages.
        final ArrayList<Fragment> fragmentList = new ArrayList<>();
        SysConfigTankWikiAdv tankWikiAdvConfig = SysConfigMgr.ins().getTankWikiAdvConfig();
        if (null != tankWikiAdvConfig && null != tankWikiAdvConfig.menus) {
            setupTabs(tankWikiAdvConfig, fragmentList);
        } else {
            // hideEmptyView runs on any successful load, even when the result cannot build tabs. A
            // failed load leaves the empty view in place.
            showEmptyView("", view -> AdvLoader.INSTANCE.load(MarketListActivity.this, (isSuccess, adv) -> {
                if (isSuccess) {
                    hideEmptyView();
                    if (null != adv && null != adv.menus && fragmentList.isEmpty() && !TextUtils.isEmpty(adv.jump_data) && !TextUtils.isEmpty(adv.jump_type)) {
                        setupTabs(adv, fragmentList);
                    }
                }
            }));
        }
    }

    /**
     * Appends pages and titles, mapping refresh as in the home fragment. It then attaches the
     * pages to the pager through the support fragment manager, keeps every page alive off screen,
     * and binds the indicator to the pager with the titles.
     */
    public final void setupTabs(SysConfigTankWikiAdv sysConfig, ArrayList<Fragment> fragmentList) {
        hideEmptyView();
        List<SysConfigTankWikiAdv.MarketShopType> typeListBean = sysConfig.menus;
        for (SysConfigTankWikiAdv.MarketShopType subBean : typeListBean) {
            fragmentList.add(MarketListSubFragment.Companion.newInstance(subBean.code, subBean.refresh != null ? subBean.refresh.equals("1") : null));
            typeTitles.add(subBean.title);
        }
        final NoScrollViewPager viewPager = (NoScrollViewPager) findCachedView(ResourceIds.view_pager);
        if (viewPager != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            IndicatorBindingsKt.setFragmentAdapter(viewPager, supportFragmentManager, fragmentList);
        }
        final NoScrollViewPager vp = (NoScrollViewPager) findCachedView(ResourceIds.view_pager);
        if (vp != null) {
            vp.setOffscreenPageLimit(fragmentList.size());
        }
        final MagicIndicator magicIndicator = (MagicIndicator) findCachedView(ResourceIds.magic_indicator);
        if (null != magicIndicator) {
            IndicatorBindingsKt.bindViewPager(magicIndicator, MarketListActivity.this, (NoScrollViewPager) findCachedView(ResourceIds.view_pager), typeTitles, MarketListIndexListener.INSTANCE);
        }
    }
}
