package com.duowan.live.common.webview.common;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.duowan.auk.util.L;
import com.duowan.live.common.webview.BaseWebViewClient;
import com.duowan.live.common.webview.jssdk.JsCodeHolder;
import com.duowan.live.common.webview.jssdk.JsSdkManage;
import com.dallevex.mtp.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * 普通WebView客户端
 */

public class ComnWebViewClient extends BaseWebViewClient {
    private static final String TAG = ComnWebViewClient.class.getSimpleName();

    public WeakReference<JsSdkManage> mJsSdkManage;

    public ComnWebViewClient(JsSdkManage jsSdkManage) {
        mJsSdkManage = new WeakReference<JsSdkManage>(jsSdkManage);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        L.info(TAG, "onPageFinished, " + url);
        String kiwiJs = "javascript:var myScript= document.createElement(\"script\");myScript.type = \"text/javascript\";" +
                "myScript.src=\"_kiwi_init_sdk.js\";document.body.appendChild(myScript);void(0);";
        // The relative src resolves against the page URL, so the request arrives as the page's
        // base plus _kiwi_init_sdk.js, which the contains check still matches.
        view.loadUrl(kiwiJs);
    }

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (url.contains("_kiwi_init_sdk.js") || url.contains("kwbridge://dallevex.com/load_KwBridge.js")) {
            String encoding = "UTF-8";
            return new WebResourceResponse("text/javascript", encoding, JsCodeHolder.getJsCode());
        }
        return null;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        L.info(TAG, "shouldOverrideUrlLoading:" + url);
        if (url.startsWith("http") || url.startsWith("https")) {
            return false;
        } else if (url.startsWith("kiwi://")) {
            if (mJsSdkManage != null && mJsSdkManage.get() != null) {
                mJsSdkManage.get().handlerRequest(url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A missing request or URL goes to the base class; a URL that is empty or unmatched
        // returns null, so the WebView loads it normally.
        if (request != null && request.getUrl() != null) {
            String urlStr = request.getUrl().toString();
            if (!StringUtils.isNullOrEmpty(urlStr)) {
                if (urlStr.contains("_kiwi_init_sdk.js") || urlStr.contains("kwbridge://dallevex.com/load_KwBridge.js")) {
                    L.info(TAG, "shouldInterceptRequest2:" + urlStr);
                    String encoding = "UTF-8";
                    return new WebResourceResponse("text/javascript", encoding, JsCodeHolder.getJsCode());
                }
            }
            return null;
        }
        return super.shouldInterceptRequest(view, request);
    }
}
