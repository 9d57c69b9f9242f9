/*
 * Performs an HTTP request on behalf of JavaScriptInject. A POST sends the params' "postParam"
 * object converted to a string map; a GET appends the params' "urlParam" string to the URL as a
 * query. Both use HttpHelper's async calls tied to the inject's activity. Results return through
 * PostResultCallback or GetResultCallback, which keep this task to reach inject, url and
 * callbackId.
 */
package com.qihoo.wargame.simplewebview;

import java.util.HashMap;

import org.json.JSONObject;

import app.util2.GsonUtil;
import app.util2.JsonUtils2;
import app.util2.SdkLogger;

import upload.HttpHelper;

public class HttpRequestTask implements Runnable {
    public final JavaScriptInject inject;
    public final boolean isPost;
    public final JSONObject params;
    public final String url;
    public final String callbackId;

    public HttpRequestTask(JavaScriptInject inject, boolean isPost, JSONObject params, String url,String callbackId){
        this.inject = inject;
        this.isPost =  isPost;
        this.params = params;
        this.url = url;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        if (isPost) {
            final JSONObject postParam = JsonUtils2.optJsonObject(
                this.params,
                "postParam"
            );
            // The JSON object is flattened to a String map for the form body, and the original
            // object is handed to the callback to echo back.
            HashMap<String, String> parsedData = GsonUtil.toMap(postParam);
            HttpHelper.postAsync(
                JavaScriptInject.getActivity(this.inject),
                this.url, parsedData,
                new PostResultCallback(this,postParam)
            );
        } else {
            String urlParam = JsonUtils2.optString(this.params, "urlParam");
            String baseurl = this.url;
            // Joining rule: a URL with no "?" gets one, and a URL already ending in "?" or "&" is
            // left alone. Any other URL gets "&". For example, url "api?a=1" with urlParam "b=2"
            // becomes "api?a=1&b=2&".
            if (!this.url.contains("?")) {
                baseurl = this.url + "?";
            } else if (!this.url.endsWith("?") && !this.url.endsWith("&")) {
                baseurl = this.url + "&";
            }
            String query = "";
            // The query always ends with "&", so an empty urlParam adds just "&".
            if (!urlParam.endsWith("&")) {
                query = urlParam + "&";
            } else {
                query = urlParam;
            }
            SdkLogger.logDebug("fw_js", "baseurl:" + baseurl);
            String fullUrl = baseurl + query;
            // The whole query is in fullUrl, which is why an empty parameter map is passed.
            HttpHelper.getAsync(
                    JavaScriptInject.getActivity(this.inject),
                    fullUrl,
                    new HashMap<>(),
                    new GetResultCallback(this,urlParam)
            );
        }
    }

}
