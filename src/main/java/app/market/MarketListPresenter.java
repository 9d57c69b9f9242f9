/*
 * Loads one page of market products, asking for the view's list type or "vehicles" by default, and
 * feeds the result into the view's adapter. Each product in a parsed response gets an end time
 * adjusted by the server time. The first page replaces the adapter data and later pages append to
 * it. An empty first page shows the empty and error views. Failures show the no-network view on
 * the first page and a toast on later pages. Both callbacks return early once the presenter is
 * destroyed.
 */
package app.market;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import app.util2.GsonUtil;

import com.qihoo.wargame.bean.market.MarketListContent;
import com.qihoo.wargame.bean.market.PageInfo;
import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wg.wotbox.an.R;

import helper.TimeParser;

import java.util.ArrayList;
import java.util.HashMap;

import base.ProductListPresenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import upload.ApiUrls;
import upload.HttpHelper;

public final class MarketListPresenter extends ProductListPresenter<ProductInfo,MarketListView> {


    @Override
    public void loadData(final int page, int pageSize) {
        // 刷新时
        if (isFirstPage(page)) {
            if (getView() != null) {
                getView().showProgress("");
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("ver", "2");
        params.put("pn", String.valueOf(page));
        params.put("ps", String.valueOf(pageSize));
        String type = "vehicles";
        MarketListView view = getView();
        if (null != view) {
            String viewType = view.getListType();
            if (viewType != null) {
                type = viewType;
            }
        }
        params.put("type", type);
        HttpHelper.getAsync(getActivity(), ApiUrls.PRODUCT_LIST_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(@NotNull ApiResponse result) {
                if (isDestroyed()) {
                    return;
                }
                if (getView() != null) {
                    getView().hideProgress();
                }
                // A response not marked as success, or whose data does not parse, falls through to
                // showLoadError.
                if (result.isSuccess()) {
                    MarketListContent container = GsonUtil.fromJson(result.data, MarketListContent.class);
                    if (container != null) {
                        ArrayList<ProductInfo> list = container.getList();
                        // This runs before the empty-page check; a null list is left unchanged.
                        applyEndTimes(list, container.getServer_time()); //实现timer的结束时间
                        MarketListView view = getView();
                        if (null != view) {
                            view.returnServiceTime(container.getServer_time()); //取得服务器时间
                        }
                        // 首页无数据时显示空页面
                        if (page == getFirstPage() && ((list == null || list.isEmpty()) || container.getPage_info() == null)) {
                            if (getView() != null) {
                                getView().showEmptyView("暂时没有商品", null);
                            }
                            MarketListView view2 = getView();
                            if (null != view2) {
                                view2.showErrorPage();
                            }
                            onLoadComplete(page, true, false, false);
                            return;
                        }
                        if (page == getFirstPage()) {
                            if (null != getView().getAdapter()) {
                                getView().getAdapter().setData(list);
                            }
                        } else {
                            if (null != getView().getAdapter()) {
                                getView().getAdapter().addData(list);
                            }
                        }
                        // Without page_info, the total passed to hasMore is null; on the first
                        // page that case has already returned above.
                        PageInfo _pageInfo = container.getPage_info();
                        Integer totalCount = _pageInfo != null ? _pageInfo.getTotal() : null;
                        onLoadComplete(page, true, hasMore(true, totalCount), false);
                        return;
                    }
                }
                showLoadError(page);
            }

            @Override
            public void onFailure(@NotNull String errorMsg, @NotNull HttpError error) {
                if (isDestroyed()) {
                    return;
                }
                if (getView() != null) {
                    getView().hideProgress();
                }
                showLoadError(page);
            }
        });
    }

    /**
     * 转换为timer所需的endtime
     */
    public final void applyEndTimes(@Nullable ArrayList<ProductInfo> list, long serviceTime) {
        long currentTime = System.currentTimeMillis();
        if (list != null && !list.isEmpty()) {
            for (ProductInfo productInfo : list) {
                long stopTime = TimeParser.toMillis(productInfo.getNonselling_time());
                productInfo.setEndTime(currentTime + stopTime - 1000 * serviceTime);
            }
        }
    }

    /**
     * Reports a failed load with hasMore(false, 0) and a last flag of true. On the first page, the
     * no-network view's retry hides the view and calls refresh only when the network is available,
     * and otherwise shows a toast; later pages only show a toast.
     */
    public final void showLoadError(int page) {
        if (getView() != null) {
            getView().hideProgress();
        }
        onLoadComplete(page, false, hasMore(false, 0), true);
        // 刷新失败，展示无网络组件
        if (isFirstPage(page)) {
            if (getView() != null) {
                getView().showNoNetView(v -> {
                    if (AppUtils.isNetworkAvailable()) {
                        if (getView() != null) {
                            getView().hideNoNetView();
                        }
                        refresh();
                    } else {
                        ToastHelper.showToastRes(R.string.yangxi_netmsg);
                    }
                });
            }
            if (getView() != null) {
                getView().showErrorPage();
            }
        } else {
            // 加载更多，提示 toast
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
        }
    }
}
