/*
 * Builds JavaScript calls on the page's KiwiJSBridge object and runs them through IWebView.loadUrl
 * as javascript: URLs, posting to the view when called off the main thread. Each public method
 * names one bridge member; handleMessageFromKiwi is how native replies and events reach the page.
 */
package com.duowan.live.common.webview.jssdk;

import android.os.Looper;

import com.dallevex.mtp.utils.StringUtils;

public class JsSdkInvokeHelper {

    private static final String INTERFACE = "KiwiJSBridge";

    private static final String JS_TAG = "javascript";

    private static final String HASINIT = "_hasInit";

    private static final String FETCHQUEUE = "_fetchQueue";

    private static final String CONTINUESETRESULT = "_continueSetResult";

    private static final String HANDLEMESSAGEFROMKIWI = "_handleMessageFromKiwi";

    public static void continueSetResult(final IWebView webView) {

        invoke(webView, createFunc(CONTINUESETRESULT));
    }

    /**
     * Joins the arguments with commas as raw text, so funcName _handleMessageFromKiwi with
     * argument {"a":1} gives _handleMessageFromKiwi({"a":1}) and a JSON string becomes an object
     * literal argument.
     */
    private static String createFunc(String funcName, String... parms) {

        if (StringUtils.isNullOrEmpty(funcName)) {
            return "";
        }

        String parm = "";
        if (parms != null) {
            for (String item : parms) {
                parm += item + ",";
            }
            if (parm.length() != 0) {
                parm = parm.substring(0, parm.length() - 1);
            }
        }
        return String.format("%s(%s)", funcName, parm);
    }

    public static void fetchQueue(final IWebView webView) {

        invoke(webView, createFunc(FETCHQUEUE));
    }

    public static void handleMessageFromKiwi(final IWebView webView, final String jsonMessage) {

        invoke(webView, createFunc(HANDLEMESSAGEFROMKIWI, jsonMessage));
    }

    private static void invoke(final IWebView webView, final String func) {

        if (webView == null || StringUtils.isNullOrEmpty(func)) {
            return;
        }

        // Code on the main looper calls loadUrl at once; other threads, such as the pool that
        // decodes the queue, post it to the view.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(String.format("%s:%s.%s", JS_TAG, INTERFACE, func));
        } else {
            webView.post(new Runnable() {

                @Override
                public void run() {

                    webView.loadUrl(String.format("%s:%s.%s", JS_TAG, INTERFACE, func));
                }
            });
        }
    }

    public static void initFinish(IWebView webView) {
        // Not a function call: the resulting URL javascript:KiwiJSBridge._hasInit= true sets a
        // flag on the bridge.
        String query = String.format("%s= true", HASINIT);
        invoke(webView, query);
    }
}
