/*
 * Hosts one web page in a WebView with a configurable title bar. Intent extras supply the starting
 * url and title-bar flags, and the page can reshape the bar through a JavaScript bridge registered
 * under "wargame". onCreate picks the layout, reads the extras, then builds the WebView, which
 * starts loading at once, and only then creates the bridge, so handlers that need the bridge
 * refuse to act until it exists. Messages to the page are JSON objects keyed by "biz", sent
 * through the bridge's webviewLoadUrl after title-bar icon clicks, back presses and EventBus
 * events delivered on the main thread. The loading indicator is raised by showLoading and cleared
 * by finishLoading, which runs both on page finish and at full progress.
 */
package com.qihoo.wargame.simplewebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.StatusBarUtils;

import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wargame.widget.customwebview.CustomWebView;
import com.qihoo.wg.wotbox.an.R;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX;

import app.ui.ToastHelper;

import app.jump.AppJumper;

import base.BaseActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import bridge.WebBridge;

import app.util2.AppUtils;
import app.util2.JsonUtils2;
import app.util2.SdkLogger;
import app.util2.StatusBarUtils;

import app.holder2.BlankWrapper;
import app.holder2.EmptyHolder;
import app.holder2.JsonObjectHolder;
import app.holder2.JsonStringHolder;

import ui.battle.MeBattleInfoPresenter;

import app.listener.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses can hook into loading by overriding interceptRequest and onWebPageFinished. The
 * simpleLayout flag is read only once, in onCreate, so it has to be set before that method runs.
 */
public class SimpleWebViewActivity extends BaseActivity {
    /**
     * Looked up in initWebView, and also earlier in initPullRefresh when simpleLayout is true. It
     * is null until onCreate runs, which is why most methods check it.
     */
    public CustomWebView webView;
    /**
     * Assigned only by initPullRefresh, so it stays null in the other layout, and
     * updatePullRefreshTime then does nothing.
     */
    public PullToRefreshView pullRefreshView;
    /**
     * Comes from the "title" extra or the url's "title" query parameter, and is overwritten by
     * every title the page reports in onReceivedTitle.
     */
    public String title;
    /**
     * Holds the starting address and is replaced on every loadUrl call. goBackOrFinish compares
     * the current history entry against it to decide whether to leave the screen.
     */
    public String url;
    /**
     * The three icon fields are filled by addCommonTitleButtons and stay null before that call;
     * setVisibilityByFlag and applyIconTheme skip a null icon.
     */
    public ImageView searchIcon;
    public ImageView filterIcon;
    public ImageView shareIcon;
    /**
     * Created in initJsBridge after initWebView has run. Click and event handlers treat a null
     * value as "page not ready yet" and show a waiting toast instead of acting.
     */
    public JavaScriptInject javaScriptInject;
    /**
     * When false and the bridge exists, handleBackClick only notifies the page and stays on the
     * screen. applyTitleStyle sets it from "response_back_click".
     */
    public boolean backClickEnabled = true;
    /**
     * True selects base_simple_webview_layout and wires pull-to-refresh; false selects the refresh
     * layout without calling initPullRefresh.
     */
    public boolean simpleLayout = false;

    /**
     * Comes from the "hasTitleBar" extra, which defaults to true; false hides the title bar in
     * readIntentExtras.
     */
    public boolean hasTitleBar = false;
    /**
     * Comes from the "hasTitle" extra, which defaults to false. When true, titles reported by the
     * page replace the title-bar text.
     */
    public boolean hasTitle = false;

    /**
     * Holds the page's pending file-chooser callback from onShowFileChooser until onActivityResult
     * answers request code 10001.
     */
    public android.webkit.ValueCallback<android.net.Uri[]> mUploadMsg;

    @SuppressLint("SetTextI18n")
    public void addMemberTitleButtons(int topNumber, int imageSubmission) {
        SdkLogger.logDebug("tag_js", "addMemberRightTopBtnGroup start");

        // The right layout is made visible first because readIntentExtras hides it when the
        // "hasShare" extra is false.
        getTitleHelper().setRightLayoutVisibility(View.VISIBLE);
        View titleRightLayout = View.inflate(getContext(), R.layout.web_righttop_member_layout, null);
        TextView first = titleRightLayout.findViewById(R.id.member_first);
        AppUtils.applyTypeface(first);
        TextView second = titleRightLayout.findViewById(R.id.member_second);
        AppUtils.applyTypeface(second);
        TextView tx = titleRightLayout.findViewById(R.id.member_index);
        AppUtils.applyTypeface(tx);

        first.setText(topNumber + "");
        second.setText(imageSubmission + "");
        getTitleHelper().addRightView(titleRightLayout);

    }

    /**
     * Inflates the three-icon group, keeps references to the icons in fields so later visibility
     * and theme calls can reach them, then hands the group to the title helper.
     */
    public void addCommonTitleButtons() {
        SdkLogger.logDebug("tag_js", "addCommonRightTopBtnGroup start");

        View titleRightLayout = View.inflate(getContext(), R.layout.web_righttop_group_btn_layout, null);

        shareIcon = titleRightLayout.findViewById(R.id.webcommon_right_menu_share_icon);
        filterIcon = titleRightLayout.findViewById(R.id.webcommon_right_menu_filter_icon);
        searchIcon = titleRightLayout.findViewById(R.id.webcommon_right_menu_search_icon);

        // All three listeners repeat the same guard: with no network they show a toast, without
        // the bridge they show a waiting toast, and otherwise the page receives a one-key JSON
        // such as {"biz":"clickSearch"}. Exceptions from building or sending the message are
        // swallowed.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isNetworkAvailable()) {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                    return;
                }
                if (javaScriptInject == null) {
                    ToastHelper.showToastSafely("页面加载未完成，请等待");
                    return;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("biz", "clickSearch");
                    javaScriptInject.webviewLoadUrl(json.toString());
                } catch (Exception e) {
                }
            }
        });

        // Same guard as the search icon; the page receives {"biz":"clickShare"}.
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isNetworkAvailable()) {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                    return;
                }
                if (javaScriptInject == null) {
                    ToastHelper.showToastSafely("页面加载未完成，请等待");
                    return;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("biz", "clickShare");
                    javaScriptInject.webviewLoadUrl(json.toString());
                } catch (Exception e) {
                }
            }
        });

        // Same guard again; the page receives {"biz":"clickFilter"}.
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isNetworkAvailable()) {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                    return;
                }
                if (javaScriptInject == null) {
                    ToastHelper.showToastSafely("页面加载未完成，请等待");
                    return;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("biz", "clickFilter");
                    javaScriptInject.webviewLoadUrl(json.toString());
                } catch (Exception e) {
                }
            }
        });
        getTitleHelper().addRightView(titleRightLayout);
    }


    /**
     * Has to run after initWebView, because it passes webView into the bridge. Each callback the
     * page can trigger is routed to a method of this activity or to AppJumper.
     */
    public final void initJsBridge() {
        javaScriptInject = new JavaScriptInject(this, new JavaScriptInject.WebViewCallback() {
            @Override
            public void setShareButtonVisible(boolean join) {
                // The boolean argument is not read: every call resets the icons so that only share
                // is shown.
                setRightIconsVisibility("1", "0", "0");
            }

            @Override
            public void finishActivity() {
                // A close request from the page follows the same history rules as the back button.
                goBackOrFinish();
            }

            @Override
            public void shareWebLink(String url, String title, String desc, String imageUrl) {
                AppJumper.shareWithCopyLink(getContext(), url, title, desc, imageUrl);
            }

            @Override
            public void setTitle(String title) {
                getTitleHelper().setTitle(title);
            }

            @Override
            public void shareImage(String ext, Bitmap iconImage) {
                AppJumper.sharePicture(getContext(), ext, iconImage);
            }

            @Override
            public void showTitleRightIcon(String tipTitle, String tipContent) {
                // The tip title and content are captured when the page makes this call, and
                // tapping the icon opens the bridge's dialog with them.
                getTitleHelper().setRightIcon(R.drawable.tips_logo3x, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        javaScriptInject.showTipsDialog(tipContent, tipTitle);
                    }
                });
            }

            @Override
            public void showMemberGroup(int topNumber, int imageSubmission) {
                addMemberTitleButtons(topNumber, imageSubmission);
            }

            @Override
            public void shareNetImage(String url) {
                AppJumper.shareUrl(getContext(), url);
            }

            @Override
            public void setSubTitle(String subtitle) {
                getTitleHelper().setSubTitle(subtitle);
            }

            @Override
            public void setTitleBarStyle(JSONObject json) {
                applyTitleStyle(json);
            }
        }, webView);
        // Page scripts reach the bridge through the global name given here.
        webView.addJavascriptInterface(javaScriptInject, "wargame");
    }


    public void initTitleBar() {
        // Builds the icon group and then shows only the share icon, with filter and search hidden.
        addCommonTitleButtons();
        setRightIconsVisibility("1", "0", "0");
        SdkLogger.logDebug("tag_js", "初始化title栏");
    }


    /**
     * "1" makes the view visible and "0" makes it gone. Any other value, including null or empty,
     * leaves its visibility unchanged, and a null view is ignored.
     */
    public final void setVisibilityByFlag(View item, String flag) {
        if (TextUtils.isEmpty(flag) || item == null)
            return;
        if ("0".equals(flag)) {
            item.setVisibility(View.GONE);
        }
        if ("1".equals(flag)) {
            item.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Installs the clients and settings first, then clears history and starts the initial load.
     * Loading has to come last so the page is fetched with these settings in place.
     */
    public void initWebView() {
        webView = findViewById(R.id.base_simple_web_view);

        // loadInitialUrl calls showLoading again, so the indicator is raised twice on startup.
        showLoading("");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow every navigation itself instead of
                // handing links to other apps.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The document title is copied to the bar only when the "hasTitle" extra asked for
                // it.
                if (hasTitle) {
                    getTitleHelper().setTitle(view.getTitle());
                }
                onWebPageFinished(url);

                // onProgressChanged at 100 also calls finishLoading, so both paths can run for the
                // same page.
                finishLoading();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A non-null response from the subclass hook replaces the normal fetch for that
                // url; null falls through to the default loader.
                WebResourceResponse webResourceResponse = interceptRequest(view, url);
                if (webResourceResponse != null)
                    return webResourceResponse;

                return super.shouldInterceptRequest(view, url);
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView mWebView, android.webkit.ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is stored until onActivityResult delivers the picked file.
                // Returning true tells the WebView the app will supply the result. Only image
                // types are offered, and request code 10001 links the picker result back to this
                // callback.
                mUploadMsg = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 10001);
                return true;
            }


            @Override
            public Bitmap getDefaultVideoPoster() {
                try {
                    // A new ARGB_8888 bitmap starts fully transparent, so videos get a 1x1
                    // invisible poster. The fallbacks below are reached only if this allocation
                    // throws.
                    Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    return bitmap;
                } catch (Throwable e) {

                }

                // The framework poster is tried next, then the launcher background drawable. If
                // both fail, the null result is returned.
                Bitmap result = super.getDefaultVideoPoster();
                if (result != null) {
                    return result;
                }

                try {
                    Context context = getApplicationContext();
                    return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_background);
                } catch (Throwable e) {

                }
                return result;
            }


            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Only ERROR-level console messages are logged; every level is still passed on to
                // the default handling.
                switch (consoleMessage.messageLevel()) {
                    case ERROR:
                        SdkLogger.logDebug("webview==", consoleMessage.message() + " level=" + consoleMessage.messageLevel());
                        String msg = consoleMessage.message();
                        SdkLogger.logDebug("fw_simple_base", msg);
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 means the page has fully loaded, which ends both the progress view and any
                // pull-to-refresh animation.
                if (newProgress == 100) {
                    finishLoading();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is always stored. Pages under the fixed site prefix always show it,
                // while other pages show it only when hasTitle is true. The check uses the url
                // field, not the callback's address.
                SimpleWebViewActivity.this.title = title;
                if (url.startsWith("https://wowsgame.cn/")) {
                    getTitleHelper().setTitle(SimpleWebViewActivity.this.title);
                } else {
                    if (hasTitle) {
                        getTitleHelper().setTitle(SimpleWebViewActivity.this.title);
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            // Left empty, so leaving full-screen video triggers no extra work here.
            @Override
            public void onHideCustomView() {
            }

        });

        WebSettings settings = webView.getSettings();
        // Drops any object registered under that name before any page is loaded.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Lets https pages load http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        //http与https混合模式不可用问题
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Remote debugging of page contents is enabled only when logging is on.
        if (SdkLogger.isLogEnabled()) {
            //webkit 远程调试
            WebView.setWebContentsDebuggingEnabled(true);
        }
        settings.setAllowFileAccess(true);
        //设置布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        //是否支持缩放
        settings.setSupportZoom(true);
        //设置html文字缩放比例
        settings.setTextZoom(100);
        //内置缩放按钮
        settings.setBuiltInZoomControls(true);
        //web页面宽度设置为和屏幕匹配，默认为false
        settings.setUseWideViewPort(true);
        //禁用多窗口模式
        settings.setSupportMultipleWindows(false);
        //开启DOM Storage功能
        settings.setDomStorageEnabled(true);
        // App cache and DOM storage are turned on together. The cache size is set to
        // Long.MAX_VALUE, so it is not limited here.
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        //开启JS权限
        settings.setJavaScriptEnabled(true);
        //开启定位
        settings.setGeolocationEnabled(true);
        //设置缓存大小
        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        // getDir creates each private directory if it is missing, giving the app cache, databases
        // and geolocation data separate folders.
        settings.setAppCachePath(getContext().getDir("appcache", Activity.MODE_PRIVATE).getPath());

        settings.setDatabasePath(getContext().getDir("databases", Activity.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getContext().getDir("geolocation", Activity.MODE_PRIVATE).getPath());

        //设置插件状态
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The app prefix is put in front of the default agent with a ";" separator, giving
        // "<prefix>;<default agent>", so served pages can recognise the app.
        settings.setUserAgentString(AppUtils.getUserAgentPrefix() + ";" + settings.getUserAgentString());
        SdkLogger.logDebug("fw_webview", "WebViewVersion agent:" + settings.getUserAgentString());

        //控制元素播放时必须用户产生某种行为才可进行
        settings.setMediaPlaybackRequiresUserGesture(false);

        // History is cleared before the first load so the initial page becomes the root of the
        // back list.
        clearWebHistory();
        loadInitialUrl();
    }

    /**
     * Pages under the fixed site prefix get a dark placeholder background; any other or null url
     * gets a 1dp loading margin instead. The text is passed through to the progress view.
     */
    public void showLoading(String loadingText) {
        if (url != null && url.startsWith("https://wowsgame.cn/")) {
            // Set the background color.
            setPlaceViewBg(getResources().getColor(R.color.color_102031));
        } else {
            this.addLoadingMargin(AppUtils.dp2px(1.0F));
        }
        showProgress(loadingText);
    }

    /**
     * Removes the loading margin, shows the retry view with the given listener, and closes the
     * progress and refresh indicators.
     */
    public void showNoNetwork(View.OnClickListener listener) {
        this.addLoadingMargin(0);
        showNoNetView(listener);
        finishLoading();
    }

    /**
     * Order matters here. EventBus is registered first so onDestroy's unregister matches it, and
     * the layout is set before anything that looks up views by id. The extras are read before
     * initWebView because loadInitialUrl uses the url field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register EventBus.
        EventBus.getDefault().register(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);


        // Makes the status bar translucent and gives the window a white background, which
        // applyStatusBarStyle or the page may later replace.
        StatusBarUtils.setTranslucentStatusBar(this, 0);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        if (simpleLayout) {
            setContentLayout(R.layout.base_simple_webview_layout);
            initPullRefresh();
        } else {
            setContentLayout(R.layout.base_simple_refresh_webview_layout);
        }
        SdkLogger.logDebug("fw_js", "onCreate=====================:" + getRequestedOrientation());
        // Needs base_root from the layout that was just set.
        adjustFullscreenLayout();

        readIntentExtras();

        SdkLogger.logDebug("fw_loadurl", "  www: init");

        // The title-bar back arrow shares the same logic as the hardware back button.
        getTitleHelper().setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkLogger.logDebug("fw_js", "点击返回");
                handleBackClick();
            }
        });

        initWebView();
        // The bridge is created after the WebView because its constructor receives webView.
        initJsBridge();

    }

    /**
     * Builds a left-to-right gradient from two color strings. Any parse failure, such as a null or
     * malformed string, falls back to plain white. Passing the same color twice, as
     * applyStatusBarStyle does, gives a flat fill.
     */
    public static Drawable createGradientDrawable(String start, String end) {
        try {
            int[] colors = new int[]{Color.parseColor(start), Color.parseColor(end)};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            return gradientDrawable;
        } catch (Exception e) {

        }
        return new ColorDrawable(Color.WHITE);
    }

    public String getUrl() {
        return url;
    }

    /**
     * 加载http请求。
     *
     * @param view  WebView
     * @param event String
     * @return 如果没有实现，返回null。
     */
    public WebResourceResponse interceptRequest(WebView view, String event) {
        // Returning null makes shouldInterceptRequest fall through to the default loader, so every
        // request goes to the network.
        return null;
    }


    /**
     * Goes back inside the WebView unless the current entry's original url is the starting url,
     * the starting url plus "/index", or ends with "/error"; in those cases the activity finishes.
     * For a start url ".../x", the entry ".../x/detail" goes back, while ".../x/index" closes. Any
     * exception, including an empty history, also finishes.
     */
    public final void goBackOrFinish() {
        try {
            if (webView == null) {
                finish();
                return;
            }
            SdkLogger.logDebug("tag_10", "mWebView.canGoBack():" + webView.canGoBack());
            WebBackForwardList backForwardList = webView.copyBackForwardList();
            String originalUrl = backForwardList.getCurrentItem().getOriginalUrl();
            if (webView.canGoBack() && !originalUrl.equals(url) && !originalUrl.equals(url + "/index") && !originalUrl.endsWith("/error")) {
                webView.goBack();
                // After stepping back, this runs a script that calls the page's global
                // onBackPressed when it is a function.
                webView.loadUrl("javascript:if(onBackPressed && onBackPressed instanceof Function) onBackPressed();");
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Runs after the title update and before finishLoading on every finished page; in this class
     * it only logs.
     */
    public void onWebPageFinished(String url) {
        SdkLogger.logDebug("fw_loadurl", "onWebPageFinished111111");
    }


    /**
     * Reloads from the url field. The no-network retry button calls this as well, so a retry
     * always goes back to the stored address.
     */
    public void loadInitialUrl() {
        SdkLogger.logDebug("fw_loadurl", "第一次加载url");
        showLoading("");
        loadUrl(getUrl());
    }

    /**
     * The address is stored before any check, even when it is empty, so later history comparisons
     * and retries use it. An empty url shows the empty view, and no network shows a retry screen
     * with a debounced click handler. Otherwise the address goes to the WebView if one exists.
     */
    public void loadUrl(String url) {
        SdkLogger.logDebug("fw_simple_base", "调用的是 loadUrl: " + url);
        this.url = url;

        if (TextUtils.isEmpty(url)) {
            showEmptyView("", null);
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            SdkLogger.logDebug("fw_simple_base", "loadUrl: 加载失败的页面-----");
            showNoNetwork(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(android.view.View v) {
                    SdkLogger.logDebug("fw_simple_base", "loadUrl: 点击重新加载按钮 ---------");
                    loadInitialUrl();
                }
            });
            return;
        }
        SdkLogger.logDebug("fw_loadurl", "mWebViewFragment: " + webView);
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 显示加载中并重新加载当前页面
     */
    public void retryLoad(String url) {
        // Shows progress, then reloads whatever document the WebView currently holds through a
        // script; it does not load an address.
        showLoading("");
        reloadPage();
    }


    /**
     * 读取activity的初始化数据
     */
    public void readIntentExtras() {
        // Missing extras default as follows: hasTitleBar true, hasTitle false, hasShare true. The
        // status bar styling is applied as soon as the url is known.
        url = getIntent().getStringExtra("url");
        SdkLogger.logDebug("fw_simple_base", "webView的url是：" + url);
        applyStatusBarStyle(url);
        title = getIntent().getStringExtra("title");
        hasTitleBar = getIntent().getBooleanExtra("hasTitleBar", true);
        if (!hasTitleBar) {
            getTitleHelper().hideTitleBar();
        }
        hasTitle = getIntent().getBooleanExtra("hasTitle", false);
        if (!hasTitle) {
            // 如果没有标题，那么标题设置为空
            getTitleHelper().setTitle("");
        }
        boolean hasShare = getIntent().getBooleanExtra("hasShare", true);
        if (!hasShare) {
            getTitleHelper().setRightLayoutVisibility(View.GONE);
        }

        // If no title extra was given, the url's query parameter fills it. With "...?title=Rank"
        // the title becomes "Rank", but it is shown only when hasTitle is true. Parse errors are
        // ignored.
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    if (TextUtils.isEmpty(title)) {
                        String titleTemp = uri.getQueryParameter("title");
                        if (!TextUtils.isEmpty(titleTemp)) {
                            this.title = titleTemp;
                        }
                    }
                    if (!TextUtils.isEmpty(title) && hasTitle) {
                        getTitleHelper().setTitle(title);
                    }
                }
            } catch (Throwable e) {
            }
        }

    }


    /**
     * Acts only for the fixed site prefix: dark window and title bar, white back icon and title
     * text, and a dark status bar color set through UltimateBarX. Any other or null url leaves the
     * defaults in place.
     */
    public final void applyStatusBarStyle(String url) {
        if (url != null && url.startsWith("https://wowsgame.cn/")) {
            getWindow().setBackgroundDrawable(createGradientDrawable("#102031", "#102031"));
            getTitleHelper().setTitleBarBackground(createGradientDrawable("#102031", "#102031"));
            getTitleHelper().setBackIcon(R.drawable.common_white_back_icon);
            getTitleHelper().setTitleColor(Color.WHITE);
            StatusBarUtils.setLightStatusBar(getWindow(), true);
            UltimateBarX.statusBarOnly(this)
                    .fitWindow(false)
                    .color(Color.parseColor("#1D1C1D"))     // Set the status bar color to dark
                    .light(false)
                    .apply();
        }
    }

    /**
     * "1" switches the icons, the back arrow and the title to white and sets the light-status-bar
     * flag to false. "0" restores the dark set with title color #222222 and sets the flag to true.
     * Any other value, including null, changes nothing, and a null icon is skipped.
     */
    public void applyIconTheme(String iconIsWhite) {
        if (searchIcon != null) {
            if ("1".equals(iconIsWhite)) {
                searchIcon.setImageResource(R.drawable.search_icon_white);
            } else if ("0".equals(iconIsWhite)) {
                searchIcon.setImageResource(R.drawable.game_main_search_icon);
            }
        }

        if (filterIcon != null) {
            if ("1".equals(iconIsWhite)) {
                filterIcon.setImageResource(R.drawable.wiki_siever_white_icon);
            } else if ("0".equals(iconIsWhite)) {
                filterIcon.setImageResource(R.drawable.wiki_siever_icon);
            }
        }

        if (shareIcon != null) {
            if ("1".equals(iconIsWhite)) {
                shareIcon.setImageResource(R.drawable.share_white_icon);
            } else if ("0".equals(iconIsWhite)) {
                shareIcon.setImageResource(R.drawable.share_icon);
            }
        }
        if ("1".equals(iconIsWhite)) {
            getTitleHelper().setBackIcon(R.drawable.common_white_back_icon);
            getTitleHelper().setTitleColor(Color.WHITE);
            StatusBarUtils.setLightStatusBar(getWindow(), false);
        } else if ("0".equals(iconIsWhite)) {
            getTitleHelper().setBackIcon(R.drawable.common_back);
            getTitleHelper().setTitleColor(Color.parseColor("#222222"));
            StatusBarUtils.setLightStatusBar(getWindow(), true);
        }
    }

    /**
     * The arguments come in share, filter, search order, each "1" or "0". The right layout is made
     * visible first, which overrides a hidden layout from the "hasShare" extra.
     */
    public void setRightIconsVisibility(String showShare, String showFilter, String showSearch) {
        getTitleHelper().setRightLayoutVisibility(android.view.View.VISIBLE);
        setVisibilityByFlag(searchIcon, showSearch);
        setVisibilityByFlag(filterIcon, showFilter);
        setVisibilityByFlag(shareIcon, showShare);
    }


    /**
     * Loading an empty HTML document replaces the current page before history is cleared; errors
     * are ignored.
     */
    public final void clearWebContent() {
        try {
            if (webView != null) {
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                clearWebHistory();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Clears back history and saved form data; a null view or any error is ignored.
     */
    public final void clearWebHistory() {
        try {
            if (webView != null) {
                webView.clearHistory();
                webView.clearFormData();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Unregisters from EventBus, blanks and hides the WebView, then waits for the zoom-controls
     * timeout before destroying it. The bridge is then released. Errors are swallowed so
     * super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        try {
            // Unregister EventBus
            EventBus.getDefault().unregister(this);

            clearWebContent();
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                long delayTime = ViewConfiguration.getZoomControlsTimeout();
                AppUtils.getMainHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.destroy();
                        }
                    }
                }, delayTime);

            }
            if (javaScriptInject != null) {
                javaScriptInject.onDestroy();
            }
        } catch (Throwable e) {
        }
        super.onDestroy();
    }


    /**
     * EventBus picks the handler by event class. This one converts the holder's JSON through
     * WebBridge and sends it to the page, behind the same network and bridge guards as the icon
     * clicks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JsonObjectHolder holder) {
        if (!AppUtils.isNetworkAvailable()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }
        if (javaScriptInject == null) {
            ToastHelper.showToastSafely("页面加载未完成，请等待");
            return;
        }
        try {
            javaScriptInject.webviewLoadUrl(WebBridge.INSTANCE.toJson(holder.getJson()));
        } catch (Exception e) {
        }
    }


    /**
     * Behind the same guards, this reloads the current page instead of sending anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BlankWrapper holder) {
        if (!AppUtils.isNetworkAvailable()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }
        if (javaScriptInject == null) {
            ToastHelper.showToastSafely("页面加载未完成，请等待");
            return;
        }
        reloadPage();
    }


    /**
     * The holder's string is sent to the page unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JsonStringHolder holder) {
        if (!AppUtils.isNetworkAvailable()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }
        if (javaScriptInject == null) {
            ToastHelper.showToastSafely("页面加载未完成，请等待");
            return;
        }
        try {
            javaScriptInject.webviewLoadUrl(holder.getJson());
        } catch (Exception e) {

        }
    }

    /**
     * Same as the BlankWrapper handler: it reloads the current page behind the usual guards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyHolder holder) {
        if (!AppUtils.isNetworkAvailable()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }
        if (javaScriptInject == null) {
            ToastHelper.showToastSafely("页面加载未完成，请等待");
            return;
        }
        reloadPage();
    }


    /**
     * Only changes the stored address; nothing is loaded until loadInitialUrl or loadUrl runs.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void reloadPage() {
        SdkLogger.logDebug("fw_loadurl", "再次加载----" + webView);
        if (webView != null) {
            // Runs location.reload(true) inside the page, so it reloads the current document, not
            // the url field, and does nothing while no page is loaded.
            webView.loadUrl("javascript:window.location.reload(true)");
        }
    }

    /**
     * Updates the refresh header's timestamp text and ends the refresh animation; without a pull
     * view it does nothing.
     */
    public void updatePullRefreshTime() {
        if (pullRefreshView != null) {
            pullRefreshView.setRefreshWithTimeRefresh(MeBattleInfoPresenter.getLastUpdateText());
            pullRefreshView.finishRefresh(true);
        }
    }

    /**
     * Always returns true, after both the refresh state and the progress view are closed.
     */
    public boolean finishLoading() {
        updatePullRefreshTime();
        hideProgress();
        return true;
    }

    /**
     * Pull-to-refresh is enabled only while the WebView reports it is scrolled to the top, so
     * pulling does not fight page scrolling. Load-more is turned off. A refresh reloads the
     * WebView when the network is available.
     */
    public final void initPullRefresh() {
        pullRefreshView = (PullToRefreshView) findViewById(R.id.web_view_pull_refresh);
        webView = findViewById(R.id.base_simple_web_view);
        webView.setRefreshStateListener(new CustomWebView.RefreshStateListener() {
            @Override
            public void onRefreshStateChanged(boolean isAtTopState) {
                pullRefreshView.setRefreshEnabled(isAtTopState);
            }
        });

        pullRefreshView.setLoadMoreEnabled(false);
        pullRefreshView.setListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SdkLogger.logDebug("fw_simple_base", "调用reload");
                if (NetworkUtils.isAvailable(SimpleWebViewActivity.this)) {
                    if (webView != null) {
                        webView.reload();
                    }
                } else {
                    // There is no network connection, the refresh cannot be triggered.
                    ToastHelper.showToastSafely(getResources().getString(R.string.yangxi_netmsg));
                    // Offline, no page load will end the refresh, so the animation is stopped here
                    // right away.
                    pullRefreshView.finishRefresh(true);
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * Landscape requests get the fullscreen window flag. Unless the "isFull" extra is true and the
     * status bar is translucent, base_root gets a top margin equal to the status-bar height in
     * portrait and zero in landscape. The cast requires base_root's layout params to be
     * FrameLayout params.
     */
    public void adjustFullscreenLayout() {
        int screenOrientation = getRequestedOrientation();
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        boolean isFull = getIntent().getBooleanExtra("isFull", false);
        // Requires padding on the layout.
        if (StatusBarUtils.isStatusBarTranslucent() && !isFull) {
            android.view.View baseRoot = findViewById(R.id.base_root);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) baseRoot.getLayoutParams();
            int statusBarHeight = AppUtils.getStatusBarHeight(getContext());
            if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                layoutParams.topMargin = statusBarHeight;
            } else {
                layoutParams.topMargin = 0;
            }
            baseRoot.setLayoutParams(layoutParams);
        }
    }


    /**
     * Acts only when both colors are non-empty and the status bar is translucent. It paints the
     * title bar and the window, and returns early when simpleApply is true. Otherwise a start
     * color other than "#FFF", "#FFFFFF" or "#FFFFFFFF" (ignoring case) switches to white icons
     * and text, so "#ffffff" keeps the dark set while "#FFFFFE" switches.
     */
    public void applyBackgroundGradient(boolean simpleApply, String template, String wave) {
        if (!TextUtils.isEmpty(template) && !TextUtils.isEmpty(wave)) {
            if (StatusBarUtils.isStatusBarTranslucent()) {
                getTitleHelper().setTitleBarBackground(createGradientDrawable(template, wave));
                getWindow().setBackgroundDrawable(createGradientDrawable(template, wave));
                if (simpleApply) {
                    return;
                }
                if (!TextUtils.isEmpty(template)) {
                    if (!"#FFF".equalsIgnoreCase(template) && !"#FFFFFF".equalsIgnoreCase(template) && !"#FFFFFFFF".equalsIgnoreCase(template)) {
                        getTitleHelper().setBackIcon(R.drawable.common_white_back_icon);
                        getTitleHelper().setTitleColor(Color.WHITE);
                        StatusBarUtils.setLightStatusBar(getWindow(), false);
                    }
                }
            }
        }
    }

    /**
     * Applies a page-supplied style object key by key. Each right_icon flag is normalised to "1"
     * or "0", so {"right_icon":{"show_share_icon":"1"}} shows share and hides the other two. An
     * exception skips every key after the one that failed.
     */
    public final void applyTitleStyle(JSONObject data) {
        SdkLogger.logDebug("fw_js", "motifyTitleStyle:" + data);
        if (data == null) {
            return;
        }
        try {
            JSONObject rightIconObj = JsonUtils2.optJsonObject(data, "right_icon");
            if (rightIconObj != null) {
                String searchIcon = JsonUtils2.optString(rightIconObj, "show_search_icon");
                if (!"1".equals(searchIcon)) {
                    searchIcon = "0";
                }
                String filterIcon = JsonUtils2.optString(rightIconObj, "show_filter_icon");
                if (!"1".equals(filterIcon)) {
                    filterIcon = "0";
                }
                String shareIcon = JsonUtils2.optString(rightIconObj, "show_share_icon");
                if (!"1".equals(shareIcon)) {
                    shareIcon = "0";
                }
                setRightIconsVisibility(shareIcon, filterIcon, searchIcon);
            }
            String iconIsWhite = JsonUtils2.optString(data, "icon_is_white");
            applyIconTheme(iconIsWhite);

            String showBackIcon = JsonUtils2.optString(data, "show_back_icon");
            if ("1".equals(showBackIcon)) {
                // "1" shows and "0" hides the back arrow; any other value leaves it as it is.
                getTitleHelper().setBackVisible(true);
            } else if ("0".equals(showBackIcon)) {
                getTitleHelper().setBackVisible(false);
            }

            String hideTitleBar = JsonUtils2.optString(data, "hide_title_bar");
            if ("1".equalsIgnoreCase(hideTitleBar)) {
                getTitleHelper().hideTitleBar();
            } else if ("0".equalsIgnoreCase(hideTitleBar)) {
                getTitleHelper().showTitleBar();
            }

            // The status_bar_color value is parsed as a color and set as the window background; a
            // parse failure is ignored.
            String hideStatusBar = JsonUtils2.optString(data, "status_bar_color");
            if (!TextUtils.isEmpty(hideStatusBar)) {
                try {
                    ColorDrawable bg = new ColorDrawable(Color.parseColor(hideStatusBar));
                    getWindow().setBackgroundDrawable(bg);
                } catch (Throwable e) {

                }

            }
            JSONObject bgColorObj = JsonUtils2.optJsonObject(data, "bg_color");
            if (bgColorObj != null) {
                // Page-driven gradients always use simpleApply true, so they never change icon
                // colors here.
                applyBackgroundGradient(true, JsonUtils2.optString(bgColorObj, "startColor"), JsonUtils2.optString(bgColorObj, "endColor"));
            }

            // "0" disables back handling, and any other value or a missing key enables it, so
            // every style update resets this flag.
            String returnWhenClick = JsonUtils2.optString(data, "response_back_click");
            if (!TextUtils.isEmpty(returnWhenClick)) {
                if (returnWhenClick.equals("0")) {
                    backClickEnabled = false;
                } else {
                    backClickEnabled = true;
                }
            } else {
                backClickEnabled = true;
            }


        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        SdkLogger.logDebug("fw_js", "onBackPressed");
        handleBackClick();
    }

    /**
     * Sends {"biz":"closePage"} to the page first. If the page has disabled back handling, the
     * screen stays; otherwise, or when there is no bridge yet, it goes back or finishes. Any error
     * finishes the activity.
     */
    public final void handleBackClick() {
        try {
            if (javaScriptInject != null) {
                JSONObject json = new JSONObject();
                json.put("biz", "closePage");
                javaScriptInject.webviewLoadUrl(json.toString());
                if (!backClickEnabled) {
                    return;
                }
            }
            goBackOrFinish();
        } catch (Throwable e) {
            // Fallback to default behaviour
            finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancellation answers the pending chooser with Uri.EMPTY and clears it. Otherwise, when
        // result data is present, the chooser receives the picked Uri for RESULT_OK and null for
        // any other code.
        if (requestCode == 10001) {
            Uri result = null;
            if (resultCode == Activity.RESULT_CANCELED) {
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(new Uri[]{Uri.EMPTY});
                    mUploadMsg = null;
                }
            } else {
                if (intent != null) {
                    result = resultCode == Activity.RESULT_OK ? intent.getData() : null;
                    mUploadMsg.onReceiveValue(new Uri[]{result});
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
