/*
 * A WebView client that logs page load errors. On any SSL certificate error it logs the failing
 * URL and error code, shows a localized toast, and cancels the load instead of proceeding.
 */
package com.duowan.live.common.webview;

import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duowan.auk.ui.widget.ArkToast;
import com.duowan.auk.util.L;
import com.duowan.live.common.webview.common.WebViewHelper;

public class BaseWebViewClient extends WebViewClient {

    private static final String TAG = "BaseWebViewClient";


    @Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		// The WebResourceError getters exist only from API 23 (M), so older versions log the
		// object's string form instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			L.info(TAG, "onReceivedError:%d, %s", error.getErrorCode(), error.getDescription());
        } else {
			L.info(TAG, "onReceivedError:%s", error);
		}
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		if(error != null) {
			L.error(TAG, "ssl error->%s , error=%d", error.getUrl(), error.getPrimaryError());
		}
		if(handler != null) {
	     	L.error(TAG, "continue proceed with ssl error");
	     	ArkToast.show(WebViewHelper.getStringResIDByName("ssl_error"));
	     	// Cancelling aborts the request, so a page with a certificate error does not load,
	     	// whatever the toast text says.
	     	handler.cancel();
		}
    }
}
