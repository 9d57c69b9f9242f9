/*
 * Market list view with hooks for server time, a first-load error page and an optional list type.
 */
package app.market;

import com.qihoo.wargame.bean.market.ProductInfo;

import base.BaseListView;

import org.jetbrains.annotations.Nullable;

public interface MarketListView extends BaseListView<ProductInfo> {
    void returnServiceTime(long serviceTime);

    /**
     * 首次加载错误
     */
    void showErrorPage();


    @Nullable
    String getListType();
}
