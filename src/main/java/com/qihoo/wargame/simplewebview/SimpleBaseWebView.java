/*
 * Activity that hosts a web page, extending SimpleWebViewActivity with its own WebViewClient,
 * login cookies and network handling. readIntentExtras tags the start URL with a "__r" timestamp
 * and an "in_app" flag, then seeds login cookies; loadUrl and reloadPage refresh the cookie
 * settings for the URL and reset blankPageLoaded before each load. The client treats an
 * about:blank start as a failed load and shows the no-network view when that page finishes. It
 * also hands payment URLs to the payment SDK on a worker thread and opens non-http schemes in
 * other apps. A login broadcast reloads the page unless a page cookie has cleared needRefresh.
 */
package com.qihoo.wargame.simplewebview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.qihoo.wargame.net.NetStateUtils;
import com.qihoo.wargame.uimodule.main.news.NewsStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.community.CommunityAccountManager;
import base.AppContextHolder;
import org.greenrobot.eventbus.EventBus;
import app.holder2.BlankHolder;
import app.listener.DebouncedClickListener;
import app.listener.ResultCallback;
import app.ui.LoadingDialogManager;
import app.util2.SdkLogger;
import certification.LoginManager;
import web.SafeWebViewClient;
import webutil.WebCookies;

// 通用WebView容器
public class SimpleBaseWebView extends SimpleWebViewActivity {

    /**
     * Cleared once a finished page's cookies contain "__loginrefresh=1". While it is true, a
     * successful login broadcast reloads the page. No shown code sets it back to true.
     */
    public boolean needRefresh = true;
    /**
     * Set when about:blank starts loading and reset by loadUrl and reloadPage. While it is true, a
     * finished page shows the no-network view and finishLoading returns false.
     */
    public boolean blankPageLoaded = false;

    /**
     * WebViewClient installed by initWebView. It reads and writes the activity's url, webView and
     * the two flags above.
     */
    public class CompensateWebViewClient extends SafeWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            SdkLogger.logDebug("T_SimpleBaseWebView", "CompensateWebViewClient onPageFinished");
            super.onPageFinished(view, url);
            // shouldOverrideUrlLoading blocks network images at each navigation, and they are
            // unblocked here once the page is done.
            webView.getSettings().setBlockNetworkImage(false);
            LoadingDialogManager.dismissLoading(SimpleBaseWebView.this);
            //判断是否加载出about:blank页面
            if (blankPageLoaded) {
                webView.clearCache(true);
                showNoNetwork(retryListener);
            } else {
                hideProgress();
                updatePullRefreshTime();
            }

            try {
                //判断图片加载的开关状态，如果当前是不加载，则打开
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            } catch (Exception e) {
            }

            // Same cookie scan as onWebPageFinished. Any segment holding "__loginrefresh=1" stops
            // the next login broadcast from reloading.
            try {
                String vCookies = CookieManager.getInstance().getCookie(url);
                if (!TextUtils.isEmpty(vCookies)) {
                    String[] s = vCookies.split(";");
                    for (String str : s) {
                        if (!TextUtils.isEmpty(str) && str.contains("__loginrefresh=1")) {
                            SdkLogger.logWarning("T_SimpleBaseWebView", "OK==========");
                            needRefresh = false;
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            SdkLogger.logDebug("T_SimpleBaseWebView", "---->>>> onPageStarted url=" + url);
            super.onPageStarted(view, url, favicon);
            // This only raises the flag. Starting another page does not clear it; only loadUrl and
            // reloadPage do.
            if ("about:blank".equals(url)) {
                blankPageLoaded = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            SdkLogger.logDebug("T_SimpleBaseWebView", "CompensateWebViewClient onReceivedError errorCode:" + errorCode
                    + ",description:" + description + ",failingUrl:" + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            // Each navigation is recorded as the current URL in both the activity and the injector
            // before any branch runs, even for payment or external links.
            SimpleBaseWebView.this.url = url;
            javaScriptInject.setUrl(url);
            webView.getSettings().setBlockNetworkImage(true);
            if (NetStateUtils.isNetworkAvailable(SimpleBaseWebView.this.getApplicationContext())) {
                //支付
                final PayTask payTask = new PayTask(SimpleBaseWebView.this.getContext());
                final String orderInfo = payTask.fetchOrderInfoFromH5PayUrl(url);
                // An empty order string from PayTask takes the ordinary-link path; anything else
                // starts a payment.
                if (TextUtils.isEmpty(orderInfo)) {

                    // Non-http schemes go to the system through ACTION_VIEW. If no app can take
                    // the Intent, the exception is swallowed, and the WebView still does not load
                    // the URL.
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception ee) {
                        }
                        return true;
                    }
                    // Only this branch lets the parent decide. Every other path returns true, so
                    // the WebView does not load the URL itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                SdkLogger.logWarning("T_SimpleBaseWebView", "paytask:::::" + url);
                // h5Pay runs on a new thread. A non-empty return URL from it is then loaded on the
                // UI thread.
                new Thread(new Runnable() {
                    public void run() {
                        SdkLogger.logWarning("T_SimpleBaseWebView", "paytask:::::" + orderInfo);
                        H5PayResultModel result = payTask.h5Pay(orderInfo, true);
                        if (!TextUtils.isEmpty(result.getReturnUrl())) {
                            SimpleBaseWebView.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(result.getReturnUrl());
                                }
                            });
                        }
                    }
                }).start();

            } else {
                // With no network, the navigation is cancelled and the retry view shown.
                showNoNetwork(retryListener);
            }
            return true;
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = super.shouldInterceptRequest(view, url);
            // Requests whose URL contains these asset paths are answered from the app's bundled
            // assets. If the asset cannot be opened, the parent's response is kept.
            if (url.contains("www/my.js")) {
                try {
                    response = new WebResourceResponse("application/javascript", "UTF-8", getAssets().open("www/my.js"));
                } catch (IOException e) {
                }
            }

            if (url.contains("img/xiaoren.gif")) {
                try {
                    // The encoding is null because the asset is binary image data.
                    response = new WebResourceResponse("image/gif", null, getAssets().open("img/xiaoren.gif"));
                } catch (IOException e) {
                }
            }

            return response;
        }

    }

    @Override
    public boolean finishLoading() {
        // A blank page means the load failed, so the parent's finish step is skipped.
        if (blankPageLoaded) {
            return false;
        }
        return super.finishLoading();
    }

    @Override
    public void initWebView() {
        super.initWebView();
        // Set after super.initWebView, so this client replaces any client the parent installed.
        webView.setWebViewClient(new CompensateWebViewClient());
    }



    /**
     * Cookie settings recomputed by updateCookieConfig before each load or reload and passed to
     * WebCookies.setCookies.
     */
    public String cookiePath;
    public String[] cookieDomains;
    public String cookieDomain;

    @Override
    public void loadUrl(final String url) {
        // The cookie config is refreshed, the blank flag cleared and the cookies written before
        // the parent loads, so the request goes out with current cookies.
        updateCookieConfig(url);
        SdkLogger.logDebug("fw_loadurl", " 子类加载 loadUrl start:" + url);
        blankPageLoaded = false;
        WebCookies.setCookies(getContext(),url,cookieDomains,null,cookiePath,cookieDomain);
        super.loadUrl(url);
    }

    @Override
    public void onWebPageFinished(String url) {
        SdkLogger.logDebug("fw_loadurl", "onWebPageFinished start:" + url);
        super.onWebPageFinished(url);
        LoadingDialogManager.dismissLoading(this);
        try {
            String vCookies = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(vCookies)) {
                String[] s = vCookies.split(";");
                for (String str : s) {
                    // Segments keep their leading space after splitting on ";", so a contains
                    // check is used. For example, "a=1; __loginrefresh=1" matches on its second
                    // segment.
                    if (!TextUtils.isEmpty(str) && str.contains("__loginrefresh=1")) {
                        SdkLogger.logDebug("fw_reload", "OK==========");
                        needRefresh = false;
                    }
                }
            }
        } catch (Exception e) {
        }
    }



    @Override
    public void readIntentExtras() {



        // The title bar is set up before the parent reads the extras.
        initTitleBar();

        super.readIntentExtras();

        // Skips empty URLs, the accounts host and URLs that already carry "__r". Otherwise a
        // timestamp is appended so each open requests a distinct URL; for example, "page?id=3"
        // becomes "page?id=3&__r=<millis>".
        if (!TextUtils.isEmpty(this.getUrl())
                && !this.getUrl().contains("accounts.gamehub.example")
                && !this.getUrl().contains("__r")) {
            //加特殊标识，防止浏览器缓存
            if (this.getUrl().contains("?")) {
                this.setUrl(this.getUrl() + "&__r=" + System.currentTimeMillis());
            } else {
                this.setUrl(this.getUrl() + "?__r=" + System.currentTimeMillis());
            }
        }


        // The check is a substring match, so any URL already containing "in_app" is left alone.
        // After both steps, "page" becomes "page?__r=<millis>&in_app=true".
        if (!TextUtils.isEmpty(this.getUrl())) {
            if (!this.getUrl().contains("in_app")) {
                //标记为在app内打开
                if (this.getUrl().contains("?")) {
                    this.setUrl(this.getUrl() + "&in_app=true");
                } else {
                    this.setUrl(this.getUrl() + "?in_app=true");
                }
            }
        }

        // Cookies are seeded for the final URL that carries both markers.
        initCookies(this.getUrl());
    }




    public final void initCookies(String url) {
        List<String> urls = new ArrayList();
        urls.add(url);
        this.syncCookies(urls);
    }

    /**
     * LoginManager's cookie string is split on ";", and the first two parts become bduss and pt
     * only when there are at least two. For example, "a=1;b=2;c=3" uses "a=1" and "b=2", while a
     * single part sets nothing. For each non-empty URL, bduss is written only when pt is present
     * too, then pt, both with path "/" and the fixed domain suffix.
     */
    public final void syncCookies(List<String> urls) {
        SdkLogger.logDebug("T_SimpleBaseWebView", "initCookie start");
        String bduss = "";
        String pt = "";
        if (LoginManager.getInstance().getCookie() != null) {
            SdkLogger.logDebug("T_SimpleBaseWebView", "initCookie yes!!");
            String[] s = LoginManager.getInstance().getCookie().split(";");
            if (s.length > 1) {
                bduss = s[0];
                pt = s[1];
            }
        } else {
            SdkLogger.logDebug("T_SimpleBaseWebView", "initCookie nodata!!");
        }

        CookieManager cMgr = CookieManager.getInstance();
        CookieSyncManager.createInstance(getApplicationContext());
        String domain = ".gamehub.example";

        cMgr.setAcceptCookie(true);

        for (int i = 0; i < urls.size(); ++i) {
            String url = urls.get(i);
            if (!TextUtils.isEmpty(url)) {
                if (!TextUtils.isEmpty(bduss) && !TextUtils.isEmpty(pt)) {
                    cMgr.setCookie(url, bduss + ";path=/; domain=" + domain);
                }

                if (!TextUtils.isEmpty(pt)) {
                    cMgr.setCookie(url, pt + ";path=/; domain=" + domain);
                }

                String cookie = cMgr.getCookie(url);
                if (cookie != null) {
                    SdkLogger.logWarning("T_SimpleBaseWebView", "cookie set");
                }
            }
        }

        // flush persists the cookies just written so the WebView's next request uses them.
        cMgr.flush();
    }

    @Override
    public void reloadPage() {
        // Same order as loadUrl: refresh the cookie config, clear the blank flag and rewrite the
        // cookies before the parent reloads.
        updateCookieConfig(url);
        SdkLogger.logDebug("fw_loadurl",  "reload start:" + url);
        blankPageLoaded = false;
        WebCookies.setCookies(getContext(),url,cookieDomains,null,cookiePath,cookieDomain);
        super.reloadPage();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkLogger.logDebug("fw_js", "onActivityResult");
        // Result code 100 from a started activity triggers a reload of the current URL; any
        // exception from it is swallowed.
        if (resultCode == 100) {//resultCode为回传的标记
            try {
                reloadInnerUrl();
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onBroadcastReceiver(String action, Bundle intent) {
        super.onBroadcastReceiver(action, intent);
        SdkLogger.logDebug("fw_reload", "收到登录！！！:" + needRefresh);
        // Only the user-info update action is handled. On a confirmed login, cookies are re-seeded
        // first, and the page reloads only if needRefresh holds and the WebView exists.
        if ("ACTION_UPDATE_USERINFO".equals(action)) {
            if (LoginManager.getInstance().isLoggedIn()) {
                SdkLogger.logDebug("fw_reload", "登录已经成功！！！:" + needRefresh);
                this.initCookies(this.getUrl());
                if (needRefresh && SimpleBaseWebView.this.webView != null) {
                    //客户端登录任务完成，刷新页面，带上cookie
                    LoadingDialogManager.showLoading(this, true);
                    // isFirstLogin defaults to true when the extra is absent, which takes the
                    // plain reload path. A false value clears the community account and reloads
                    // only after the token refresh reports true, posting a blank-holder event
                    // first.
                    boolean isfirstLogin = intent.getBoolean("isFirstLogin", true);
                    if (!isfirstLogin) {
                        CommunityAccountManager accountManager = CommunityAccountManager.INSTANCE;
                        accountManager.clearAccount();
                        accountManager.refreshToken(new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean obj) {
                                if (obj) {
                                    EventBus.getDefault().post(BlankHolder.FACTORY.create());
                                    reloadPage();
                                }
                            }
                        });
                    } else {
                        SimpleBaseWebView.this.reloadPage();
                    }
                }
            } else {
                SdkLogger.logDebug("fw_reload", "没有登录成功！！！:" + needRefresh);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SdkLogger.logDebug("fw_webs", "setIsHideBar start");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        onLifecycleEvent("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        onLifecycleEvent("onPause");
    }


    public final void onLifecycleEvent(String lifecycle) {

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    public void reloadInnerUrl() {
        new StringBuilder().append("reloadInnerUrl: -------reloadInnerUrl").append(this.webView);
        // With a network, the current URL is retried through retryLoad. Otherwise the retry view
        // is shown again, and its click leads back here.
        if (NetStateUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            this.retryLoad(getUrl());
        } else {
            showNoNetwork(retryListener);
        }
    }

    /**
     * Shared retry handler for the no-network view: it hides that view and runs reloadInnerUrl.
     */
    public final DebouncedClickListener retryListener = new DebouncedClickListener() {
        @Override
        public void onThrottledClick(View v) {
            hideNoNetView();
            reloadInnerUrl();
        }
    };

    // 根据url设置cookie的路径和域
    public void updateCookieConfig(String url){
        // An empty URL leaves all three fields as they were. cookiePath and cookieDomains are
        // otherwise reset on every call.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        cookiePath = "/";
        cookieDomains = LoginManager.getInstance().getCookieArray();
        // The suffix must appear after the first character (index > 0). If neither suffix appears,
        // cookieDomain keeps its value from an earlier URL.
        if (url.indexOf(".gamehub.example") > 0) {
            cookieDomain = ".gamehub.example";
        } else if (url.indexOf(".gamehub-global.example") > 0) {
            cookieDomain = ".gamehub-global.example";
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared news title when the page closes.
        NewsStatus.title = "";
    }
}
