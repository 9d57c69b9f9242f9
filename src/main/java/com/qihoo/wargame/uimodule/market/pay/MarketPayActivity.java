/*
 * Checkout screen for one market product: it reads a ProductInfo from the launching intent, shows
 * its price, its name and the user's nickname, and lets the user pick one of two pay channels. The
 * presenter first loads the pay account; onAccountLoaded then starts the countdown once and fills
 * in the role name. Tapping the pay button asks the presenter to create an order, and
 * onOrderCreated hands that order's pay data for the chosen channel to the wallet plugin under
 * request code 39321. The result comes back through onActivityResult, where PayHelper picks one of
 * the four nested callbacks. The pay button's enabled state is the shared "order still payable"
 * flag that the back handlers read and the countdown end clears.
 */
package com.qihoo.wargame.uimodule.market.pay;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseMvpActivity;
import app.mvp.BasePresenter;

import com.qihoo.wargame.bean.market.MarketCreateOrderInfo;
import com.qihoo.wargame.bean.market.PayAccountInfo;
import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wargame.bean.market.ZoneInfo;
import com.qihoo.wargame.widget.countdown.CountdownView;
import com.qihoo.wg.wotbox.an.R;
import com.qihoo360pp.wallet.QPWalletPlugin;
import com.qihoo360pp.wallet.thirdpay.model.MobilePayModel;

import upload.ApiUrls;

import app.popup.DialogFactory;

import base.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.jump.AppJumper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import app.listener.DebouncedClickListener;

import certification.LoginManager;

import app.market.pay.MarketPayPresenter;
import app.market.pay.MarketPayView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import payment.PayHelper;
import payment.PayStatus;

import app.res.ResourceIds;


import app.collect.Analytics;

import app.ui.ToastHelper;

import app.storage.MeHistoryStore;

import app.image.UserInfoHelper;

import app.util2.AppUtils;
import app.util2.SdkLogger;
import app.util2.StatusBarUtils;

public final class MarketPayActivity extends BaseMvpActivity<MarketPayPresenter> implements View.OnClickListener, MarketPayView {

    /**
     * Success branch given to PayHelper. It keeps the order id captured when the result arrived,
     * opens the result page and finishes through onPaySuccess, and only then sends the success
     * analytics event.
     */
    private static final class OnPaySuccessCallback extends Lambda<Unit> implements Function0<Unit> {
        private final MarketPayActivity activity;
        private final String orderId;

        OnPaySuccessCallback(MarketPayActivity activity, String orderId) {
            super(0);
            this.activity = activity;
            this.orderId = orderId;
        }

        public void onSuccess() {
            this.activity.onPaySuccess(this.orderId);
            this.activity.reportPayResult(true);
        }

        @Override
        public Unit invoke() {
            this.onSuccess();
            return Unit.INSTANCE;
        }
    }

    /**
     * Error branch. The SDK's message is only logged. The screen shows the wait dialog, reloads
     * the pay account so the page can be paid again, asks the server for the real order status,
     * and reports a failed result.
     */
    private static final class OnPayErrorCallback extends Lambda<Unit> implements Function2<String, PayStatus, Unit> {
        private final MarketPayActivity activity;
        private final String orderId;

        OnPayErrorCallback(MarketPayActivity activity, String orderId) {
            super(2);
            this.activity = activity;
            this.orderId = orderId;
        }

        public void onError(@NotNull String errorMessage, @NotNull PayStatus payStatus) {
            SdkLogger.logDebug("MarketPayActivity_pay", "支付失败，原因为" + errorMessage);
            this.activity.showWaitDialog();
            MarketPayPresenter presenter = (MarketPayPresenter) MarketPayActivity.getActivityPresenter(this.activity);
            if (presenter != null) {
                presenter.loadPayAccount();
            }

            // The presenter is fetched again before each step, so a null presenter only skips that
            // step.
            presenter = (MarketPayPresenter) MarketPayActivity.getActivityPresenter(this.activity);
            if (presenter != null) {
                MarketPayPresenter.queryPayStatusDefault(presenter, this.orderId, false, 2, null);
            }

            // The failure report is sent at once, whatever the status query started above later
            // returns through showPayResult.
            MarketPayActivity.reportResult(this.activity, false);
        }

        @Override
        public Unit invoke(String errorMessage, PayStatus payStatus) {
            this.onError(errorMessage, payStatus);
            return Unit.INSTANCE;
        }
    }

    /**
     * Cancel branch. Unlike the error and failure branches, it neither queries the order status
     * nor reports analytics; it only reloads the account and asks the user to retry.
     */
    private static final class OnPayCancelCallback extends Lambda<Unit> implements Function0<Unit> {
        private final MarketPayActivity activity;

        OnPayCancelCallback(MarketPayActivity activity) {
            super(0);
            this.activity = activity;
        }

        public void onCancel() {
            this.activity.showWaitDialog();
            MarketPayPresenter presenter = (MarketPayPresenter) MarketPayActivity.getActivityPresenter(this.activity);
            if (presenter != null) {
                presenter.loadPayAccount();
            }

            SdkLogger.logDebug("MarketPayActivity_pay", "支付取消，原因为");
            ToastHelper.showToastSafely("支付取消,请重试");
        }

        @Override
        public Unit invoke() {
            this.onCancel();
            return Unit.INSTANCE;
        }
    }

    /**
     * Failure branch. It takes the same recovery steps as the error branch, but its log also
     * records the PayStatus value.
     */
    private static final class OnPayFailureCallback extends Lambda<Unit> implements Function2<String, PayStatus, Unit> {
        private final MarketPayActivity activity;
        private final String orderId;

        OnPayFailureCallback(MarketPayActivity activity, String orderId) {
            super(2);
            this.activity = activity;
            this.orderId = orderId;
        }

        public void onFailure(@NotNull String errorMessage, @NotNull PayStatus payStatus) {
            SdkLogger.logDebug("MarketPayActivity_pay", "支付失败，失败码是:" + payStatus + ",原因为" + errorMessage);
            this.activity.showWaitDialog();
            MarketPayPresenter presenter = (MarketPayPresenter) MarketPayActivity.getActivityPresenter(this.activity);
            if (presenter != null) {
                presenter.loadPayAccount();
            }

            presenter = (MarketPayPresenter) MarketPayActivity.getActivityPresenter(this.activity);
            if (presenter != null) {
                MarketPayPresenter.queryPayStatusDefault(presenter, this.orderId, false, 2, null);
            }

            MarketPayActivity.reportResult(this.activity, false);
        }

        @Override
        public Unit invoke(String errorMessage, PayStatus payStatus) {
            this.onFailure(errorMessage, payStatus);
            return Unit.INSTANCE;
        }
    }

    /**
     * Backing store for findCachedView, keyed by view id. Only views that were found are stored.
     */
    @NotNull
    public Map<Integer, View> viewCache;

    /**
     * Title-bar back handler. A missing button gives a null isEnabled, which is not equal to TRUE,
     * so the screen simply finishes. The confirmation appears only when the button is enabled and
     * an account has loaded.
     */
    public static final void onBackClicked(MarketPayActivity activity, View view) {
        TextView textView = (TextView) activity.findCachedView(ResourceIds.payButton);
        Boolean isEnabled = (textView == null ? null : textView.isEnabled());
        // While the order can still be paid, ask before leaving
        if (Intrinsics.areEqual(isEnabled, Boolean.TRUE) && activity.payAccount != null) {
            activity.getPaymentManager().showLeaveConfirm(activity);
        } else {
            activity.finish();
        }
    }

    /**
     * Posted 500 ms after onRestart. Before any order exists the id passed is null, and a null
     * presenter makes this a no-op.
     */
    public static final void refreshOrderStatus(MarketPayActivity activity) {
        SdkLogger.logDebug("MarketPayActivity_pay", "页面可见重新请求订单状态！！！");
        MarketCreateOrderInfo orderInfo = activity.orderInfo;
        String orderId = orderInfo == null ? null : orderInfo.getOrder_id();
        MarketPayPresenter presenter = activity.presenter;
        if (presenter == null) {
            return;
        }
        presenter.queryPayStatus(orderId, false);    }

    /**
     * When time runs out, the pay button is greyed and disabled. Since both back handlers read
     * that enabled flag, back then finishes without the leave confirmation.
     */
    public static final void onCountdownFinished(MarketPayActivity activity, CountdownView view) {
        int id = ResourceIds.payButton;
        TextView textView = (TextView) activity.findCachedView(id);
        if (textView != null) {
            textView.setBackgroundColor(activity.getResources().getColor(R.color.color_d9dbdf));
        }

        textView = (TextView) activity.findCachedView(id);
        if (textView != null) {
            textView.setEnabled(false);
        }    }

    /**
     * True until the first pay account arrives. It gates the one-time countdown start in
     * onAccountLoaded and is also the value isActive reports.
     */
    public boolean firstLoad = true;

    /**
     * Chosen channel. Only onClick changes it, and it starts as MOBILE_ZFB.
     */
    @NotNull
    public String payChannel = "MOBILE_ZFB";

    @NotNull
    public static final Companion companion = new Companion(null);

    @Nullable
    public com.qihoo.wargame.bean.market.ProductInfo product;

    /**
     * Set by onAccountLoaded. While it is null the back handlers finish without asking, and
     * createOrder passes it on unchanged.
     */
    @Nullable
    public com.qihoo.wargame.bean.market.PayAccountInfo payAccount;

    /**
     * Set by onOrderCreated before the wallet is called. The result handlers, the restart refresh
     * and the analytics report all read its order id.
     */
    @Nullable
    public MarketCreateOrderInfo orderInfo;

    /**
     * Created on the first getPaymentManager call through PaymentManagerFactory. The default
     * LazyKt.lazy mode synchronizes that first creation.
     */
    @NotNull
    public final Lazy paymentManager$delegate;

    @NotNull
    public final Lazy payHelper$delegate;

    public MarketPayActivity() {
        super();
        this.viewCache = new LinkedHashMap();
        this.paymentManager$delegate = LazyKt.lazy(PaymentManagerFactory.INSTANCE);
        this.payHelper$delegate = LazyKt.lazy(PayHelperFactory.INSTANCE);
    }

    @Override
    public void onCreateContent(@Nullable Bundle bundle) {
        // The layout is set before anything else so that findCachedView can find the views.
        // Without a product_Info extra the screen closes at once, with no listeners attached and
        // no account load.
        this.setContentLayout(R.layout.market_activity_pay_layout);
        this.product = (ProductInfo) this.getIntent().getSerializableExtra("product_Info");
        if (this.product == null) {
            this.finish();
        } else {
            StatusBarUtils.setStatusBarColor(this, Color.parseColor("#fff4f4f4"));
            StatusBarUtils.setLightMode(this.getWindow(), true);
            Drawable drawable = this.getResources().getDrawable(R.color.equ_select);
            this.getTitleHelper().setBackgroundDrawable(drawable);
            this.getTitleHelper().setTitle("收银台");
            this.getTitleHelper().setOnBackClickListener((view) -> {
                onBackClicked(this, view);
            });
            RelativeLayout alipayLayout = (RelativeLayout)this.findCachedView(ResourceIds.alipayLayout);
            if (alipayLayout != null) {
                alipayLayout.setOnClickListener(this);
            }
            RelativeLayout wechatPayLayout = (RelativeLayout)this.findCachedView(ResourceIds.wechatPayLayout);
            if (wechatPayLayout != null) {
                wechatPayLayout.setOnClickListener(this);
            }
            TextView payQuestionView = (TextView)this.findCachedView(ResourceIds.payQuestionView);
            if (payQuestionView != null) {
                payQuestionView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(@Nullable View view) {
                        // The help link opens as a weblink banner jump to the pay question URL.
                        AppJumper.jumpByBanner(MarketPayActivity.this, "weblink", ApiUrls.payQuestionUrl);
                    }
                });
            }
            TextView payButton = (TextView)this.findCachedView(ResourceIds.payButton);
            if (payButton != null) {
                // This listener is given 2000, while the help link above uses the listener's
                // default constructor.
                payButton.setOnClickListener(new DebouncedClickListener(2000L) {
                    @Override
                    public void onThrottledClick(@Nullable View view) {
                        SdkLogger.logDebug("MarketPayActivity_pay", "支付按钮触发！！");
                        MarketPayActivity.createOrderAction(MarketPayActivity.this);
                    }
                });
            }
            AppUtils.setNumberTypeface((TextView)this.findCachedView(ResourceIds.priceView));
            TextView paymentPriceView = (TextView)this.findCachedView(ResourceIds.priceView);
            if (paymentPriceView != null) {
                ProductInfo productInfo = this.product;
                paymentPriceView.setText(productInfo == null ? null : productInfo.getPrice());
            }

            TextView paymentProductNameView = (TextView)this.findCachedView(ResourceIds.productNameView);
            if (paymentProductNameView != null) {
                ProductInfo productInfo = this.product;
                paymentProductNameView.setText(productInfo == null ? null : productInfo.getName());
            }

            // The nickname comes from the stored profile data, not from the pay account.
            String gamerName = UserInfoHelper.getNickname(MeHistoryStore.getMeData());
            TextView gamerNameView = (TextView)this.findCachedView(ResourceIds.userNameView);
            if (gamerNameView != null) {
                gamerNameView.setText(gamerName);
            }

            MarketPayPresenter presenter = this.presenter;
            if (presenter != null) {
                // The answer to this load arrives in onAccountLoaded, which starts the countdown
                // on the first load.
                presenter.loadPayAccount();
            }
        }
    }

    /**
     * Common end of both success paths: the SDK callback and the server status check. A non-empty
     * id replaces every XXX in the result URL; for example, order 123 yields that URL with 123 in
     * place of XXX. If the UI is gone, the method returns before posting the event or finishing. A
     * null or empty id skips the page but still posts ACTION_NOTIFY_PAY_SUCCESS and finishes.
     */
    public final void onPaySuccess(String orderId) {
        SdkLogger.logDebug("MarketPayActivity_pay", "支付成功，对应的orderid是:" + orderId);

        if (orderId != null && orderId.length() != 0) {
            // The result page URL carries "XXX" as the order id placeholder
            String resultUrl = StringsKt.replace(ApiUrls.MARKET_PAY_RESULT_URL, "XXX", orderId, false);
            if (!isUIExists()) {
                return;
            }
            AppJumper.jumpByBanner(this, "weblink", resultUrl);
        }

        EventBus.post("ACTION_NOTIFY_PAY_SUCCESS", null);
        this.finish();
    }

    /**
     * Builds the shop_pay_end event. A missing order id, channel or price becomes an empty string,
     * so those keys are always present, and result is either "success" or "fail".
     */
    public final void reportPayResult(boolean success) {
        HashMap<String, String> params = new HashMap<>();
        params.put("qid", LoginManager.getInstance().getQid());
        MarketCreateOrderInfo orderInfo = this.orderInfo;
        String orderId = "";
        if (orderInfo != null) {
            String order_id = orderInfo.getOrder_id();
            if (order_id != null) {
                orderId = order_id;
            }
        }

        params.put("order_id", orderId);
        String channel = this.getPayChannel();
        String channelValue = channel;
        if (channel == null) {
            channelValue = "";
        }

        params.put("channel", channelValue);
        ProductInfo productInfo = this.product;
        String price = "";
        if (productInfo != null) {
            String productPrice = productInfo.getPrice();
            if (productPrice != null) {
                price = productPrice;
            }
        }

        params.put("price", price);
        params.put("result", success ? "success" : "fail");
        Analytics.onEvent("shop_pay_end", params);
    }

    /**
     * Resumes from the view's remaining time when more than 1000 ms are left, and otherwise starts
     * again from 900000 ms, which is 15 minutes. For example, 300000 ms left gives start(300000),
     * while 800 ms left gives a fresh 15 minutes. It is called on the first account load and on
     * onPayRetry, and it registers the end listener again each time.
     */
    public final void startCountdown() {
        long remainTime;
        if (((CountdownView)this.findCachedView(ResourceIds.countdownView)) != null) {
            remainTime = ((CountdownView)this.findCachedView(ResourceIds.countdownView)).getRemainTime();
        } else {
            remainTime = 0L;
        }

        if (remainTime > 1000L) {
            CountdownView countdown = (CountdownView)this.findCachedView(ResourceIds.countdownView);
            CountdownView cachedCountdown = (CountdownView)this.findCachedView(ResourceIds.countdownView);
            long remain;
            if (cachedCountdown != null) {
                remain = cachedCountdown.getRemainTime();
            } else {
                remain = 0L;
            }

            countdown.start(remain);
        } else {
            ((CountdownView)this.findCachedView(ResourceIds.countdownView)).start(900000L);
        }

        ((CountdownView)this.findCachedView(ResourceIds.countdownView)).resume();
        ((CountdownView)this.findCachedView(ResourceIds.countdownView)).setOnCountdownEndListener((view) -> {
            onCountdownFinished(this, view);
        });
    }

    /**
     * Sends the loaded account and the product code to the presenter; the code is null if there is
     * no product. The created order comes back through onOrderCreated.
     */
    public final void createOrder() {
        MarketPayPresenter presenter = this.presenter;
        PayAccountInfo account = this.payAccount;
        ProductInfo productInfo = this.product;
        String productCode;
        if (productInfo == null) {
            productCode = null;
        } else {
            productCode = productInfo.getProduct_code();
        }

        presenter.createOrder(account, productCode);
    }

    /**
     * The PayHelper is built lazily by PayHelperFactory and is used only when a wallet result
     * arrives.
     */
    public final PayHelper getPayHelper() {
        return (PayHelper)this.payHelper$delegate.getValue();
    }

    /**
     * The DialogFactory whose showLeaveConfirm is used by both back handlers.
     */
    public final DialogFactory getPaymentManager() {
        return (DialogFactory)this.paymentManager$delegate.getValue();
    }

    /**
     * Only MOBILE_WEIXIN passes through unchanged; any other channel value maps to MOBILE_ZFB.
     */
    public final String getPayChannelType() {
        String channelType;
        if (Intrinsics.areEqual(this.getPayChannel(), "MOBILE_WEIXIN")) {
            channelType = "MOBILE_WEIXIN";
        } else {
            channelType = "MOBILE_ZFB";
        }

        return channelType;
    }

    @Override
    public boolean isActive() {
        // Returns true only until the first pay account has loaded.
        return this.firstLoad;
    }

    @Override
    public void onAccountLoaded(@NotNull PayAccountInfo payAccountInfo) {
        // The error, failure and cancel branches also reload the account; this check stops those
        // reloads from restarting the countdown.
        if (this.firstLoad) {
            this.startCountdown();
        }

        this.firstLoad = false;
        this.payAccount = payAccountInfo;
        // The role name comes from the first zone only. With an empty zone list, the role view
        // keeps its previous text.
        if (payAccountInfo.getZone_info().size() > 0) {
            TextView roleNameView = (TextView)this.findCachedView(ResourceIds.roleNameView);
            if (roleNameView != null) {
                roleNameView.setText(((ZoneInfo)payAccountInfo.getZone_info().get(0)).getRole().getRole_name());
            }
        }
    }

    @Override
    public void onOrderCreated(@Nullable MarketCreateOrderInfo createdOrder) {
        // The order is stored before the SDK call, so the result handlers can read its id. Request
        // code 39321 is the value onActivityResult matches. A null order still reaches the SDK,
        // with null pay data. Any exception from the call is shown as a toast and logged.
        this.orderInfo = createdOrder;
        SdkLogger.logDebug("MarketPayActivity_pay", "调取支付SDK！！！");

        try {
            QPWalletPlugin.walletThirdPay(this, new MobilePayModel(createdOrder != null ? createdOrder.getPayDataStr(this.getPayChannelType()) : null), this.getPayChannelType(), 39321);
        } catch (Exception e) {
            ToastHelper.showToastSafely("支付失败");
            SdkLogger.logError("MarketPayActivity_pay", "支付SDK返回结果！！！" + e.getMessage());
        }
    }

    @Override
    public void showPayResult(boolean isSuccess, boolean isFirstQuery) {
        // This is the server status answer. Success takes the same onPaySuccess path as the SDK
        // callback. A failure shows a toast only when isFirstQuery is true and is otherwise just
        // logged.
        if (isSuccess) {
            MarketCreateOrderInfo createdOrder = this.orderInfo;
            String orderId = createdOrder == null ? null : createdOrder.getOrder_id();
            SdkLogger.logDebug("MarketPayActivity_pay", "请求服务端订单支付成功。。。");
            this.onPaySuccess(orderId);
        } else {
            if (isFirstQuery) {
                ToastHelper.showToastSafely("支付失败,请重试");
            }

            SdkLogger.logDebug("MarketPayActivity_pay", "请求服务端订单支付失败。。。");
        }
    }

    @Override
    @NotNull
    public String getPayChannel() {
        return this.payChannel;
    }

    @Override
    public void onPayRetry() {
        // Picks up the remaining time, or a fresh 15 minutes, as startCountdown decides.
        this.startCountdown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the wallet request code together with RESULT_OK (-1) is handled; every other
        // combination is ignored here.
        if (requestCode == 39321 && resultCode == -1) {
            MarketCreateOrderInfo createdOrder = this.orderInfo;
            String orderId;
            if (createdOrder == null) {
                orderId = null;
            } else {
                orderId = createdOrder.getOrder_id();
            }

            if (data != null) {
                SdkLogger.logDebug("MarketPayActivity_pay", "onActivityResult！！");
                // Each callback gets the order id read above, captured now instead of being read
                // again later.
                this.getPayHelper().handlePayResult(data.getExtras(), new MarketPayActivity.OnPaySuccessCallback(this, orderId), new MarketPayActivity.OnPayErrorCallback(this, orderId), new MarketPayActivity.OnPayCancelCallback(this), new MarketPayActivity.OnPayFailureCallback(this, orderId));
                this.dismissWaitDialog();
            } else {
                // With no result data the outcome is unknown, so the server is asked for the order
                // status behind the wait dialog.
                SdkLogger.logDebug("MarketPayActivity_pay", "支付失败，,原因为onActivityResult - data为空！！");
                this.showWaitDialog();
                MarketPayPresenter presenter = this.presenter;
                if (presenter != null) {
                    MarketPayPresenter.queryPayStatusDefault(presenter, orderId, false, 2, null);
                }
            }
        }
    }

    @Override
    public void onClick(@Nullable View view) {
        // Sets payChannel and swaps the two check icons, so only the chosen row shows the selected
        // icon. Any other id does nothing.
        if (view != null) {
            int viewId = view.getId();
            switch (viewId) {
                case ResourceIds.alipayLayout: {
                    this.payChannel = "MOBILE_ZFB";
                    ImageView alipayCheck = (ImageView)this.findCachedView(ResourceIds.alipayCheckView);
                    if (alipayCheck != null) {
                        alipayCheck.setImageResource(R.drawable.market_icon_pay_choose);
                    }
                    ImageView wechatPayCheck = (ImageView)this.findCachedView(ResourceIds.wechatPayCheckView);
                    if (wechatPayCheck != null) {
                        wechatPayCheck.setImageResource(R.drawable.market_icon_pay_no_choose);
                    }
                    break;
                }
                case ResourceIds.wechatPayLayout: {
                    this.payChannel = "MOBILE_WEIXIN";
                    ImageView wechatPayCheck = (ImageView)this.findCachedView(ResourceIds.wechatPayCheckView);
                    if (wechatPayCheck != null) {
                        wechatPayCheck.setImageResource(R.drawable.market_icon_pay_choose);
                    }
                    ImageView alipayCheck = (ImageView)this.findCachedView(ResourceIds.alipayCheckView);
                    if (alipayCheck != null) {
                        alipayCheck.setImageResource(R.drawable.market_icon_pay_no_choose);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @Nullable KeyEvent event) {
        // The leave rule is the same as in onBackClicked, and false is returned after the key has
        // been handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TextView textView = (TextView)this.findCachedView(ResourceIds.payButton);
            Boolean isEnabled = (textView == null ? null : textView.isEnabled());
            if (Intrinsics.areEqual(isEnabled, Boolean.TRUE) && this.payAccount != null) {
                this.getPaymentManager().showLeaveConfirm(this);
            } else {
                this.finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SdkLogger.logDebug("MarketPayActivity_pay", "执行onRestart");
        // Posted on the main handler 500 ms after the screen comes back from being stopped, such
        // as after leaving for the wallet. The order status is then queried again.
        AppUtils.getMainHandler().postDelayed(() -> {
            refreshOrderStatus(this);
        }, 500L);
    }

    /**
     * These static bridges let the nested callbacks and the listeners reach the activity's members
     * and presenter.
     */
    public static final void createOrderAction(MarketPayActivity activity) {
        activity.createOrder();
    }

    public static final BasePresenter getActivityPresenter(MarketPayActivity activity) {
        return activity.presenter;
    }

    public static final void notifyPaySuccess(MarketPayActivity activity, String orderId) {
        activity.onPaySuccess(orderId);
    }

    public static final void reportResult(MarketPayActivity activity, boolean success) {
        activity.reportPayResult(success);
    }

    /**
     * Looks in viewCache first and falls back to findViewById. Only non-null results are stored,
     * so an absent view is searched for again on every call.
     */
    @Nullable
    public View findCachedView(int viewId) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(viewId);

        if (view == null) {
            view = this.findViewById(viewId);
            if (view != null) {
                cache.put(viewId, view);
            }
        }

        return view;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
