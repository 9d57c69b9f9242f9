package com.duowan.live.common.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duowan.auk.ArkUtils;
import com.duowan.auk.share.ShareHelper;
import com.duowan.auk.ui.widget.ArkToast;
import com.duowan.auk.util.L;
import com.duowan.live.common.SamsungUtils;
import com.duowan.live.common.utils.LoginUtils;
import com.duowan.live.common.webview.jssdk.IWebView;
import com.duowan.live.common.webview.jssdk.JsCodeHolder;
import com.duowan.live.common.webview.jssdk.JsSdkManage;
import com.duowan.live.common.webview.webactivity.WebSocketFactory;
import com.dallevex.component.login.api.LoginApi;
import com.dallevex.component.login.api.TokenInfo;
import com.dallevex.live.utils.system.StartSystemActivity;
import com.dallevex.mtp.utils.FP;
import com.dallevex.mtp.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 内嵌Web的宿主控件
 *
 */
public class KiwiWeb extends WebView implements DownloadListener, IWebView {

    private static final String TAG = "KiwiWeb";

    private static final String KEY_IMEI = "imei";

    /**
     * Query parameter names for the login ticket and its type; fillUrl fills them in, and
     * setBusiUrl adds the ticket with an empty value.
     */
    public static final String KEY_TICKET = "ticket";
    private static final String KEY_YYUID = "yyuid";
    public static final String KEY_TICKET_TYPE = "ticketType";
    public static final String KEY_BUSI_URL = "busiUrl";
    private static final String KEY_APPID = "appid";
    public static final String KEY_SHARE = "share";
    /**
     * Query parameters read from share-bridge URLs in shouldOverrideUrlLoading; the callback is
     * also looked up under the spelling shareCallBack.
     */
    private static final String KEY_SHARE_TYPE = "shareType";
    private static final String KEY_SHARE_CONTENT = "shareContent";
    private static final String KEY_SHARE_URL = "shareUrl";
    private static final String KEY_SHARE_TITLE = "shareTitle";
    private static final String KEY_SHARE_CALL_BACK = "shareCallback";

    public static final String KEY_HEIGHT = "height";
    public static final String KEY_WIDTH = "width";
    /**
     * URL that refresh reloads, stored as is by setUrl or built by setBusiUrl.
     */
    private String mUrl;
    /**
     * While false, fillUrl returns every URL unchanged; setBusiUrl and setIsActivity(true) turn
     * filling on.
     */
    private boolean mIsActivity;
    private Dialog mShareDialog;
    /**
     * Gets the decoded title and URL of jump-bridge navigations; while null, those jumps are
     * dropped.
     */
    private OnJumpListener mOnJumpListener = null;
    /**
     * Told the finished URL after the SDK script tag has been injected into that page.
     */
    private OnPageListener mOnPageListener = null;

    public interface OnJumpListener{
        void onJump(String title, String url);
    }

    public interface OnPageListener {
        void onPageFinish(String currentUrl);
    }

    /**
     * Created in init and reachable from page script as WebSocketFactory; resetWebSocket stops its
     * connection.
     */
    private WebSocketFactory mSocketFactory;
    private JsSdkManage mJsSdkManage = new JsSdkManage(this);

    /**
     * Shared by both clients: the chrome client reports progress, the view client reports load
     * errors and the DOM-ready bridge URL.
     */
    private OnProgressChangedListener mOnProgressChangedListener;

    /**
     * Unwraps ContextWrapper layers until it finds an Activity, so an Activity inside a themed
     * wrapper still resolves; returns null for a null context or a chain that ends in a context
     * that is neither.
     */
    public static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                break;
            }
        }
        return null;
    }

    public static interface OnProgressChangedListener {
        public void onProgressChanged(int newProgress);

        public void onError(int errorCode);

        public void onLoadDomReady();
    }

    /**
     * All three constructors end in init, so the setup is the same however the view is created.
     */
    public KiwiWeb(Context context) {
        super(context);
        init();
    }

    public KiwiWeb(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public KiwiWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // In the layout editor no WebView setup runs, so the preview can still render.
        if (isInEditMode()) {
            return;
        }

        L.info(TAG, "kiwi Web init !!!!");

        SamsungUtils.closedHardwareRenderIfNeed(this);

        mSocketFactory = new WebSocketFactory(this);
        // Page script sees these objects as WebSocketFactory and kiwi; on this view the annotated
        // methods callable as kiwi.* are login and recharge.
        addJavascriptInterface(mSocketFactory, "WebSocketFactory");
        addJavascriptInterface(this, "kiwi");

        // A failure to enable JavaScript is only logged, so the remaining settings are still
        // applied.
        try {

            getSettings().setJavaScriptEnabled(true);

        } catch (Throwable e) {
            L.error(TAG, e);
        }

        getSettings().setDomStorageEnabled(true); //开启DOM storage AP
        // Compatibility mode lets an https page load some http subresources.
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        setDownloadListener(this);
        // Both getters are overridden here to build new client instances, so each call returns a
        // fresh object rather than the installed one.
        setWebViewClient(getWebViewClient());
        setWebChromeClient(getWebChromeClient());
        setBackgroundResource(android.R.color.transparent);
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        // Builds a new client on every call; it is not the instance installed in init.
        return new KiwiWebChromeClient(getContext());
    }

    public class KiwiWebChromeClient extends WebChromeClient {

        /**
         * File choosers open only when this context is itself an Activity; unlike getActivity,
         * wrapped contexts are not unwrapped.
         */
        public Context mContext;

        public KiwiWebChromeClient(Context context) {
            mContext = context;
        }

        /**
         * Not an override: it matches the pre-Lollipop file chooser signature and forwards only
         * when mContext is an Activity.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (mContext instanceof Activity) {
                FileChooserManager.instance().onWebViewOpenFileChooser((Activity) mContext, uploadMsg, acceptType, capture);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {

            if (mContext instanceof Activity) {
                // Passes only the first accept type, or an empty string when the array is null,
                // plus capture when capture is enabled; returning true means the manager now
                // answers filePathCallback.
                FileChooserManager.instance().onWebViewOpenFileChooserForLollipop((Activity) mContext, filePathCallback, fileChooserParams.getAcceptTypes() == null ? "" : fileChooserParams.getAcceptTypes()[0], fileChooserParams.isCaptureEnabled() ? "capture" : "");
                return true;
            } else {
                // Without an Activity the base handling applies, so no chooser is shown from here.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mOnProgressChangedListener != null) {
                mOnProgressChangedListener.onProgressChanged(newProgress);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Alerts show as a toast and are confirmed at once, so page script never waits on a
            // dialog.
            L.info(TAG, "onJsAlert: %s", message);
            ArkToast.show(message);
            result.confirm();
            return true;
        }
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new KiwiWebViewClient();
    }

    /**
     * Serves the SDK script from memory and turns bridge navigations into native actions.
     */
    public class KiwiWebViewClient extends BaseWebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The legacy error code is forwarded after the base handling has run.
            if (mOnProgressChangedListener != null) {
                mOnProgressChangedListener.onError(errorCode);
            }
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            L.debug(TAG, "shouldInterceptRequest, url: %s", StringUtils.isNullOrEmpty(url) ? "null" : url);
            WebResourceResponse response = null;
            if (!StringUtils.isNullOrEmpty(url) && url.contains("_kiwi_init_sdk.js")) {
                L.info(TAG, "load JsSdk");
                return new WebResourceResponse("text/javascript", "UTF-8", JsCodeHolder.getJsCode());
            }
            return response;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            L.debug(TAG, "shouldInterceptRequest, WebResourceRequest");
            WebResourceResponse response = null;

            if (request != null && null != request.getUrl()) {
                String url = request.getUrl().toString();
                if (!StringUtils.isNullOrEmpty(url) && url.contains("_kiwi_init_sdk.js")) {
                    L.info(TAG, "load JsSdk");
                    return new WebResourceResponse("text/javascript", "UTF-8", JsCodeHolder.getJsCode());
                }
                return response;
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            L.info(TAG, "onPageFinished, " + url);
            KiwiWeb.super.loadUrl("javascript:var myScript= document.createElement(\"script\");"
                    + "myScript.type = \"text/javascript\";myScript.src=\""
                    + "_kiwi_init_sdk.js" + "\";document.body.appendChild(myScript);void(0);");
            // Called after the injection, so the listener runs once the script tag is in the page.
            if (mOnPageListener != null){
                mOnPageListener.onPageFinish(url);
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.info(TAG, "KiwiWeb, shouldOverrideUrlLoading, url: %s", StringUtils.isNullOrEmpty(url) ? "null" : url);
            // Share bridge: title, message and link come from the query, the type defaults to the
            // circle type when empty, and a missing message becomes "-".
            if (url.startsWith("http://share.jsbridge.example/")|| url.startsWith("https://share.jsbridge.example/")) {
                L.info("WebSocketProxy", "http://share.jsbridge.example/ loaded");
                Uri sharUri = Uri.parse(url);

                // Accepts both callback spellings, preferring shareCallback.
                String shareCallBack = sharUri.getQueryParameter(KEY_SHARE_CALL_BACK);
                if (shareCallBack == null){
                    shareCallBack = sharUri.getQueryParameter("shareCallBack");
                }

                String shareType = sharUri.getQueryParameter(KEY_SHARE_TYPE);
                if (TextUtils.isEmpty(shareType)) {
                    shareType = ShareHelper.Type.Circle.value;
                }

                ShareHelper.ShareParams shareParam = new ShareHelper.ShareParams(ShareHelper.Type.from(shareType));
                shareParam.title = sharUri.getQueryParameter(KEY_SHARE_TITLE);
                shareParam.message = sharUri.getQueryParameter(KEY_SHARE_CONTENT);
                shareParam.url = sharUri.getQueryParameter(KEY_SHARE_URL);
                // The share image is always this fixed icon, whatever the page passes.
                shareParam.imageUrl = "https://static.jsbridge.example/mobile/android/icon/share.png";
                if (shareParam.message == null) {
                    shareParam.message = "-";
                }

                // A shareType of "all" consumes the URL without calling ShareHelper.share.
                if (!shareType.equals("all")) {
                    final String callbackValue = shareCallBack;
                    // The Activity is found by unwrapping this view's context.
                    ShareHelper.share(getActivity(KiwiWeb.this.getContext()), shareParam, new ShareHelper.OnShareListener() {

                    });
                }
            } else if (url.startsWith("http://login.jsbridge.example/") || url.startsWith("https://login.jsbridge.example/")) {
                L.info("WebSocketProxy", "http://login.jsbridge.example/ loaded");
                login();
            } else if (url.startsWith("http://recharge.jsbridge.example/") || url.startsWith("https://recharge.jsbridge.example/")) {
                L.info("WebSocketProxy", "http://recharge.jsbridge.example/ loaded");
                recharge();
            } else if(url.startsWith("http://jump.jsbridge.example") || url.startsWith("https://jump.jsbridge.example/")){
                L.info("WebSocketProxy", "http://jump.jsbridge.example loaded");
                // A jump URL without jumpUrl is consumed and nothing else happens.
                Uri uri = Uri.parse(url);
                String title = uri.getQueryParameter("jumpTitle");
                String jumpUrl = uri.getQueryParameter("jumpUrl");
                if(TextUtils.isEmpty(jumpUrl)){
                    return true;
                }
                try{
                    // The values are decoded a second time after getQueryParameter, e.g.
                    // jumpUrl=https%253A%252Fx becomes https%3A%2Fx and then https:/x; an empty
                    // title becomes an empty string.
                    String decodeTitle = TextUtils.isEmpty(title) ? "" : URLDecoder.decode(title, "UTF-8");
                    String decodeUrl = URLDecoder.decode(jumpUrl, "UTF-8");
                    if (mOnJumpListener != null)
                        mOnJumpListener.onJump(decodeTitle, decodeUrl);
                }catch (UnsupportedEncodingException e){
                    L.error(TAG, "decode url and title error");
                }

            }else if(url.startsWith("http://video.jsbridge.example") || url.startsWith("https://video.jsbridge.example/")){
                L.info("WebSocketProxy", "http://video.jsbridge.example loaded");

            }else if(url.startsWith("https://domready.jsbridge.example") || url.startsWith("http://domready.jsbridge.example")){
                L.info("WebSocketProxy", "http://domready.jsbridge.example loaded");
                // The page signals DOM ready by navigating to this bridge host, and that reaches
                // the progress listener.
                if (mOnProgressChangedListener != null)
                    mOnProgressChangedListener.onLoadDomReady();
            }else if(url.startsWith("http") || url.startsWith("https")){
                return false;
            }else if (url.startsWith("kiwi://")) {
                if (mJsSdkManage != null) {
                    mJsSdkManage.handlerRequest(url);
                }
            }else{
                // Any other scheme goes to a system activity, and the WebView never loads it.
                StartSystemActivity.web(getActivity(KiwiWeb.this.getContext()), url);
            }
            return true;
        }

    }

    @JavascriptInterface
    public void recharge() {
    }

    /**
     * Callable from page script as kiwi.login(); opens login only when no user is logged in.
     */
    @JavascriptInterface
    public void login() {
        if (!LoginApi.isLogined()) {
            LoginUtils.login(getActivity(getContext()));
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
    }


    /**
     * Reloads through refresh, so the new login state reaches fillUrl and the page gets fresh
     * cookies.
     */
    public void onLoginChange() {
        refresh();
    }

    /**
     * Runs only with mIsActivity set and for non-javascript: URLs. getQueryParameter returns null
     * for a missing key, so "".equals matches only a key that is present and blank. Ticket and
     * ticket type are filled when ticket= is blank and appid is non-empty; yyuid= is filled when
     * blank. With no token and a non-empty busiUrl, that target URL is filled and returned
     * instead.
     */
    private String fillUrl(String url) {

        if (!mIsActivity) {
            return url;
        }

        if (url != null && url.startsWith("javascript:")) {
            return url;
        }

        try {
            Uri uri = Uri.parse(url);
            TokenInfo tokenInfo = LoginApi.getDefaultToken();
            String filledUrl = url;
            if ("".equals(uri.getQueryParameter(KEY_TICKET))&&!FP.empty(uri.getQueryParameter(KEY_APPID))){
                String ticket = TextUtils.isEmpty(tokenInfo.getToken())?"":tokenInfo.getToken();
                if (FP.empty(ticket)){
                    String busiUrl = uri.getQueryParameter("busiUrl");
                    if (!FP.empty(busiUrl)){
                        return fillUrl(busiUrl);
                    }
                }

                filledUrl = fillUrlKey(filledUrl, KEY_TICKET, ticket);

                filledUrl = fillUrlKey(filledUrl, KEY_TICKET_TYPE, String.valueOf(tokenInfo.getTokenType()));
            }
            if ("".equals(uri.getQueryParameter(KEY_YYUID))){
                filledUrl = fillUrlKey(filledUrl, KEY_YYUID, String.valueOf(LoginApi.getUid()));
            }
            return filledUrl;
        } catch (Throwable e) {
            L.error(this, "fill url fail(%s): %s", e, url);
        }
        return url;
    }

    /**
     * Plain text replace of every "key=" in the string, so a value is added only right after an
     * existing key=; e.g. ticket= with T gives ticket=T, and a missing key leaves the URL as it
     * is.
     */
    private String fillUrlKey(String url,String key,String value){
        return url.replace((key+"="),(key+"="+value));
    }

    @Override
    public void loadUrl(String url) {
        L.info(TAG, "loadUrl,H5url: %s", url);
        try {
            String filledUrl = fillUrl(url);
            L.info(TAG, "loadH5url: %s", filledUrl);

            super.loadUrl(filledUrl);
        } catch (Exception e) {
            ArkUtils.crashIfDebug(e, "loadUrl crashed, url = %s", url);
        }
    }

    /**
     * 直接加载，不拼装参数
     */
    public void loadPreUrl(String url){
        L.info(TAG, "loadPreUrl,H5url: %s", url);
        try {
            String fullUrl = url;
            int index = url.indexOf("http");
            if (index == -1) {
                fullUrl = "http://" + url;
            }
            super.loadUrl(fullUrl);
        } catch (Exception e) {
            ArkUtils.crashIfDebug(e, "loadPreUrl crashed, url = %s", url);
        }
    }

    /**
     * The sync manager is created and started before session cookies are removed; persistent
     * cookies stay.
     */
    private void clearCookie() {
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().acceptCookie();
        CookieManager.getInstance().removeSessionCookie();
    }

    /**
     * Only stores the URL for refresh; it neither loads it nor changes mIsActivity.
     */
    public void setUrl(String url) {
        mUrl = url;
    }


    /**
     * Turns on URL filling and builds an https authentication URL on businessUrl with an empty
     * ticket and aimUrl as busiUrl. fillUrl later fills the ticket from the token, or loads aimUrl
     * directly when there is none. Nothing loads here; refresh loads mUrl.
     */
    public void setBusiUrl(String businessUrl, String aimUrl) {
        mIsActivity = true;

        mUrl = new Uri.Builder().scheme("https").authority(businessUrl)
                .appendPath("lgn").appendPath("jump").appendPath("authentication.do")
                .appendQueryParameter("action", "authenticate")
                .appendQueryParameter(KEY_APPID, LoginApi.getUdbAppId())
                .appendQueryParameter(KEY_TICKET, "")
                .appendQueryParameter("busiId", "5480") // 业务ID
                .appendQueryParameter("busiUrl", aimUrl)
                .appendQueryParameter("reqDomainList", businessUrl)
                .build().toString();

    }

    public void resetWebSocket() {
        if (mSocketFactory != null) {
            mSocketFactory.stopConnection();
        }
    }

    /**
     * Order matters: a fresh SDK manager replaces the released one, then cache and session cookies
     * are cleared (cookie failures are only logged), and loadUrl reloads mUrl so fillUrl sees the
     * current login.
     */
    public void refresh() {
        //清除js sdk
        if (mJsSdkManage != null) {
            mJsSdkManage.release();
        }
        mJsSdkManage = new JsSdkManage(this);

        clearCache(true);
        try {
            clearCookie();
        } catch (Exception e) {
            L.error(this, e);
        }

        loadUrl(mUrl);
    }

    public void onDestroy() {
        if (mJsSdkManage != null) {
            mJsSdkManage.release();
        }
        mJsSdkManage = null;
    }

    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        mOnProgressChangedListener = listener;
    }

    public void setOnJumpListener(OnJumpListener listener){
        mOnJumpListener = listener;
    }

    public void setOnPageListener(OnPageListener listener){
        mOnPageListener = listener;
    }


    /**
     * Turns the URL filling in loadUrl on or off.
     */
    public void setIsActivity(boolean isActivity) {
        mIsActivity = isActivity;
    }

    private String mTitle;
    private String mPackageName;

    public void useOwnDownload(String title, String packageName){
        mTitle = title;
        mPackageName = packageName;
    }

    /**
     * Deletes the WebView databases (failures are ignored), then deletes the webcache folder under
     * files and the webviewCache folder under cache where they exist.
     */
    public void clearWebViewCache() {
        final Context context = getContext();

        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {

        }
        File appCacheDir = new File(context.getFilesDir().getAbsolutePath() + "/webcache");
        File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");

        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }

        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Depth-first: children go before their folder, because a folder that is not empty cannot be
     * deleted; results of delete are ignored, and a missing path is only logged.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            L.error(this, "delete file no exists " + file.getAbsolutePath());
        }
    }

}
