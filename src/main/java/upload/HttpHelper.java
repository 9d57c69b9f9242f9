/*
 * Builds a request url from a base address and parameters, then hands it to
 * app.http.HttpHelper.request along with any body and callback. getOrPostBase is the single path:
 * it rejects an empty address, chooses between a signed url and plain query-string assembly, and
 * logs each stage. The get and post wrappers fix isPost and pass either query params or a body.
 * The Async and Sync wrappers set bAuth and bCommonParam to true and differ only in whether a
 * callback is supplied.
 */
package upload;

import android.content.Context;
import android.text.TextUtils;

import app.ui.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.util2.SdkLogger;

import app.http.ApiResponse;
import app.http.HttpParam;
import app.http.UrlUtils;
import app.http.ResponseCallback;

public class HttpHelper {

    /**
     * Returns app.http.HttpHelper.request's response, or the fresh result if baseUrl is empty. params become
     * the query parameters; postParams is passed on as the body.
     */
    public static ApiResponse getOrPostBase(boolean isPost,
                                             Context context,
                                             boolean bAuth,
                                             boolean bCommonParam,
                                             String baseUrl,
                                             HashMap<String, String> params,
                                             Object postParams,
                                             ResponseCallback callback
    ) {

        // Parameters and body are logged as they are, under the okhttp tag, before any validation.
        SdkLogger.logDebug("HttpHelper", "getOrPostBase start isPost:" + isPost);
        SdkLogger.logDebug("HttpHelper", "getOrPostBase start base url:" + baseUrl);
        SdkLogger.logDebug("okhttp", "请求参数是:" + params);
        SdkLogger.logDebug("okhttp", "post请求参数是:" + postParams);

        // Created up front so the empty-url branch has a result to fill and return.
        ApiResponse apiResponse = app.http.HttpHelper.newResult();


        // TextUtils.isEmpty treats both null and "" as empty. On this path no request is made and
        // the callback is not called; the caller only gets the message on the returned result.
        if (TextUtils.isEmpty(baseUrl)) {
            String message = "url is not empty!!!";
            ToastHelper.showToastSafely(message);
            apiResponse.message = message;
            return apiResponse;
        }


        // post() always passes null here, and this keeps the keySet loops below from throwing.
        if (params == null) {
            params = new HashMap<>();
        }

        String finalUrl;

        // beta hosts are requested without a signed url
        boolean bBeta = baseUrl.contains("://beta");
        if (bAuth && !bBeta){
            List<HttpParam> httpParams = new ArrayList<>();
            // Each map entry is passed to addParamIfAbsent; with an empty map the loop runs zero
            // times either way.
            for (String key : params.isEmpty() ? new HashSet<String>() : params.keySet()) {
                app.http.HttpHelper.addParamIfAbsent(httpParams, key, params.get(key));
            }
            String urlStr;
            if (bCommonParam) {
                // postParams is handed to createSignUrl here as well as to request at the end.
                urlStr = app.http.HttpHelper.createSignUrl(baseUrl, app.http.HttpHelper.appendCommonParams(httpParams), postParams);
            } else {
                urlStr = app.http.HttpHelper.createSignUrl(baseUrl, httpParams, postParams);
            }
            SdkLogger.logDebug("HttpHelper", "getOrPostBase start des url:" + urlStr);
            finalUrl  = urlStr;
        }else{
            // Without signing, the common params are added only when bCommonParam is true; the
            // caller's params reach the url either way.
            finalUrl = bCommonParam ? app.http.HttpHelper.buildUrl(baseUrl, params) : baseUrl;
            if (!bCommonParam) {
                for (String key : params.keySet()) {
                    // Worked example: base .../cms/config? with {a=1, b=2} gives
                    // .../cms/config?a=1 and then &b=2. A base without '?', such as
                    // appUserExtraUrl, gets '?' first. HashMap iteration order decides which key
                    // comes first.
                    finalUrl += (finalUrl.endsWith("?") ? "" : finalUrl.contains("?") ? "&" : "?") + key + "=" + UrlUtils.encodeIfNeeded(params.get(key));
                }
            }

        }
        SdkLogger.logDebug("HttpHelper", "getOrPostBase start final url:" + finalUrl);
        // Passes 1 for post and 2 for get. bAuth still reaches request even when signing was
        // skipped for a beta host.
        return app.http.HttpHelper.request(isPost ? 1 : 2, context, finalUrl, bAuth, postParams, callback);
    }

    /**
     * Drops the result that get returns, so the outcome arrives only through callback.
     */
    public static void getAsync(Context context, String url, HashMap<String, String> map, ResponseCallback callback) {
        get(context, true, true, url, map, callback);
    }

    public static void postAsync(Context context, String url, HashMap<String, String> map, ResponseCallback callback) {
        // The map goes in as the body, not as query params.
        post(context, true, true, url, map, callback);
    }

    public static ApiResponse get(Context context, boolean bAuth, boolean bCommonParam, String url, HashMap<String, String> map, ResponseCallback callback) {
        return getOrPostBase(false, context, bAuth, bCommonParam, url, map, null, callback);
    }

    public static ApiResponse post(Context context, boolean bAuth, boolean bCommonParam, String url, Object postParam, ResponseCallback callback) {
        return getOrPostBase(true, context, bAuth, bCommonParam, url, null, postParam, callback);
    }

    public static ApiResponse getSync(Context context, String url, HashMap<String, String> map) {
        // Passes a null callback, so the returned result is the only outcome.
        return get(context, true, true, url, map, null);
    }

    public static ApiResponse postSync(Context context, String url, HashMap<String, String> map) {
        // Like postAsync, the map is sent as the body; with no callback the returned result is the
        // only outcome.
        return post(context, true, true, url, map, null);
    }


}
