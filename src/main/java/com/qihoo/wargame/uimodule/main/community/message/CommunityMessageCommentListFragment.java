/*
 * Shows a pull-to-refresh list of community messages, filtered by a keyword that newInstance
 * stores in the fragment arguments. onViewCreated reads the keyword back and stops at once if it
 * is null or empty. Otherwise it sets up the RecyclerView with an adapter, a linear layout and a
 * divider, and gives the keyword to both the adapter and the view model. It then links pull-down
 * to refresh and pull-up to loadMore on the view model. Each list the view model's LiveData emits
 * goes to a shared list-loading helper, together with the adapter, the refresh view and the view
 * model.
 */
package com.qihoo.wargame.uimodule.main.community.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import community.message.MessageListAdapter;
import community.message.MessageListViewModel;

import app.indicator.ListLoadUtilsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.Lazy;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.res.ResourceIds;

import app.ui.DividerDecoration;

public final class CommunityMessageCommentListFragment extends BaseFragment {
    @NotNull
    public static final String LIST_MESSAGE_TYPE = "list_message_type";

    @NotNull
    public static final String LIST_TYPE_MESSAGE_PUBLISH = "list_type_message_publish";

    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * The view model is created on first access and kept in this fragment's own ViewModelStore,
     * reached through ViewModelStoreProducer wrapping FragmentOwnerProducer. Each fragment
     * instance therefore gets its own MessageListViewModel. The null factory argument selects the
     * default factory.
     */
    @NotNull
    private final Lazy viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this,
            Reflection.getOrCreateKotlinClass(MessageListViewModel.class),
            new ViewModelStoreProducer(new FragmentOwnerProducer(this)), null);

    /**
     * Starts as an empty string, becomes the argument keyword in onViewCreated, and becomes null
     * when the fragment has no arguments.
     */
    @Nullable
    private String mListType = "";

    @Nullable
    private MessageListAdapter mAdapterComment;

    @Override
    public void onViewCreated(@Nullable Bundle bundle, @Nullable View view) {
        FragmentActivity activity = this.getActivity();
        Bundle args = this.getArguments();
        // Bundle.getString with a default returns "" when the key is missing or maps to null. So
        // newInstance(null) yields "", and having no arguments at all yields null; both take the
        // early return below and leave the list without an adapter, listeners or observer.
        this.mListType = args != null ? args.getString(LIST_MESSAGE_TYPE, "") : null;
        if (TextUtils.isEmpty(this.mListType)) {
            return;
        }
        // Null when the fragment is not attached to an activity; setAdapter then receives null and
        // the keyword calls on the adapter are skipped.
        this.mAdapterComment = activity != null ? new MessageListAdapter(activity) : null;
        RecyclerView recyclerView = this.getView().findViewById(ResourceIds.idRecyclerView);
        if (recyclerView != null) {
            recyclerView.setAdapter(this.mAdapterComment);
        }
        recyclerView = this.getView().findViewById(ResourceIds.idRecyclerView);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        }
        recyclerView = this.getView().findViewById(ResourceIds.idRecyclerView);
        if (recyclerView != null) {
            recyclerView.addItemDecoration(new DividerDecoration(this.getResources().getDrawable(R.drawable.message_list_divide_bg)));
        }

        MessageListAdapter messageListAdapter = this.mAdapterComment;
        if (messageListAdapter != null) {
            messageListAdapter.setKeyword(this.mListType);
        }

        this.showProgress("");
        this.getViewModel().setKeyword(this.mListType);

        // The same view serves as a PullToRefreshView and as a SmartRefreshLayout, whose listener
        // interface handles both gestures.
        SmartRefreshLayout refreshView = (PullToRefreshView) this.getView().findViewById(ResourceIds.idSwipeRefresh);
        if (refreshView != null) {
            refreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
                    Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
                    CommunityMessageCommentListFragment.this.getViewModel().loadMore();
                }

                @Override
                public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                    Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
                    CommunityMessageCommentListFragment.this.getViewModel().refresh();
                }
            });
        }

        // Bound to the view lifecycle owner, so the observer is removed when the view is destroyed
        // rather than when the fragment is. The refresh view is looked up again on every emission.
        this.getViewModel().getMessages().observe(this.getViewLifecycleOwner(), it -> {
            ListLoadUtilsKt.loadListDataWithDefaults(this, it, this.mAdapterComment, (PullToRefreshView) getView().findViewById(ResourceIds.idSwipeRefresh), this.getViewModel(), null, 16, null);
        });
    }

    /**
     * Each call goes through the lazy delegate; the first call, made in onViewCreated, creates the
     * view model.
     */
    private final MessageListViewModel getViewModel() {
        return (MessageListViewModel) viewModelDelegate.getValue();
    }

    @Override
    public int getContentLayout() {
        return R.layout.common_recycle_refresh_layout;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @NotNull
        public final CommunityMessageCommentListFragment newInstance(@Nullable String param) {
            CommunityMessageCommentListFragment fragment = new CommunityMessageCommentListFragment();
            Bundle args = new Bundle();
            args.putString(CommunityMessageCommentListFragment.LIST_MESSAGE_TYPE, param);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
