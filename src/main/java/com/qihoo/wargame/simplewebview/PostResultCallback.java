/*
 * Turns the outcome of a POST started by HttpRequestTask into a JavaScript result built by
 * JavaScriptInject.httpResultWithPost, then loads it into the page. The result echoes back the
 * task's callbackId and URL, plus the postParam JSON that was sent. Transport errors and a null
 * response both report code -1 with an empty body. Otherwise the response's code, message and body
 * pass through. The fifth argument is passed as null on every path.
 */
package com.qihoo.wargame.simplewebview;

import org.json.JSONObject;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;

public class PostResultCallback implements ResponseCallback {


    public final HttpRequestTask requestTask;
    public final JSONObject postParam;

    public PostResultCallback(HttpRequestTask requestTask, JSONObject postParam) {
        this.requestTask = requestTask;
        this.postParam = postParam;
    }

    /**
     * HTTP请求错误回调
     *
     * @param url   请求地址
     * @param error 错误对象
     */
    @Override
    public void onFailure(String url, HttpError error) {
        String asResult = JavaScriptInject.httpResultWithPost(
                requestTask.inject,
                requestTask.callbackId,
                requestTask.url,
                postParam,
                null,
                -1,
                "" + error.toString(),
                ""
        );
        requestTask.inject.webviewLoadUrl(asResult);
    }

    /**
     * HTTP请求结果回调
     *
     * @param result 网络请求封装结果
     */
    @Override
    public void onSuccess(ApiResponse result) {
        // A null response is reported as a failure with a fixed message instead of being
        // dereferenced.
        if (result == null) {
            String asResult = JavaScriptInject.httpResultWithPost(
                    requestTask.inject,
                    requestTask.callbackId,
                    requestTask.url,
                    postParam,
                    null,
                    -1,
                    "HttpResult is null",
                    ""
            );
            requestTask.inject.webviewLoadUrl(asResult);
        }else{
            String asResult = JavaScriptInject.httpResultWithPost(
                    requestTask.inject,
                    requestTask.callbackId,
                    requestTask.url,
                    postParam,
                    null,
                    result.code,
                    result.message,
                    result.body
            );
            requestTask.inject.webviewLoadUrl(asResult);
        }
    }
}
