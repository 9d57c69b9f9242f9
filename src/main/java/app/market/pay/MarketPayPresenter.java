/*
 * Runs the market payment screen: it loads the user's pay account, creates an order for a goods
 * id, and then queries that order's status. Each request is posted asynchronously through
 * HttpHelper. Each callback returns at once if the presenter is already destroyed; otherwise it
 * closes the progress or wait UI and reports back through MarketPayView or a toast. Failures end
 * in one of three ways: a toast, a no-network view whose retry re-runs loadPayAccount, or a tips
 * dialog whose action finishes the host activity. The static helpers whose names end in Default
 * supply a default argument when bit 2 of their mask is set.
 */
package app.market.pay;

import android.view.View;

import com.qihoo.wargame.bean.market.MarketCreateOrderInfo;
import com.qihoo.wargame.bean.market.MarketQueryOrder;
import com.qihoo.wargame.bean.market.OrderStatus;
import com.qihoo.wargame.bean.market.PayAccountInfo;
import com.qihoo.wargame.bean.market.SatatusArr;
import com.qihoo.wargame.bean.market.TipsDialog;
import com.qihoo.wargame.bean.market.ZoneInfo;
import com.qihoo.wg.wotbox.an.R;

import app.dialog.NotifyDialog;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.ui.DialogHelper;
import app.ui.ToastHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.util2.AppUtils;
import app.util2.GsonUtil;
import app.util2.SdkLogger;
import base.BaseActivity;
import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import app.mvp.BasePresenter;
import app.popup.DialogFactory;
import java.util.HashMap;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import upload.ApiUrls;
import upload.HttpHelper;

public final class MarketPayPresenter extends BasePresenter<MarketPayView> {

    /**
     * Built by DialogHelperFactory on the first getDialogHelper call, so each presenter keeps a
     * single DialogFactory that every later error dialog reuses.
     */
    @NotNull
    public final Lazy dialogHelper$delegate =
            LazyKt.lazy(DialogHelperFactory.INSTANCE);

    /**
     * Reading the lazy value triggers creation on the first call only; later calls return the same
     * instance.
     */
    public final DialogFactory getDialogHelper() {
        return (DialogFactory) this.dialogHelper$delegate.getValue();
    }

    /**
     * Stateless initializer handed to LazyKt.lazy; one shared INSTANCE is enough because invoke
     * builds a fresh DialogFactory each time it runs.
     */
    static final class DialogHelperFactory extends Lambda<DialogFactory> implements Function0<DialogFactory> {
        public static final DialogHelperFactory INSTANCE = new DialogHelperFactory();

        DialogHelperFactory() {
            // 0 is the arity, matching Function0 with no arguments.
            super(0);
        }

        @Override
        @NotNull
        public final DialogFactory invoke() {
            return
                    new DialogFactory();
        }
    }

    /**
     * The error text goes into the seventh TipsDialog slot and the fifth slot is left empty; the
     * dialog's action is FinishAction, so acting on it closes the screen.
     */
    public final void showErrorDialog(String errorTips) {
        TipsDialog tipsDialog = new TipsDialog(null, null, null, null, "", null, errorTips, null, null);
        DialogFactory dialogFactory = getDialogHelper();
        BaseActivity activity = getActivity();
        // Throws if the presenter has no activity, before any dialog is built.
        Intrinsics.checkNotNullExpressionValue(activity, "activity");
        NotifyDialog notifyDialog = dialogFactory.createTipsDialog(activity, tipsDialog, "", new FinishAction());
        // createTipsDialog may return null, so outside-touch dismissal is only turned off on a
        // real dialog; with it off, the dialog cannot be dismissed without going through its
        // action.
        if (notifyDialog != null) {
            notifyDialog.setDismissOnOutsideTouch(false);
        }
        DialogHelper.showSafely(getActivity(), notifyDialog);
    }

    /**
     * Inner rather than static so that invoke can reach the outer presenter's getView.
     */
    final class FinishAction extends Lambda<Unit> implements Function0<Unit> {
        FinishAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            finishHost();
            return Unit.INSTANCE;
        }

        /**
         * Does nothing when the view is already detached, so firing the dialog action late cannot
         * fail.
         */
        public final void finishHost() {
            MarketPayView view = getView();
            if (view == null)
                return;
            view.finishActivity();
        }
    }

    /**
     * Retry handler for the no-network view. When the network is up it hides that view and reloads
     * the account; when it is down it only shows a toast and leaves the view in place.
     */
    public static final void onRetryClick(MarketPayPresenter presenter, View view) {
        Intrinsics.checkNotNullParameter(presenter, "");
        if (AppUtils.isNetworkConnected()) {
            MarketPayView payView = presenter.getView();
            if (payView != null) {
                payView.hideNoNetView();
            }
            presenter.loadPayAccount();
        } else {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
        }
    }

    /**
     * Bit 2 of i forces showError to true. For example, i = 2 ignores the passed flag and sends
     * true, while i = 0 keeps the caller's value.
     */
    public static void queryPayStatusDefault(MarketPayPresenter queryPayStatus, String orderId,
                                             boolean showError, int i, Object object) {
        if ((i & 2) != 0)
            showError = true;
        queryPayStatus.queryPayStatus(orderId, showError);
    }

    /**
     * Does nothing for a null orderId. Otherwise it posts the id as order_ids and maps the reply
     * to showPayResult; showError decides whether failures are toasted, and it is also passed
     * through to the view.
     */
    public final void queryPayStatus(@Nullable String orderId,
                                     final boolean showError) {
        HashMap<String, String> params = new HashMap();
        if (orderId == null) return;
        params.put("order_ids", orderId);
        String msg = "";
        SdkLogger.logDebug("MarketPayActivity_pay", msg);
        HttpHelper.postAsync(getActivity(), ApiUrls.orderQueryUrl, params, new ResponseCallback() {
                    @Override
                    public void onSuccess(@Nullable ApiResponse response) {
                        // Skipping work after destruction keeps a late reply from touching a
                        // torn-down view or activity.
                        if (isDestroyed())
                            return;
                        MarketPayView payView = (MarketPayView) getView();
                        if (payView != null) {
                            payView.dismissWaitDialog();
                        }
                        // Only a non-null reply that reports failure lands here; a null reply
                        // falls through to parsing with null data.
                        if (response != null && !response.isSuccess()) {
                            if (showError) {
                                String msg = response.msg;
                                if (msg == null) {
                                    // When the server sends no message, the resource string is
                                    // used as the toast text instead.
                                    msg = getActivity().getResources().getString(R.string.yangxi_netmsg);
                                    Intrinsics.checkNotNullExpressionValue(msg, "activity.resources.getSt…g(R.string.robin_netmsg)");
                                }
                                ToastHelper.showToastSafely(msg);
                            }
                        } else {
                            MarketQueryOrder order = (MarketQueryOrder) GsonUtil.fromJson(response != null ? response.data : null, MarketQueryOrder.class);
                            if (order == null) {
                                if (showError) {
                                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                                }
                            } else {
                                // A missing or empty order list is toasted the same way as a
                                // network error.
                                if (order.getOrder_s() == null || order.getOrder_s().size() <= 0) {
                                    if (showError) {
                                        ToastHelper.showToastRes(R.string.yangxi_netmsg);
                                    }
                                } else {
                                    SatatusArr satatusArr = order.getSatatusArr();
                                    String paySuccess = satatusArr != null ? satatusArr.getPAY_SUCCESS() : null;
                                    if (paySuccess == null) {
                                        paySuccess = "";
                                    }
                                    // Only the first OrderStatus decides the result: it counts as
                                    // paid when its status equals the status array's PAY_SUCCESS
                                    // value.
                                    if (Intrinsics.areEqual(((OrderStatus) order.getOrder_s().get(0)).getStatus(), paySuccess)) {
                                        MarketPayView payView1 = (MarketPayView) getView();
                                        if (payView1 != null) {
                                            payView1.showPayResult(true, showError);
                                        }
                                    } else {
                                        MarketPayView payView1 = (MarketPayView) getView();
                                        if (payView1 != null) {
                                            payView1.showPayResult(false, showError);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@Nullable String msg, @Nullable HttpError error) {
                        if (isDestroyed())
                            return;
                        MarketPayView payView = (MarketPayView) getView();
                        if (payView != null) {
                            payView.dismissWaitDialog();
                        }
                        if (showError) {
                            ToastHelper.showToastRes(R.string.yangxi_netmsg);
                        }
                    }
                });
    }

    /**
     * Returns silently, without showing the wait dialog, when the account is null or goodsId is
     * null or empty. The account's zone list must hold at least one zone with a non-null role;
     * only the first zone is sent.
     */
    public final void createOrder(@Nullable PayAccountInfo payAccountInfo, @Nullable String goodsId) {
        if (payAccountInfo == null)
            return;
        if (goodsId == null || goodsId.length() == 0)
            return;
        MarketPayView payView = getView();
        if (payView != null) {
            payView.showWaitDialog();
        }
        ZoneInfo zoneInfo = payAccountInfo.getZone_info().get(0);
        // Throws if the first zone entry is null.
        Intrinsics.checkNotNullExpressionValue(zoneInfo, "zoneInfoList[0]");
        HashMap<String, String> param = new HashMap<>();
        // A null token is sent as an empty string, and a null pay channel is handled the same way
        // a few lines below.
        param.put("token", payAccountInfo.getToken() != null ? payAccountInfo.getToken() : "");
        param.put("goods_id", goodsId);
        MarketPayView payView2 = getView();
        String payChannel = payView2 != null ? payView2.getPayChannel() : null;
        param.put("pay_channel", payChannel != null ? payChannel : "");
        param.put("zone_name", zoneInfo.getZone_name());
        param.put("zone_id", zoneInfo.getZone_id());
        param.put("role_id", zoneInfo.getRole().getRole_id());
        param.put("role_name", zoneInfo.getRole().getRole_name());
        // Each call orders exactly one unit of the goods.
        param.put("count", "1");
        String msg = "";
        SdkLogger.logDebug("MarketPayActivity_pay", msg);
        HttpHelper.postAsync(getActivity(), ApiUrls.orderCreateUrl, param, new ResponseCallback() {
            @Override
            public void onSuccess(@Nullable ApiResponse response) {
                if (isDestroyed())
                    return;
                // On a server-side error the wait dialog is closed first, and response.code then
                // chooses how the error is shown.
                if (response != null && !response.isSuccess()) {
                    MarketPayView payView = getView();
                    if (payView != null) {
                        payView.dismissWaitDialog();
                    }
                    switch (response.code) {
                        // Code 7 toasts the message, reopens the wait dialog and reloads the
                        // account; both of loadPayAccount's callbacks close that wait dialog
                        // again.
                        case 7:
                            String msg = response.msg;
                            if (msg == null) {
                                msg = getActivity().getResources().getString(R.string.yangxi_netmsg);
                                Intrinsics.checkNotNullExpressionValue(msg, "activity.resources.getSt…g(R.string.robin_netmsg)");
                            }
                            ToastHelper.showToastSafely(msg);
                            MarketPayView view = getView();
                            if (view != null) {
                                view.showWaitDialog();
                            }
                            loadPayAccount();
                            break;
                        // Each of these codes opens the blocking tips dialog, whose action
                        // finishes the activity; response.msg is passed on even when it is null.
                        case 5001:
                        case 19001:
                        case 60010:
                        case 60018:
                        case 60020:
                        case 60028:
                        case 62000:
                        case 600116:
                        case 600216:
                        case 610000:
                        case 2000:
                        case 2003:
                        case 4002:
                            showErrorDialog(response.msg);
                            break;
                        default:
                            // Any other code shows the server message as a toast, or the fallback
                            // resource string when the message is null.
                            String defMsg = response.msg;
                            if (defMsg == null) {
                                defMsg = getActivity().getResources().getString(R.string.yangxi_netmsg);
                                Intrinsics.checkNotNullExpressionValue(defMsg, "activity.resources.getSt…g(R.string.robin_netmsg)");
                            }
                            ToastHelper.showToastSafely(defMsg);
                            break;
                    }
                } else {
                    String data = response != null ?
                            response.data : null;
                    MarketCreateOrderInfo orderInfo = GsonUtil.fromJson(data,
                            MarketCreateOrderInfo.class);
                    // An unparseable reply, or an order id that is null or empty, is treated as a
                    // network error.
                    if (orderInfo == null) {
                        MarketPayView payView1 = getView();
                        if (payView1 != null) {
                            payView1.dismissWaitDialog();
                        }
                        ToastHelper.showToastRes(R.string.yangxi_netmsg);
                    } else {
                        if (orderInfo.getOrder_id() == null
                                || orderInfo.getOrder_id().length() == 0) {
                            MarketPayView payView2 = getView();
                            if (payView2 != null) {
                                payView2.dismissWaitDialog();
                            }
                            ToastHelper.showToastRes(R.string.yangxi_netmsg);
                        } else {
                            MarketPayView payView3 = getView();
                            if (payView3 != null) {
                                // The wait dialog is not closed on this path, so it stays up while
                                // the view handles the new order; queryPayStatus's callbacks close
                                // it later.
                                payView3.onOrderCreated(orderInfo);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@Nullable String msg, @Nullable HttpError error) {
                if (isDestroyed())
                    return;
                MarketPayView payView = getView();
                if (payView != null) {
                    payView.dismissWaitDialog();
                }
                ToastHelper.showToastRes(R.string.yangxi_netmsg);
            }
        });

    }

    /**
     * Progress is shown only while the view reports itself active. The request has no parameters;
     * the reply either delivers the account to onAccountLoaded or goes to one of the error paths
     * below.
     */
    public final void loadPayAccount() {
        MarketPayView payView = getView();
        boolean active = payView != null ? payView.isActive() : false;
        if (active) {
            MarketPayView payView1 = getView();
            if (payView1 != null) {
                payView1.showProgress("");
            }
        }
        HashMap<String, String> params = new HashMap();
        HttpHelper.postAsync(getActivity(), ApiUrls.userPayPermissionUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(@Nullable ApiResponse response) {
                if (isDestroyed())
                    return;
                MarketPayView payView = getView();
                if (payView != null) {
                    payView.hideProgress();
                }
                MarketPayView marketPayView = getView();
                if (marketPayView != null) {
                    marketPayView.dismissWaitDialog();
                }
                // A null reply counts as a failure.
                boolean success = response != null ? response.isSuccess() : false;
                if (success) {
                    PayAccountInfo payAccountInfo = GsonUtil.fromJson(response.data, PayAccountInfo.class);
                    // 只有token为空串时视为无效
                    if (payAccountInfo != null && !(payAccountInfo.getToken() != null && payAccountInfo.getToken().length() == 0)) {
                        MarketPayView pv = getView();
                        if (pv != null) {
                            pv.onAccountLoaded(payAccountInfo);
                        }
                        return;
                    }
                    MarketPayView pv = getView();
                    // Mask 2 makes showLoadErrorDefault use the default network message; whether
                    // the no-network view appears depends on the view's active state.
                    showLoadErrorDefault(MarketPayPresenter.this, pv != null ? Boolean.valueOf(pv.isActive()) : null, null, 2, null);
                } else {
                    // Only codes 4002 and 2000 keep this flag true. For example, 2000 skips the
                    // inner reset, while 500 or a null reply sets it to false.
                    boolean userActiveError = true;
                    if (response == null || response.code != 4002) {
                        if (response == null || response.code != 2000) {
                            userActiveError = false;
                        }
                    }
                    if (userActiveError) {
                        // For these codes the finishing tips dialog is shown, and onPayRetry is
                        // also called on the view.
                        showErrorDialog(response.msg);
                        MarketPayView pv = getView();
                        if (pv != null) {
                            pv.onPayRetry();
                        }
                    } else {
                        MarketPayView pv = getView();
                        // Any other failure shows the server message through showLoadError; the
                        // message is null when the reply itself is null.
                        showLoadError(pv != null ? Boolean.valueOf(pv.isActive()) : null, response != null ? response.msg : null);
                    }
                }
            }

            @Override
            public void onFailure(@Nullable String msg, @Nullable HttpError error) {
                if (isDestroyed())
                    return;
                MarketPayView payView = getView();
                if (payView != null) {
                    payView.dismissWaitDialog();
                }
                MarketPayView pv = getView();
                showLoadErrorDefault(MarketPayPresenter.this, pv != null ? Boolean.valueOf(pv.isActive()) : null, null, 2, null);
            }
        });
    }

    /**
     * Bit 2 of i replaces msg with the network error string. For example, i = 2 with msg "x"
     * toasts the resource text, not "x".
     */
    public static void showLoadErrorDefault(MarketPayPresenter presenter, Boolean active, String msg, int i, Object object) {
        if ((i & 2) != 0)
            msg = AppUtils.getString(R.string.yangxi_netmsg);
        presenter.showLoadError(active, msg);
    }

    /**
     * Progress is always hidden and msg is always toasted. The no-network view with a retry
     * listener appears only when active is exactly TRUE; null or FALSE skips it.
     */
    public final void showLoadError(@Nullable Boolean active, @Nullable String msg) {
        MarketPayView payView = getView();
        if (payView != null) {
            payView.hideProgress();
        }
        if (Intrinsics.areEqual(active, Boolean.TRUE)) {
            MarketPayView payView1 = getView();
            if (payView1 != null) {
                payView1.showNoNetView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry goes through onRetryClick, which checks connectivity before it
                        // reloads.
                        MarketPayPresenter.onRetryClick(MarketPayPresenter.this, v);
                    }
                });
            }
        }
        ToastHelper.showToastSafely(msg);
    }
}
