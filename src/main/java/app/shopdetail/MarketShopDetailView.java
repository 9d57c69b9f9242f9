package app.shopdetail;

import com.qihoo.wargame.bean.market.MarketShopDetailBean;

import app.base.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 游戏商城商品详情 view 接口
 */
public interface MarketShopDetailView extends BaseView {
    /**
     * Called only with a successfully parsed bean. serverTime is taken from that bean and may be
     * null.
     */
    void showShopDetail(@NotNull MarketShopDetailBean shopBean, @Nullable Long serverTime);
    void showErrorPage();
    boolean isPageVisible();

    /** The buy button usable; showUnavailableButton greys it with the product's status text. */
    void showBuyButton();

    void showUnavailableButton(@Nullable String status);
}
