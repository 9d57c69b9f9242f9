/*
 * Loads one product's detail by id and moves the detail view through its loading, success, failure
 * and server-rejection states. requestShopDetail sends an asynchronous GET. Its callback checks
 * for detachment and hides progress. It then shows the parsed detail, opens a confirm dialog with
 * the server message, or calls handleRequestError. handleRequestError shows the no-network and
 * error pages with a retry action that calls requestShopDetail again. The only state held is the
 * lazily created DialogFactory used for that dialog.
 */
package app.shopdetail;

import android.view.View;

import base.BaseActivity;
import base.EventBus;
import app.dialog.NotifyDialog;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.mvp.BasePresenter;
import app.popup.DialogFactory;
import app.ui.DialogHelper;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import app.util2.GsonUtil;
import app.util2.JsonFormatter;
import app.util2.SdkLogger;
import app.util2.StatusBarUtils;

import com.qihoo.wargame.bean.market.MarketShopDetailBean;
import com.qihoo.wargame.bean.market.TipsDialog;
import com.qihoo.wg.wotbox.an.R;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import upload.ApiUrls;
import upload.HttpHelper;

/**
 * 游戏商城商品详情 presenter 层
 */
public final class MarketShopDetailPresenter extends BasePresenter<MarketShopDetailView> {
    @NotNull
    public final Lazy dialogManagerLazy = LazyKt.lazy(DialogManagerFactory.INSTANCE);

    public MarketShopDetailPresenter() {
    }

    private void onRetryClick(@NotNull String id, View view) {
        // Retry sends a new request only when the network is back; otherwise the no-network view
        // stays and a toast repeats the network message.
        if (AppUtils.isNetworkAvailable()) {
            MarketShopDetailView marketShopDetailView = getView();
            if (marketShopDetailView != null) marketShopDetailView.hideNoNetView();
            requestShopDetail(id);
        } else {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
        }
    }


    public final void requestShopDetail(@NotNull final String id) {
        SdkLogger.logDebug("MarketShopDetailPresenter", "请求商品详情信息");
        MarketShopDetailView marketShopDetailView = getView();
        // Progress is shown only when the page is visible, but the callbacks call hideProgress
        // either way.
        boolean pageVisible = marketShopDetailView != null && marketShopDetailView.isPageVisible();
        if (pageVisible) {
            MarketShopDetailView view2 = getView();
            if (view2 != null) view2.showProgress("");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", id);
        HttpHelper.getAsync(getActivity(), ApiUrls.productInfoUrl, params, new ResponseCallback() {
            @Override
            public void onFailure(@Nullable String requestUrl, @Nullable HttpError httpError) {
                // The response can arrive after the presenter is detached, so the view is not
                // touched then.
                if (isDetachedOf(MarketShopDetailPresenter.this)) {
                    return;
                }
                MarketShopDetailView view2 = getViewOf(MarketShopDetailPresenter.this);
                if (view2 != null) {
                    view2.hideProgress();
                }
                MarketShopDetailPresenter presenter = MarketShopDetailPresenter.this;
                MarketShopDetailView view3 = getViewOf(presenter);
                // A null message with mask 4 makes the toast show the network string; the
                // visibility flag is null when no view is attached.
                handleRequestErrorWithDefault(presenter, view3 != null ? view3.isPageVisible() : null, id, null, 4, null);
            }

            @Override
            public void onSuccess(@NotNull ApiResponse result) {
                if (isDetachedOf(MarketShopDetailPresenter.this)) {
                    return;
                }
                MarketShopDetailView view2 = getViewOf(MarketShopDetailPresenter.this);
                if (view2 != null) {
                    view2.hideProgress();
                }
                // A response the server marks unsuccessful ends in a dialog with its message
                // instead of the error page.
                if (!result.isSuccess()) {
                    MarketShopDetailPresenter.this.showErrorDialog(result.message);
                    return;
                }
                MarketShopDetailBean shopDetailBean = GsonUtil.fromJson(result.data, MarketShopDetailBean.class);
                String formatted = JsonFormatter.format(result.data);
                new StringBuilder().append("onSuccess: 商品详情是：").append(formatted);
                // Data that parses to null is handled like a network failure, with the same error
                // page and retry.
                if (shopDetailBean == null) {
                    MarketShopDetailPresenter presenter = MarketShopDetailPresenter.this;
                    MarketShopDetailView view3 = getViewOf(presenter);
                    handleRequestErrorWithDefault(presenter, view3 != null ? view3.isPageVisible() : null, id, null, 4, null);
                } else {
                    MarketShopDetailView view4 = getViewOf(MarketShopDetailPresenter.this);
                    if (view4 != null) {
                        view4.showShopDetail(shopDetailBean, shopDetailBean.getServer_time());
                    }
                }
            }
        });
    }

    /**
     * Hides progress and restyles the status bar. The no-network view with retry and the error
     * page appear only when isPageVisible is TRUE, so null counts as hidden, while the toast is
     * shown in every case.
     */
    public final void handleRequestError(@Nullable Boolean isPageVisible, @NotNull final String id, @Nullable String message) {
        MarketShopDetailView view = getView();
        if (view != null) {
            view.hideProgress();
        }
        StatusBarUtils.setStatusBarStyle(getActivity().getWindow(), true);
        if (Boolean.TRUE.equals(isPageVisible)) {
            MarketShopDetailView view2 = getView();
            if (view2 != null) {
                view2.showNoNetView(view3 -> {
                    onRetryClick(id, view3);
                });
            }

            MarketShopDetailView view3 = getView();
            if (view3 != null) {
                view3.showErrorPage();
            }
        }
        ToastHelper.showToastSafely(message);
    }

    public final void showErrorDialog(@Nullable String message) {
        String title = "提示";
        TipsDialog dialog = new TipsDialog(null, null, null, null, title, null, message, null, null);
        DialogFactory manager = getDialogManager();
        BaseActivity activity = getActivity();
        // On confirm, a list-refresh event is posted before the activity is finished; if the view
        // is gone at that moment, only the event is sent.
        final class ConfirmAction extends Lambda implements Function0 {
            ConfirmAction() {
                super(0);
            }

            private void onConfirm() {
                EventBus.post("ACTION_NOTIFY_MARKET_LIST_REFRESH", null);
                MarketShopDetailView view = getView();
                if (view != null) {
                    view.finishActivity();
                }
            }

            @Override
            public Object invoke() {
                onConfirm();
                return Unit.INSTANCE;
            }
        }
        NotifyDialog notifyDialog = manager.createTipsDialog(activity, dialog, "确定", new ConfirmAction());
        if (notifyDialog != null) {
            // Outside touches do not dismiss the dialog; the null check covers createTipsDialog
            // returning null.
            notifyDialog.setDismissOnOutsideTouch(false);
        }
        DialogHelper.showSafely(getActivity(), notifyDialog);
    }

    /**
     * These static accessors let the anonymous callback reach the presenter's view and its
     * detachment state.
     */
    public static final MarketShopDetailView getViewOf(MarketShopDetailPresenter presenter) {
        return presenter.getView();
    }

    public static final boolean isDetachedOf(MarketShopDetailPresenter presenter) {
        return presenter.isDetached();
    }

    public static void handleRequestErrorWithDefault(MarketShopDetailPresenter presenter, Boolean isPageVisible, String id, String message, int mask, Object defaults) {
        String msg = message;
        // Bit 4 of mask replaces message with the network string: for mask 4, 4 & 4 = 4, which is
        // non-zero, so any message passed in is dropped.
        if ((mask & 4) != 0) {
            msg = AppUtils.getString(R.string.yangxi_netmsg);
        }
        presenter.handleRequestError(isPageVisible, id, msg);
    }

    public final DialogFactory getDialogManager() {
        return (DialogFactory) dialogManagerLazy.getValue();
    }
}
