/*
 * Applies one list result from a view model to a fragment or activity screen. It fills the
 * adapter, or shows an empty view, a no-network view or a toast, and each retry asks the view
 * model to reload. It then works out whether more pages remain, passes that to RefreshHelper, and
 * calls loadComplete last with the same state. The two versions differ in retry progress text, the
 * empty-view message and the fallback for a null hasMorePage.
 */
package app.indicator;

import app.mvvm.request.BaseViewModel2;
import app.ui.ToastHelper;
import app.util2.AppUtils;

import base.BaseActivity;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import adapter.BaseAdapter2;
import list.DataUiState;
import common.RefreshHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//总结就是 从网络返回数据 根据数据以及网络成功或失败 做出相应的UI更新
//如果是第一加载当中 （包含下拉刷新）根据网络情况 展示 “加载中”或“断网重试” 根据后台返回数据 展示 “断网重试” 或 “空统计”或 列表
//如果是下一页的加载 （包含上拉获取下一页） 根据后台返回数据 展示列表的刷新状态
public final class ListLoadUtilsKt {

    public static <T> void loadListData(@NotNull BaseFragment fragment, @NotNull DataUiState<T> data,
            @Nullable BaseAdapter2<T> loadAdapter, @NotNull PullToRefreshView swipeRefreshLayout,
            @NotNull BaseViewModel2 listViewModel,
            @NotNull Function1<? super DataUiState<T>, Unit> loadComplete) {
        fragment.hideEmptyView();
        swipeRefreshLayout.updateLayoutRefreshing(data.isSuccess());
        if (data.isSuccess()) {
            // An empty success wins over refresh or append, so the adapter keeps its old rows. A
            // null message becomes an empty string.
            if (data.isEmpty()) {
                String message = data.getMessage();
                fragment.showEmptyView(message == null ? "" : message, view -> {
                    fragment.showProgress("");
                    listViewModel.requestData();
                });
            } else if (data.isRefresh()) {
                if (loadAdapter != null) {
                    loadAdapter.set(data.getListData());
                }
            } else if (loadAdapter != null) {
                loadAdapter.add(data.getListData());
            }
        } else if (data.isNoNet()) {//网络错误区域
            fragment.showNoNetView(view -> {
                // Reloads only when checkNetChange returns true; otherwise the no-network view
                // stays and a toast is shown instead.
                if (AppUtils.checkNetChange()) {
                    fragment.hideNoNetView();
                    fragment.showProgress("正在加载中");
                    listViewModel.requestData();
                } else {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                }
            });
        } else {
            // Other failures show only the toast and leave the list and views as they were.
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
        }
        // A value already on the state is kept. Only a null is computed from the success flag,
        // page number and adapter, and it is written back so loadComplete sees it.
        if (data.getHasMorePage() == null) {
            data.setHasMorePage(listViewModel.getHasMorePage(data.isSuccess(), data.getPageNumber(), loadAdapter));
        }
        Boolean hasMorePage = data.getHasMorePage();
        RefreshHelper.INSTANCE.smartRefresh(swipeRefreshLayout, data.isSuccess(),
                hasMorePage != null ? hasMorePage : false);
        loadComplete.invoke(data);
    }

    // Bit 0x10 of the mask means loadComplete was not given and the no-op listener is used.
    public static void loadListDataWithDefaults(BaseFragment fragment, DataUiState data, BaseAdapter2 loadAdapter,
            PullToRefreshView swipeRefreshLayout, BaseViewModel2 listViewModel, Function1 loadComplete, int mask,
            Object marker) {
        loadListData(fragment, data, loadAdapter, swipeRefreshLayout, listViewModel,
                (mask & 0x10) != 0 ? NoOpListener.INSTANCE : loadComplete);
    }

    public static <T> void loadListData(@NotNull BaseActivity activity, @NotNull DataUiState<T> data,
            @Nullable BaseAdapter2<T> loadAdapter, @NotNull PullToRefreshView swipeRefreshLayout,
            @NotNull BaseViewModel2 listViewModel,
            @NotNull Function1<? super DataUiState<T>, Unit> loadComplete) {
        activity.hideEmptyView();
        swipeRefreshLayout.updateLayoutRefreshing(data.isSuccess());
        if (data.isSuccess()) {
            if (data.isEmpty()) {
                activity.showEmptyView("", view -> {
                    listViewModel.requestData();
                });
            } else if (data.isRefresh()) {
                if (loadAdapter != null) {
                    loadAdapter.set(data.getListData());
                }
            } else if (loadAdapter != null) {
                loadAdapter.add(data.getListData());
            }
        } else if (data.isNoNet()) {//网络错误区域
            activity.showNoNetView(view -> {
                if (AppUtils.checkNetChange()) {
                    activity.hideNoNetView();
                    activity.showProgress("");
                    listViewModel.requestData();
                } else {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                }
            });
        } else {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
        }
        if (data.getHasMorePage() == null) {
            data.setHasMorePage(listViewModel.getHasMorePage(data.isSuccess(), data.getPageNumber(), loadAdapter));
        }
        Boolean hasMorePage = data.getHasMorePage();
        RefreshHelper.INSTANCE.smartRefresh(swipeRefreshLayout, data.isSuccess(),
                hasMorePage != null ? hasMorePage : true);
        loadComplete.invoke(data);
    }
}
