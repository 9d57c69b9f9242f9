/*
 * Callbacks that MarketPayPresenter drives (payment result, created order, retry after account
 * errors, loaded account), plus the active flag and pay channel it reads while building requests.
 */
package app.market.pay;

import com.qihoo.wargame.bean.market.MarketCreateOrderInfo;
import com.qihoo.wargame.bean.market.PayAccountInfo;

import app.base.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MarketPayView extends BaseView {

    void showPayResult(boolean success, boolean showError);

    void onOrderCreated(@Nullable MarketCreateOrderInfo result);

    void onPayRetry();

    void onAccountLoaded(@NotNull PayAccountInfo result);

    boolean isActive();

    @NotNull
    String getPayChannel();
}
