/*
 * Turns the outcome of a GET started by HttpRequestTask into a JavaScript result built by
 * JavaScriptInject.httpResultFor, then loads it into the page. The result echoes back the task's
 * callbackId and URL, plus the urlParam the query was built from. Transport errors and a null
 * response both report code -1 with a message and an empty body. Otherwise the response's code,
 * message and body pass through unchanged.
 */
package com.qihoo.wargame.simplewebview;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;

public class GetResultCallback implements ResponseCallback {

    public final HttpRequestTask requestTask;
    public final String urlParam;

    public GetResultCallback(HttpRequestTask requestTask, String urlParam) {
        this.requestTask = requestTask;
        this.urlParam = urlParam;
    }

    @Override
    public void onFailure(String url, HttpError error) {
        String asResult = JavaScriptInject.httpResultFor(
                requestTask.inject,
                requestTask.callbackId,
                requestTask.url,
                urlParam,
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
            String asResult = JavaScriptInject.httpResultFor(
                    requestTask.inject,
                    requestTask.callbackId,
                    requestTask.url,
                    urlParam,
                    -1,
                    "HttpResult is null",
                    ""
            );
            requestTask.inject.webviewLoadUrl(asResult);
        }else{
            String asResult = JavaScriptInject.httpResultFor(
                    requestTask.inject,
                    requestTask.callbackId,
                    requestTask.url,
                    urlParam,
                    result.code,
                    result.message,
                    result.body
            );
            requestTask.inject.webviewLoadUrl(asResult);
        }
    }
}
