/*
 * Forwards four page lifecycle callbacks to the WebView's own page-event handler when it is a
 * SafeWebView, then runs the default WebViewClient behaviour.
 */
package web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.wargame.simplewebview.safewebview.SafeWebView;

public class SafeWebViewClient extends WebViewClient {
    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        // Any exception from the handler is swallowed, so the superclass callback still runs; the
        // other three callbacks follow the same pattern.
        try {
            if (webView instanceof SafeWebView) {
                ((SafeWebView) webView).handlePageEvent(webView);
            }
        } catch (Exception e) {
        }
        super.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        try {
            if (webView instanceof SafeWebView) {
                ((SafeWebView) webView).handlePageEvent(webView);
            }
        } catch (Exception e) {
        }
        // This callback fires for each resource a page loads, so the handler can run many times
        // per page.
        super.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        try {
            if (webView instanceof SafeWebView) {
                ((SafeWebView) webView).handlePageEvent(webView);
            }
        } catch (Exception e) {
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        try {
            if (webView instanceof SafeWebView) {
                ((SafeWebView) webView).handlePageEvent(webView);
            }
        } catch (Exception e) {
        }
        super.onPageStarted(webView, url, favicon);
    }
}
