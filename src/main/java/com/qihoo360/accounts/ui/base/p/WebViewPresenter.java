package com.qihoo360.accounts.ui.base.p;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.util.QHStatManager;

import account.login.StringRes;
import account.ui.WebPageView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import resource.ResourceUtils;

import presenter.BasePresenter;

import account.helper.AccountGuardHelper;
import tools.UrlOpener;

public class WebViewPresenter extends BasePresenter<WebPageView> {
    /**
     * Page name restored from saved state; only one value starts and ends a stat page.
     */
    public String currentPage;

    public WebView webView;
    public String title = "";
    public String q = "";
    public String t = "";
    public String qid = "";
    public String url = "";
    /**
     * When set, the user agent is left alone, cookies are not synced, any web host loads inside
     * the WebView, and parameters are skipped for agreement and custom pages.
     */
    public boolean whiteUrl = false;
    // 用户协议地址
    public String licenseUrl = "";
    // 隐私协议地址
    public String privacyUrl = "";
    // 是否是弱/漏口令
    public boolean leakPwd = false;

    /**
     * Returning false lets the WebView load a URL itself. Every branch that handles a URL returns
     * true, and so does the final fallback, so unknown schemes are never loaded.
     */
    public class UrlInterceptClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String loadstr) {
            // Hosts are lowercased with Locale.US before the suffix checks, so mixed-case hosts
            // still match. A null host skips the domain checks, and then only whiteUrl can allow
            // the load.
            if (loadstr.startsWith("http") || loadstr.startsWith("https")) {
                String host = Uri.parse(loadstr).getHost();
                if (host != null) {
                    host = host.toLowerCase(Locale.US);
                }
                if ((host != null && (host.endsWith(".account.example") || isHostInDomain(host, "cmpassport.com") || isHostInDomain(host, "189.cn"))) || isWhiteUrl()) {
                    return false;
                }
                // 其他页面交由外部打开
                UrlOpener.open(activity, loadstr);
                return true;

            } else if (loadstr.startsWith("qucsdk://Client/accountCloseCancel")) {
                Intent data = new Intent();
                data.putExtra("callbackurl", loadstr);
                addQueryParams(data, loadstr);

                activity.popPage(3, data);
                return true;
            } else if (loadstr.startsWith("qucsdk://Client/accountCloseSuccess")) {
                // 同上
                Intent data = new Intent();
                data.putExtra("callbackurl", loadstr);
                addQueryParams(data, loadstr);

                activity.popPage(1, data);
                return true;
            } else if (loadstr.startsWith("qucsdk://")) {

                Intent data = new Intent();
                data.putExtra("callbackurl", loadstr);
                addQueryParams(data, loadstr);

                try {
                    String rec_qid = "";
                    Uri url = Uri.parse(loadstr);
                    rec_qid = url.getQueryParameter("qid");
                    if(rec_qid != null && rec_qid.equals(getQid())){
                        Map<String,String> cookies = getCookies();
                        String q = (TextUtils.isEmpty(cookies.get("Q")) ? "" : cookies.get("Q"));
                        String t = (TextUtils.isEmpty(cookies.get("T")) ? "" : cookies.get("T"));
                        data.putExtra("Q",q);
                        data.putExtra("T",t);
                    }
                } catch ( Throwable e )  {


                }


                activity.popPage(1, data);
                return true;
            } else if (loadstr.startsWith("qucsdknotify://Client/goAccountGuard")) {
                if(!AccountGuardHelper.isGuardDisabled(activity)){
                    String query = Uri.parse(loadstr).getEncodedQuery();
                    Map<String,String> hm = new HashMap<String,String>();
                    if(!TextUtils.isEmpty(query)){
                        String[] vars = query.split("\\&");
                        for(String param : vars){
                            String[] k_v = param.split("=");
                            if(k_v.length > 1){
                                hm.put(k_v[0],k_v[1]);
                            }
                        }
                    }
                    String url = hm.get("url");
                    url = URLDecoder.decode(url);
                    AccountGuardHelper.openGuard(activity,url);
                }
                return true;
            } else if (loadstr.startsWith("qucsdknotify://")) {
                Intent data = new Intent();
                data.putExtra("callbackurl", loadstr);
                addQueryParams(data, loadstr);

                activity.popPage(2, data);
                return true;
            }

            return true;
        }

        /**
         * Splits the encoded query on & and =, decodes each value as UTF-8 and keeps only pairs
         * that have a value. For "a=1&b&c=x%20y" the extras are a="1" and c="x y". Text after a
         * second "=" is dropped, and an exception stops parsing while keeping the extras added so
         * far.
         */
        public final void addQueryParams(Intent intent, String url) {
            try {
                String query = Uri.parse(url).getEncodedQuery();

                if (!TextUtils.isEmpty(query)) {
                    String[] params = query.split("\\&");
                    for (String param : params) {
                        String[] kv = param.split("=");
                        if (kv.length > 1) {
                            intent.putExtra(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            updateTitle(url);
            if (null != WebViewPresenter.this.view ) {
                WebViewPresenter.this.view.onPageStarted();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (null != WebViewPresenter.this.view ) {
                WebViewPresenter.this.view.onPageFinished();
            }
        }

        /**
         * For each known path keyword in the loading URL, the passed-in title is used if the
         * starting url has the same keyword; otherwise a built-in title string is used. URLs
         * without these keywords keep the current title. Example: starting at a chuserpwdwap URL
         * with title "X" shows "X" there, but moving on to a loginrecord page shows the stock
         * login-record title.
         */
        public final void updateTitle(String url) {
            if(url.contains("loginrecord")){
                if(urlContains("loginrecord")) {
                    view.onUpdateTitle(getTitle());
                }else{
                    view.onUpdateTitle(ResourceUtils.getString(activity, StringRes.TITLE_LOGIN_RECORD));
                }
            }else if(url.contains("accountCheck")){
                if(urlContains("accountCheck")){
                    view.onUpdateTitle(getTitle());
                }else{
                    view.onUpdateTitle(ResourceUtils.getString(activity, StringRes.TITLE_ACCOUNT_CHECK));
                }
            }else if(url.contains("chuserpwdwap")){
                if(urlContains("chuserpwdwap")){
                    view.onUpdateTitle(getTitle());
                }else{
                    view.onUpdateTitle(ResourceUtils.getString(activity, StringRes.TITLE_CHANGE_PASSWORD));
                }
            }else if(url.contains("accountPwdSec")){
                if(urlContains("accountPwdSec")){
                    view.onUpdateTitle(getTitle());
                }else{
                    view.onUpdateTitle(ResourceUtils.getString(activity, StringRes.TITLE_PASSWORD_SECURITY));
                }
            }else if(url.contains("accountguard")){
                if(urlContains("accountguard")){
                    view.onUpdateTitle(getTitle());
                }else{
                    view.onUpdateTitle(ResourceUtils.getString(activity, StringRes.TITLE_ACCOUNT_GUARD));
                }
            }
        }

        public final boolean urlContains(String targetUrl){
            String url = getUrl();
            return url.contains(targetUrl);
        }
    }

    /**
     * Detaches the WebView from its parent before stopping and destroying it. All errors are
     * swallowed, so teardown never throws.
     */
    public void destroyWebView() {
        try {
            ViewParent viewParent = webView.getParent();
            if (null != viewParent) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable e) {
        }
    }

    private boolean isWhiteUrl() {
        return whiteUrl;
    }

    /**
     * Matches the domain itself or any subdomain. "a.example.org" and "example.org" match
     * "example.org", but "badexample.org" does not, because of the leading dot.
     */
    private static boolean isHostInDomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Drops the first label when the host has more than two labels and keeps the leading dot for
     * use as a cookie domain. "i.example.org" gives ".example.org", "example.org" stays as it is,
     * and an empty URL or host gives "".
     */
    public final String getDomain(String url){
        if(TextUtils.isEmpty(url)){
            return "";
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if(TextUtils.isEmpty(host)){
            return "";
        }
        String[] elems = host.split("\\.");
        if(elems.length > 2){
            return host.substring(elems[0].length());
        }else{
            return host;
        }
    }

    /**
     * Reads cookies for the host of the stored url, not the page currently shown, and keeps only
     * the Q and T values. The map is empty when neither is set, and for duplicate entries the last
     * one wins.
     */
    public final HashMap<String,String> getCookies(){
        HashMap<String, String> cookies  = new HashMap<String, String>();
        CookieSyncManager.createInstance(activity.getApplicationContext());
        CookieSyncManager.getInstance().sync();
        CookieManager cookieManager = CookieManager.getInstance();
        String domain = Uri.parse(url).getHost();
        String cookieStr = cookieManager.getCookie(domain);
        if(!TextUtils.isEmpty(cookieStr)){
            //实现获取某域名下的所有cookie
            String[] cookieArr = cookieStr.split(";");
            if(null != cookieArr && cookieArr.length > 0){
                for(String cookie : cookieArr){
                    String str = cookie.trim();
                    if(str.startsWith("T=")){
                        cookies.put("T",str.substring(2));
                    }
                    if(str.startsWith("Q=")){
                        cookies.put("Q",str.substring(2));
                    }
                }
            }
        }

        return cookies;
    }


    private String getQid() {
        return qid;
    }

    /**
     * Every field comes from the bundle. url is then rewritten by appendParams unless whiteUrl is
     * set and url equals the license, privacy or custom URL. Example: whiteUrl false always
     * appends; whiteUrl true with url equal to licenseUrl leaves it unchanged.
     */
    public final void readArguments(Bundle bundle) {
        title = bundle.getString("title");
        url = bundle.getString("url");
        q = bundle.getString("Q");
        t = bundle.getString("T");
        qid = bundle.getString("qid");
        whiteUrl = bundle.getBoolean("white_url", false);
        licenseUrl = bundle.getString("qihoo_account_license_url", "");
        privacyUrl = bundle.getString("qihoo_account_privacy_url", "");
        String cutomUrl = bundle.getString("qihoo_account_custom_url");
        leakPwd = bundle.getBoolean("leak.pwd.from.login",false);
        //白名单下的协议页和自定义页不拼参数
        if (!whiteUrl ||
            (!TextUtils.equals(url, licenseUrl)
                    && !TextUtils.equals(url, privacyUrl)
                    && !TextUtils.equals(url, cutomUrl))) {
            appendParams();
        }
    }

    /**
     * Expires the Q and T cookies by setting them again on the same domain with a past expiry
     * date, then removes expired cookies and syncs. It returns early when there is no activity or
     * no domain.
     */
    public final void clearCookies() {
        try {
            //清掉 T Q
            //WebView设置cookie
            if(null == activity){
                return;
            }
            CookieSyncManager.createInstance(activity.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            String url = getUrl();
            String domain = getDomain(url);
            if(TextUtils.isEmpty(domain)){
                return;
            }
            String t_cookie = "T=" + t + ";path=/; domain=" + domain + "; httponly;expires=Thu, 01 Jan 1970 00:00:01 GMT;";
            cookieManager.setCookie(domain, t_cookie);
            String q_cookie = "Q=" + q + ";path=/;domain=" + domain + ";expires=Thu, 01 Jan 1970 00:00:01 GMT;";
            cookieManager.setCookie(domain, q_cookie);

            cookieManager.removeExpiredCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
        }
    }

    /**
     * Does nothing unless both q and t are non-empty. T is set httponly, and both cookies use the
     * dotted domain from getDomain, so subdomains share them.
     */
    public final void syncCookies(String url, String q, String t) {
        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
            CookieSyncManager.createInstance(activity.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String domain = getDomain(url);
            if(TextUtils.isEmpty(domain)){
                return;
            }
            String t_cookie = "T=" + t + ";path=/; domain=" + domain + "; httponly";
            cookieManager.setCookie(domain, t_cookie);
            String q_cookie = "Q=" + q + ";path=/;domain=" + domain;
            cookieManager.setCookie(domain, q_cookie);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 增加webview的userAgent
     */
    @SuppressWarnings("deprecation")
    public final void appendUserAgent() {
        WebSettings settings = webView.getSettings();
        String ua = settings.getUserAgentString();
        StringBuffer userAgent = new StringBuffer(ua);
        // The suffix carries the client's from value, followed by a fixed version tag.
        userAgent.append(" qucsdk_i360_32B0A432031C68C5/" + ClientAuthKey.getInstance().getFrom());
        userAgent.append(" ver/v3.2.6");
        settings.setUserAgentString(userAgent.toString());
    }

    /**
     * Settings, the client and the cookies are all applied before loadUrl, so the first request
     * already carries the cookies and goes through UrlInterceptClient. whiteUrl pages get neither
     * the user-agent suffix nor the cookies.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void setupAndLoad(String url, String q, String t) {
        //修改webview_user_agent
        if (!isWhiteUrl()) {
            appendUserAgent();
        }
        WebSettings settings = webView.getSettings();
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        // Pages are always fetched from the network, and file access is turned off.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setAllowFileAccess(false);


        webView.setWebViewClient(new UrlInterceptClient());
        if(!isWhiteUrl()){
            syncCookies(url,q, t);
        }
        webView.loadUrl(url);
    }

    /**
     * Mirrors startStat: only "qihoo_account_web_view" ends the "help_page" stat, and empty or
     * other names are ignored.
     */
    public final void endStat(String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        switch (page) {
            case "qihoo_account_web_view":
                QHStatManager.getInstance().onPageEnd("help_page");
                break;
            default:
                break;
        }
    }

    /**
     * Only "qihoo_account_web_view" starts the "help_page" stat; empty or other names do nothing.
     */
    public final void startStat(String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        switch (page) {
            case "qihoo_account_web_view":
                QHStatManager.getInstance().onPageStart("help_page");
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds url keeping its scheme, authority, path, existing query and fragment, then appends
     * client=app, the skin name, the language code and the source, with zh_HK sent as zh_TW.
     * Example: "?a=1#f" becomes "?a=1&client=app&dskin=…&quc_lang=…&src=…#f".
     */
    public final void appendParams() {
        Uri oldUrl = Uri.parse(url);
        String skin = ResourceUtils.getString(activity, StringRes.SKIN_NAME);
        String lang = ResourceUtils.getString(activity, StringRes.LANGUAGE_CODE);
        if (lang.equals("zh_HK")) {
            lang = "zh_TW";
        }
        url = new Uri.Builder().scheme(oldUrl.getScheme()).authority(oldUrl.getAuthority()).encodedQuery(oldUrl.getEncodedQuery()).path(oldUrl.getPath()).appendQueryParameter("client", "app").appendQueryParameter("dskin", skin).appendQueryParameter("quc_lang", lang).appendQueryParameter("src", ClientAuthKey.getInstance().getFrom()).encodedFragment(oldUrl.getEncodedFragment()).build().toString();
    }

    /**
     * Back first steps through WebView history; only when there is none left does the base
     * presenter handle it.
     */
    @Override
    public boolean interceptBackPress() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.interceptBackPress();
    }

    /**
     * readArguments must run before setupAndLoad, because it sets url, q, t and whiteUrl. The
     * named JavaScript interfaces are removed before any page loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);

        webView = view.getWebView();
        // 防止漏洞
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        setupAndLoad(url, q, t);
        if(savedInstanceState != null){
            currentPage = savedInstanceState.getString("qihoo_account_current_page");
        }
        startStat(currentPage);
    }

    /**
     * leakPwd comes from the "leak.pwd.from.login" flag set by the change-password flow, so
     * cookies are cleared only after that page.
     */
    @Override
    public void onDestroy() {
        if(leakPwd){
            clearCookies();
        }
        destroyWebView();
        view.onPageDestroyed();

        super.onDestroy();
        endStat(currentPage);
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() { return url;}

}
