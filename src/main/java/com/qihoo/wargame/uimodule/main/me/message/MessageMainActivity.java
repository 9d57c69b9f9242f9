/*
 * Hosts a two-page message screen, with a message tab and a publish tab, in a ViewPager that is
 * tied to a MagicIndicator tab strip. Views are found through findCachedView, which stores each id
 * it finds. setContentLayout must therefore run before any lookup.
 */
package com.qihoo.wargame.uimodule.main.me.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;

import com.qihoo.magicindicator.MagicIndicator;
import com.qihoo.wargame.uimodule.main.community.message.MessagePublishFragment;
import com.qihoo.wargame.uimodule.main.me.message.tab.MessageCenterCenterTabFragment;
import com.qihoo.wg.wotbox.an.R;

import app.indicator.IndicatorBindingsKt;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import res.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class MessageMainActivity extends BaseActivity {


    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_message_layout);

        // The activity's own back icon replaces the standard title bar.
        getTitleHelper().hide();
        ImageView backButton=(ImageView)this.findCachedView(ViewIds.iv_back);
        if (backButton!=null){
            backButton.setOnClickListener((v)->{
                onCloseClick(this, v);
            });
        }

        // Tab names and fragments are matched by position, so both lists must keep the same order.
        ArrayList<String> tabNames = CollectionsKt.arrayListOf("消息", "发布");
        ArrayList<Fragment> fragments = CollectionsKt.arrayListOf(new MessageCenterCenterTabFragment(), new MessagePublishFragment());
        ViewPager mViewPager = (ViewPager)this.findCachedView(ViewIds.view_pager);
        if (mViewPager != null) {
            FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
            IndicatorBindingsKt.setFragmentAdapter(mViewPager, supportFragmentManager, fragments);
        }

        MagicIndicator indicator = (MagicIndicator)this.findCachedView(ViewIds.magic_indicator);
        if (indicator != null) {
            // This second lookup is served from viewCache. If the pager is missing,
            // checkNotNullExpressionValue throws before the indicator is bound.
            ViewPager view_pager = (ViewPager)this.findCachedView(ViewIds.view_pager);
            Intrinsics.checkNotNullExpressionValue(view_pager, "view_pager");
            // The selection callback does nothing, so switching tabs triggers no extra work here.
            IndicatorBindingsKt.bindWideLineIndicator(indicator, this, view_pager, tabNames, OnIndexSelectedListener.INSTANCE);
        }

    }
    public static final void onCloseClick(MessageMainActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    /**
     * Views that are found are stored by id. A miss is not stored, so a later call searches the
     * hierarchy again.
     */
    @Nullable
    public View findCachedView(int id) {

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                this.viewCache.put(id, view);
            } else {
                view = null;
            }
        }

        return view;
    }
}
