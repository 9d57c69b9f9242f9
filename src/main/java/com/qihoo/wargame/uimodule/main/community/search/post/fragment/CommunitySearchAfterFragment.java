/*
 * Shows the results page of a community search: a ViewPager of four result tabs with an indicator,
 * plus topic, post and user search view models scoped to this fragment, each asked to search the
 * same keywords. suggestWordLoad is the entry point; it runs only while the keywords still match
 * the hosting search activity's text, and an EmptyCarrier event re-runs it with that text. Each
 * view model's result LiveData is merged into one shared SearchRemindListBean, which is re-posted
 * as a sticky EventBus event after every result. An IntHolder event switches tabs, and EventBus
 * registration lasts from onViewCreated to onDestroyView.
 */
package com.qihoo.wargame.uimodule.main.community.search.post.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.viewpager.widget.ViewPager;

import usersearch.PostSearchViewModel;
import app.search.topic.TopicSearchViewModel;
import usersearch.UserSearchViewModel;

import com.qihoo.magicindicator.MagicIndicator;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.main.community.bean.SearchRemindListBean;
import com.qihoo.wargame.uimodule.main.community.search.post.CommunitySearchActivity;
import com.qihoo.wg.wotbox.an.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.indicator.IndicatorBindingsKt;
import list.DataUiState;
import app.res.ResourceIds;
import app.util2.SdkLogger;
import app.holder2.EmptyCarrier;
import app.holder2.IntHolder;
import app.holder2.NullableStringHolder;
import app.holder2.SearchRemindHolder;

/**
 * 首次提交搜索成功后
 */
public final class CommunitySearchAfterFragment extends BaseFragment {

    @NotNull
    private final String TAG = "SearchingPage";
    /**
     * Shared bean that collects the latest topic, post and user states plus the words; every
     * result handler writes into this same instance before posting it.
     */
    @NotNull
    private SearchRemindListBean mRemindListBean = new SearchRemindListBean();
    /**
     * When true, suggestWordLoad only logs and starts no search; it is changed from outside
     * through the setter.
     */
    private boolean mIsStopSuggestWordTask;
    /**
     * Last keywords passed to suggestWordLoad, stamped onto the bean when a result arrives; it is
     * updated even when the request is then dropped as stale.
     */
    @Nullable
    private String searchTxt;
    @NotNull
    private final Lazy viewModelTopicLazy;
    @NotNull
    private final Lazy viewModelUserLazy;
    @NotNull
    private final Lazy viewModelPostLazy;
    @NotNull
    private final Lazy fragmentListLazy;
    @NotNull
    private final Lazy titleListLazy;

    /**
     * Each view model lazy resolves against this fragment's own ViewModelStore (the owner provider
     * returns this fragment and the store provider reads its store), so each view model is created
     * on first access and lives as long as the fragment. The page fragments and titles are built
     * once per fragment instance by the singleton providers.
     */
    public CommunitySearchAfterFragment() {
        viewModelTopicLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(TopicSearchViewModel.class),
        new TopicStoreProvider(new TopicOwnerProvider(this)), null);
        viewModelUserLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(UserSearchViewModel.class),
        new UserStoreProvider(new UserOwnerProvider(this)), null);
        viewModelPostLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(PostSearchViewModel.class),
        new PostStoreProvider(new PostOwnerProvider(this)), null);

        fragmentListLazy = LazyKt.lazy(FragmentListProvider.INSTANCE);
        titleListLazy = LazyKt.lazy(TitleListProvider.INSTANCE);
    }

    /**
     * Writes the topic state and the current searchTxt into the shared bean, then posts the whole
     * bean as sticky, so a subscriber that registers later still gets the latest merged state; the
     * post and user fields keep whatever earlier results set.
     */
    private static final void onTopicResult(final CommunitySearchAfterFragment fragment, final DataUiState beanTopicInfoListDataUiState) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.mRemindListBean.words = fragment.searchTxt;
        fragment.mRemindListBean.beanTopicInfoListDataUiState = beanTopicInfoListDataUiState;
        EventBus.getDefault().postSticky(SearchRemindHolder.Companion.create(fragment.mRemindListBean));
    }

    /**
     * Same merge-and-post as onTopicResult, but for the post search state.
     */
    private static final void onPostResult(final CommunitySearchAfterFragment fragment, final DataUiState beanPostListDataUiState) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.mRemindListBean.words = fragment.searchTxt;
        fragment.mRemindListBean.beanPostListDataUiState = beanPostListDataUiState;
        EventBus.getDefault().postSticky(SearchRemindHolder.Companion.create(fragment.mRemindListBean));
    }

    /**
     * Same merge-and-post as onTopicResult, but for the user search state.
     */
    private static final void onUserResult(final CommunitySearchAfterFragment fragment, final DataUiState beanUserListDataUiState) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.mRemindListBean.words = fragment.searchTxt;
        fragment.mRemindListBean.beanUserListDataUiState = beanUserListDataUiState;
        EventBus.getDefault().postSticky(SearchRemindHolder.Companion.create(fragment.mRemindListBean));
    }

    /**
     * The observers are bound to the view lifecycle owner, so they stop at onDestroyView and are
     * added again when the view is recreated; this needs an existing view, which is why initView
     * calls it last.
     */
    private final void initObServer() {
        getViewModelTopic().getResultData().observe(this.getViewLifecycleOwner(), state -> CommunitySearchAfterFragment.onTopicResult(this, state));
        getViewModelPost().getResultData().observe(this.getViewLifecycleOwner(), state -> CommunitySearchAfterFragment.onPostResult(this, state));
        getViewModelUser().getResultData().observe(this.getViewLifecycleOwner(), state -> CommunitySearchAfterFragment.onUserResult(this, state));
    }

    private final void initView() {
        androidx.fragment.app.FragmentActivity fragmentActivity = this.getActivity();
        // Without a host activity the method returns before the adapter, the indicator or the
        // result observers are set up, so no search results would be handled for this view.
        if (fragmentActivity == null) {
            return;
        }
        ViewPager viewPager = this.getView().findViewById(ResourceIds.view_pager);
        if (viewPager != null) {
            FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getActivity.supportFragmentManager");
            // The adapter gets the activity's fragment manager and the lazily built list of four
            // page fragments.
            IndicatorBindingsKt.setFragmentAdapter(viewPager, supportFragmentManager, this.getFragmentList());
        }

        ViewPager vp = this.getView().findViewById(ResourceIds.view_pager);
        if (vp != null) {
            // Keeping as many offscreen pages as there are fragments (four) keeps every tab alive
            // instead of rebuilding it when it scrolls out of view.
            vp.setOffscreenPageLimit(this.getFragmentList().size());
        }
        MagicIndicator mi = this.getView().findViewById(ResourceIds.magic_indicator);
        if (mi != null) {
            ViewPager view_pager = this.getView().findViewById(ResourceIds.view_pager);
            Intrinsics.checkNotNullExpressionValue(view_pager, "view_pager");
            // Titles pair with fragments by index; PageSelectListener ignores every selection.
            IndicatorBindingsKt.bindLineIndicator(mi, fragmentActivity, view_pager, this.getTitleList(), PageSelectListener.INSTANCE);
        }
        initObServer();
    }

    /**
     * Out-of-range indexes fall back to the first tab: with four pages, 2 selects page 2, while -1
     * or 4 select page 0. Nothing happens when the layout has no pager.
     */
    private final void setViewPagerCurrentItem(int currentItem) {
        ViewPager viewPager = this.getView().findViewById(ResourceIds.view_pager);
        if (viewPager != null) {
            if (currentItem >= 0 && currentItem < this.getFragmentList().size()) {
                ViewPager viewPager2 = this.getView().findViewById(ResourceIds.view_pager);
                if (viewPager2 != null) {
                    viewPager2.setCurrentItem(currentItem);
                }
            } else {
                ViewPager viewPager2 = this.getView().findViewById(ResourceIds.view_pager);
                if (viewPager2 != null) {
                    viewPager2.setCurrentItem(0);
                }
            }

        }
    }

    public final void updateChanged() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checked with isRegistered so that unregister is only called for an instance EventBus
        // holds.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Re-runs the search with the host activity's current text; since the keywords then equal that
     * text, the staleness check in suggestWordLoad passes whenever the host is a
     * CommunitySearchActivity.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onEvent(@NotNull EmptyCarrier event) {
        Intrinsics.checkNotNullParameter(event, "event");
        CommunitySearchActivity activity = getSearchActivity();
        suggestWordLoad(activity != null ? activity.getSearchText() : null);
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState, @Nullable View view) {
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);

        this.initView();
    }

    /**
     * Starts the topic, post and user searches for keywords, unless the flag stops it or the
     * keywords are stale; results come back later through the observers set in initObServer.
     */
    public final void suggestWordLoad(@Nullable String keywords) {

        if (this.mIsStopSuggestWordTask) {
            SdkLogger.logDebug(TAG, "mIsStopSuggestWordTask ");
        } else {
            // Stored before the checks below, so searchTxt changes even when no search follows.
            this.searchTxt = keywords;
            if (this.getSearchActivity() != null) {
                CommunitySearchActivity activity = this.getSearchActivity();
                // Drops stale requests: if the activity's text has moved on, nothing is searched.
                // Example: keywords "ta" while the box holds "tan" returns here; two nulls count
                // as equal.
                if (!Intrinsics.areEqual(keywords, activity != null ? activity.getSearchText() : null)) {
                    return;
                }

                SdkLogger.logDebug(TAG, "keywords \u5f00\u59cb\u8bf7\u6c42\u63a5\u53e3:" + keywords);
                // Announces the keywords being searched, as a non-sticky event, before the
                // searches start.
                org.greenrobot.eventbus.EventBus.getDefault().post(NullableStringHolder.Companion.create(keywords));
                TopicSearchViewModel topicViewModel = this.getViewModelTopic();
                // The view models get an empty string in place of null.
                if (keywords == null) {
                    keywords = "";
                }

                topicViewModel.search(keywords);
                PostSearchViewModel postViewModel = this.getViewModelPost();

                postViewModel.search(keywords);
                UserSearchViewModel userViewModel = this.getViewModelUser();

                userViewModel.search(keywords);
            }

        }
    }

    /**
     * Switches to the tab index the event carries, using the fallback to page 0 in
     * setViewPagerCurrentItem.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onEvent(@NotNull IntHolder event) {
        Intrinsics.checkNotNullParameter(event, "event");
        this.setViewPagerCurrentItem(event.getValue());
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_community_after_search;
    }

    /**
     * The first call builds the list through FragmentListProvider; later calls return that same
     * list.
     */
    private final ArrayList<Fragment> getFragmentList() {
        return (ArrayList)this.fragmentListLazy.getValue();
    }

    private final ArrayList<String> getTitleList() {
        return (ArrayList)this.titleListLazy.getValue();
    }

    private final TopicSearchViewModel getViewModelTopic() {
        return (TopicSearchViewModel)this.viewModelTopicLazy.getValue();
    }

    private final UserSearchViewModel getViewModelUser() {
        return (UserSearchViewModel)this.viewModelUserLazy.getValue();
    }

    private final PostSearchViewModel getViewModelPost() {
        return (PostSearchViewModel)this.viewModelPostLazy.getValue();
    }

    public final boolean getMIsStopSuggestWordTask() {
        return this.mIsStopSuggestWordTask;
    }

    public final void setMIsStopSuggestWordTask(boolean mIsStopSuggestWordTask) {
        this.mIsStopSuggestWordTask = mIsStopSuggestWordTask;
    }

   /**
    * Null when the fragment is detached or hosted by another activity type; callers then treat the
    * search text as null.
    */
   private final CommunitySearchActivity getSearchActivity() {
        androidx.fragment.app.FragmentActivity activity = this.getActivity();
        return activity instanceof CommunitySearchActivity ? (CommunitySearchActivity)activity : null;
    }
}
