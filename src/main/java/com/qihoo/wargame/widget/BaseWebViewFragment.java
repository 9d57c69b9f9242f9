/*
 * Hosts a web page inside a fragment, taking the URL and a pull-to-refresh flag from the fragment
 * arguments and writing the login cookies into the WebView cookie store before any page loads.
 * When the view is created, it reads the arguments, registers for EventBus, binds and configures
 * the WebView and its clients, and exposes a JavaScript bridge to the page. The first load is held
 * back until onVisibleFirst, which either loads the URL or shows a no-network view whose retry
 * runs the same path. EventBus messages, pull-to-refresh and the user-info broadcast later reload
 * the page or send JSON to it through the bridge, and reloads share one throttle timestamp.
 * Teardown releases the bridge and EventBus in onDestroyView and dismantles the WebView in
 * onDestroy.
 */
package com.qihoo.wargame.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.net.NetStateUtils;
import com.qihoo.wargame.simplewebview.JavaScriptInject;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wargame.widget.customwebview.CustomWebView;
import com.qihoo.wg.wotbox.an.R;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

import app.ui.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import app.jump.AppJumper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import certification.LoginManager;

import app.util2.SdkLogger;

import app.holder2.JsonStringHolder;
import app.holder2.BlankWrapper;
import app.holder2.BlankHolder;
import app.holder2.EmptyHolder;

import app.listener.ResultCallback;
import app.listener.DebouncedClickListener;

import app.community.CommunityAccountManager;

import app.util2.AppUtils;

import base.AppContextHolder;

import ui.battle.MeBattleInfoPresenter;

public class BaseWebViewFragment extends BaseFragment{
    /**
     * Minimum gap in milliseconds between two WebView reloads, checked against lastReloadTime by
     * both reload() and the pull-to-refresh listener; e.g. a last reload at 10000 and a request at
     * 10300 gives 300 < 500, so the request is dropped.
     */
    private static final long MIN_RELOAD_INTERVAL = 500L;

    /**
     * Holds the HTML5 fullscreen (video) view; it stays GONE unless the chrome client shows a
     * custom view, and mCustomView is non-null exactly while that view is attached.
     */
    private FrameLayout mFullscreenContainer;
    private View mCustomView;

    private RelativeLayout mContentLayout;
    private CustomWebView mWebView;

    private PullToRefreshView mRefreshView;
    private String mUrl;

    private final String TAG = "BaseWebViewFragment";

    /**
     * Picks both the layout variant and whether pull-to-refresh is wired in init; the constructor
     * starts it false and parseSchema overwrites it from the "refresh" argument.
     */
    private boolean mRefresh;
    /**
     * Set while a fullscreen view is shown and must be told onCustomViewHidden when that view is
     * removed.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Null until addJs runs in onViewCreated; the event handlers treat null as "page not ready"
     * and show a toast instead of acting.
     */
    public JavaScriptInject mJavaScriptInject;
    private ResultCallback<Boolean> mOnViewCreatedListener;

    /**
     * Starts true and is only ever cleared, by onWebPageFinished when the page cookie carries the
     * login-refresh marker; it gates the page reload after a user-info update.
     */
    private boolean mIsNeedRefersh = true;//默认需要刷新

    /**
     * The listener gets TRUE once, after the views are bound and the JavaScript bridge is
     * registered.
     */
    public void setViewCreatedListener(ResultCallback<Boolean> listener) {
        this.mOnViewCreatedListener = listener;
    }

    public BaseWebViewFragment() {
        mRefresh = false;
    }
    @Override
    public int getContentLayout() {
        return mRefresh ? R.layout.base_fragment_webview_layout2 : R.layout.base_fragment_webview_layout;
    }

    public RelativeLayout getMContentLayout() {
        return mContentLayout;
    }

    public PullToRefreshView getRefreshView() {
        return mRefreshView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments before any view work, so mUrl and mRefresh already match them and
        // the login cookies are in the store before the page is requested.
        parseSchema();
    }

    public CustomWebView getMWebView() {
        return mWebView;
    }

    /**
     * Zero makes the first reload always pass the throttle, since the current time minus 0 is far
     * above 500.
     */
    private long lastReloadTime = 0L;

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        EventBus.getDefault().register(this);
        parseSchema();
        showWebLoading("");
        // init must come before addJs, because addJs passes mWebView to the bridge and registers
        // the interface on it; in the other order mWebView would still be null.
        init();
        addJs();
        if (mOnViewCreatedListener != null) {
            mOnViewCreatedListener.onResult(Boolean.TRUE);
        }
    }

    private void addJs() {
        // Share requests from the page go to AppJumper with this fragment's context; the title-bar
        // and activity callbacks take no action in this class.
        mJavaScriptInject = new JavaScriptInject(getActivity(), new JavaScriptInject.WebViewCallback() {

            @Override
            public void shareNetImage(String imageurl) {
                AppJumper.shareUrl(getContext(), imageurl);
            }

            @Override
            public void shareImage(String title, Bitmap bitmap) {
                AppJumper.sharePicture(getContext(), title, bitmap);
            }

            @Override
            public void setTitle(String title) {

            }

            @Override
            public void setSubTitle(String subTitle) {

            }

            @Override
            public void showTitleRightIcon(String icon, String action) {

            }

            @Override
            public void showMemberGroup(int groupID, int borderPX) {

            }

            @Override
            public void setShareButtonVisible(boolean visible) {

            }

            @Override
            public void shareWebLink(String type, String title, String summary, String url) {
                AppJumper.shareWithCopyLink(getContext(), type, title, summary, url);
            }

            @Override
            public void setTitleBarStyle(JSONObject jsonObject) {

            }

            @Override
            public void finishActivity() {

            }
        },mWebView);
        // Page scripts reach the bridge as the global object "wargame".
        mWebView.addJavascriptInterface(mJavaScriptInject, "wargame");
    }

    /**
     * Called on first visibility and by the no-network retry; offline it shows the error view with
     * netListener as retry, otherwise it shows the loading state and loads mUrl.
     */
    public void onLoadUrlWhenInit() {
        if (!NetStateUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            showWebNetErr(netListener);
        } else {
            showWebLoading("");
            SdkLogger.logDebug("fw_loadurl", ""+ mWebView);
            mWebView.loadUrl(mUrl);
        }
    }


    private void init() {
        // Relies on getView() being non-null, so init is only valid from onViewCreated onward.
        mWebView = (CustomWebView) getView().findViewById(R.id.web_view);
        mFullscreenContainer = (FrameLayout) getView().findViewById(R.id.fullscreen_container);
        mFullscreenContainer.setVisibility(View.GONE);
        mContentLayout = (RelativeLayout) getView().findViewById(R.id.rl_content_layout);
        // Only the refresh layout has the pull view; otherwise mRefreshView stays null and
        // hideWebLoading skips it.
        if (mRefresh) {
            mRefreshView = (PullToRefreshView) getView().findViewById(R.id.pull_refresh);
            mRefreshView.setLoadMoreEnabled(false);
            mRefreshView.setListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onLoadMore() {
                }

                @Override
                public void onRefresh() {
                    SdkLogger.logDebug(TAG, "调用reload");
                    if (NetworkUtils.isAvailable(getActivity())) {
                        // A pull that comes within the throttle window does not reload, but the
                        // spinner is still finished so it does not hang.
                        if (System.currentTimeMillis() - lastReloadTime < MIN_RELOAD_INTERVAL) {
                            mRefreshView.finishRefresh(true);
                        } else {
                            reload();
                        }
                    } else {
                        // Offline pulls show a toast and end the spinner without touching the
                        // page.
                        ToastHelper.showToastSafely(getResources().getString(R.string.yangxi_netmsg));
                        mRefreshView.finishRefresh(true);
                    }
                }
            });
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                SdkLogger.logDebug(TAG, "onPageFinished: 加载完毕" + url);
                // Checks the page cookie for the login-refresh marker before the loading state is
                // cleared.
                onWebPageFinished();
                hideWebLoading();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                SdkLogger.logDebug(TAG, "onPageStarted: 开始加载html" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView follow every navigation itself, inside this
                // fragment.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // WebResourceError.getDescription and getErrorCode exist only from API 23, hence
                // the version check before logging them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SdkLogger.logDebug(TAG, "onReceivedError: 数据加载失败1" + error.getDescription().toString() + "-" + error.getErrorCode());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                SdkLogger.logDebug(TAG, "onReceivedError: 数据加载失败2" + errorCode + "-" + description + failingUrl);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Only ERROR-level console messages are logged; every other level falls through to
                // the default handling.
                switch (consoleMessage.messageLevel()) {
                    case ERROR: {
                        SdkLogger.logDebug("webview==", consoleMessage.message() + " level=" + consoleMessage.messageLevel());
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onHideCustomView() {
                // Without a shown custom view there is nothing to undo; returning early also keeps
                // the null callback from being called.
                if (mCustomView == null) {
                    return;
                }
                mCustomView.setVisibility(View.GONE);
                mFullscreenContainer.removeView(mCustomView);
                mCustomView = null;
                mFullscreenContainer.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // Hiding the loading state at 100% as well as in onPageFinished clears it on
                // whichever of the two signals arrives first.
                if (progress == 100) {
                    SdkLogger.logDebug(TAG, "onProgressChanged: 加载完毕");
                    hideWebLoading();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one fullscreen view is allowed at a time; a second request is refused at
                // once by calling its own callback.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The steps below are undone in reverse by onHideCustomView: the custom view
                // replaces the WebView on screen until hidden.
                mCustomView = view;
                mFullscreenContainer.addView(mCustomView);
                mCustomViewCallback = callback;
                mFullscreenContainer.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                // Supplies a 1x1 ARGB_8888 bitmap (all pixels zero, so transparent) as the video
                // poster; if creating it throws, it falls back to the default poster, then to the
                // launcher background drawable, then to the default again.
                Bitmap bitmap;
                try {
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                } catch ( Throwable e) {
                    if (super.getDefaultVideoPoster() != null) {
                        return super.getDefaultVideoPoster();
                    }
                    try {
                        return BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_launcher_background);
                    } catch ( Throwable eb) {
                        return super.getDefaultVideoPoster();
                    }
                }
                return bitmap;
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptEnabled(true);
        // Removes any interface registered under this name so page scripts cannot reach it.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.setScrollContainer(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        // Every load goes to the network and does not use the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不用缓存，
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(getActivity().getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(getActivity().getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(getActivity().getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + "");
        // An empty URL shows the empty view; otherwise only the cookie sync or the offline error
        // happens here, because the actual loadUrl waits for onVisibleFirst.
        if (TextUtils.isEmpty(mUrl)) {
            showEmptyView("", null);
        } else {
            if (AppUtils.isNetworkConnected()) {
                CookieSyncManager.createInstance(getActivity());
                CookieSyncManager.getInstance().sync();
            } else {
                showWebNetErr(netListener);
            }
        }
    }

    /**
     * The retry hides the no-network view and reruns onLoadUrlWhenInit, which shows the error
     * again if the device is still offline.
     */
    private DebouncedClickListener netListener = new DebouncedClickListener() {
        @Override
        public void onThrottledClick(View v) {
            hideNoNetView();
            onLoadUrlWhenInit();
        }
    };

    /**
     * Splits the cookies stored for mUrl on ';' and clears mIsNeedRefersh if any segment contains
     * "__loginrefresh=1"; e.g. "a=1; __loginrefresh=1" gives segment " __loginrefresh=1", which
     * matches. Nothing sets the flag back to true, and any exception is swallowed.
     */
    private void onWebPageFinished() {
        try{
            String cookieStr = CookieManager.getInstance().getCookie(mUrl);
            if (!TextUtils.isEmpty(cookieStr)) {
                String[] cystrs = cookieStr.split(";");
                for (int i = 0; i < cystrs.length; i++) {
                    String str = cystrs[i];
                    if (!TextUtils.isEmpty(str)&&str.contains("__loginrefresh=1")){
                        SdkLogger.logDebug("fw_reload","OK==========");
                        mIsNeedRefersh = false;
                    }
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Updates the refresh header's time text, ends any refresh, then hides the progress and
     * no-network views; it returns true in every case.
     */
    public boolean hideWebLoading() {
        if (mRefreshView != null) {
            mRefreshView.setRefreshWithTimeRefresh(MeBattleInfoPresenter.getLastUpdateText());
            mRefreshView.finishRefresh(true);
        }
        hideProgress();
        hideNoNetView();
        return true;
    }

    public void showWebLoading(String message) {
        showProgress(message);
    }

    public void showWebNetErr(View.OnClickListener listener) {
        // Clears the loading state first so that only the error view shows.
        hideWebLoading();
        addLoadingMargin(0);
        showNoNetView(listener);
    }

    /**
     * Without arguments, mUrl stays null and mRefresh keeps its current value; with arguments but
     * no "url" key, mUrl becomes "" and initCookie writes no cookie but still flushes the store.
     */
    private void parseSchema() {
        Bundle bundle = getArguments();
        if ( null != bundle ) {
            mUrl = bundle.getString("url", "");
            SdkLogger.logDebug("getArguments -- meFragmemt_webview", "收到的url是：" + mUrl);
            mRefresh = bundle.getBoolean("refresh", false);
            initCookie(mUrl);
        }
    }

    private void initCookie(String url) {
        List<String> list = new ArrayList<String>();
        list.add(url);
        initCookie(list);
    }

    /**
     * Splits the login cookie on ';' and uses only the first two segments, and only when there are
     * at least two; e.g. "a=1;b=2;c=3" gives cookie1 "a=1" and cookie2 "b=2" with "c=3" ignored,
     * while a single segment leaves both empty and sets nothing. Each cookie is written with
     * path=/ and a fixed domain attribute, then flush() persists the store.
     */
    private void initCookie(List<String> urls) {
        SdkLogger.logDebug(TAG, "initCookie start");
        String cookie1 = "";
        String cookie2 = "";
        if (LoginManager.getInstance().getCookie() != null) {
            SdkLogger.logDebug(TAG, "initCookie yes!!");
            String[] cookies = LoginManager.getInstance().getCookie().split(";");
            if (cookies.length > 1) {
                cookie1 = cookies[0];
                cookie2 = cookies[1];
            }
        } else {
            SdkLogger.logDebug(TAG, "initCookie nodata!!");
        }
        CookieManager cookieManager = CookieManager.getInstance();
        CookieSyncManager.createInstance(getContext());
        cookieManager.setAcceptCookie(true);
        for (int i = 0; i < urls.size(); i++) {
            String urlheaderStr = urls.get(i);
            if (!TextUtils.isEmpty(urlheaderStr)) {
                // cookie1 is written only when cookie2 is also present; cookie2 is written alone
                // whenever it is non-empty.
                if (!TextUtils.isEmpty(cookie1) && !TextUtils.isEmpty(cookie2)) {
                    cookieManager.setCookie(urlheaderStr, cookie1 + ";path=/; domain=.portal.example");
                }
                if(!TextUtils.isEmpty(cookie2)){
                    cookieManager.setCookie(urlheaderStr, cookie2 + ";path=/; domain=.portal.example");
                }
            }
        }
        cookieManager.flush();
    }


    /**
     * Reloads only when the WebView exists and at least 500 ms have passed; lastReloadTime changes
     * only on an actual reload, so dropped calls do not push the window forward.
     */
    public void reload() {
        long now = System.currentTimeMillis();
        if (mWebView != null && (now - lastReloadTime) >= MIN_RELOAD_INTERVAL) {
            mWebView.reload();
            lastReloadTime = now;
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // The page is blanked and the history cleared, and the view is detached from its
            // parent before destroy(); the clients are cleared so no callback reaches this
            // fragment during teardown.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.stopLoading();
            mWebView.loadUrl("");
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mCustomView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases the bridge and ends the EventBus registration made in onViewCreated.
        super.onDestroyView();
        if (mJavaScriptInject != null) {
            mJavaScriptInject.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Forwards the holder's JSON to the page through the bridge, but only when the device is
     * online and the bridge exists; errors from the bridge call are swallowed. MAIN thread mode
     * keeps WebView access on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JsonStringHolder holder) {
        if (!AppUtils.isNetworkConnected()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }
        if (null == mJavaScriptInject) {
            ToastHelper.showToastSafely("页面加载未完成，请等待");
            return;
        }
        try {
            mJavaScriptInject.webviewLoadUrl(holder.getJson());
        } catch (Exception e) {

        }
    }

    /**
     * Same guards as above, then a throttled reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BlankHolder holder) {
        if (!AppUtils.isNetworkConnected()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }
        if (null == mJavaScriptInject) {
            ToastHelper.showToastSafely("页面加载未完成，请等待");
            return;
        }
        reload();
    }

    /**
     * Handled exactly like BlankHolder: the same guards, then a throttled reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BlankWrapper holder) {
        if (!AppUtils.isNetworkConnected()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }
        if (null == mJavaScriptInject) {
            ToastHelper.showToastSafely("页面加载未完成，请等待");
            return;
        }
        reload();
    }

    @Override
    public void onVisibleFirst() {
        super.onVisibleFirst();
        if (mWebView != null){
            SdkLogger.logDebug("okhttp", mUrl + ",,webviewFragment执行,,lazyLoadData");
            onLoadUrlWhenInit();
        }
    }

    /**
     * Sends {"biz":"clickFilter"} to the page through the bridge, with the same network and
     * bridge-ready guards as the event handlers.
     */
    public void javaToJsClickFilter(){
        if (!AppUtils.isNetworkConnected()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }
        if (null == mJavaScriptInject) {
            ToastHelper.showToastSafely("页面加载未完成，请等待");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("biz","clickFilter");
            mJavaScriptInject.webviewLoadUrl(json.toString());
        } catch (Exception e) {

        }
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        if ("ACTION_UPDATE_USERINFO".equals(action)) {
            if (LoginManager.getInstance().isLoggedIn()){
                initCookie(mUrl);
                if(mIsNeedRefersh){
                    boolean isFirstLogin = bundle.getBoolean("isFirstLogin", true);
                    SdkLogger.logDebug("88888888", "onBroadcastReceiver: isFirstLogin："+isFirstLogin);
                    if(!isFirstLogin){
                        CommunityAccountManager.INSTANCE.clearToken();
                        SdkLogger.logDebug("88888888", "子类的webviewFragment的类名是："+this.getClass().getName());
                        SdkLogger.logDebug("88888888", "fw_reload: 此时token已经删除！！！！！！啦啦啦");
                        //更新用户信息
                        CommunityAccountManager.INSTANCE.updateUserInfo(new ResultCallback<Boolean>(){

                            @Override
                            public void onResult(Boolean status) {
                                // On false the page is left as is; on true it reloads through
                                // JavaScript and an EmptyHolder is posted on EventBus.
                                if(status.booleanValue()){
                                    mWebView.loadUrl("javascript:window.location.reload( true )");
                                    SdkLogger.logDebug("88888888", "onEvent: 重新加载webview页面");
                                    EventBus.getDefault().post(EmptyHolder.FACTORY.create());
                                }
                            }
                        });
                    }else{
                        SdkLogger.logDebug("88888888", "onBroadcastReceiver: 第一次登录刷新webview-fragment");
                        mWebView.loadUrl("javascript:window.location.reload( true )");
                    }
                }
            }
        }
    }
}
