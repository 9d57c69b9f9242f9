// Stand-in for the live-streaming SDK's request framework: one request, described by its overrides and
// sent by its executor; a request no executor takes fails with an error.
package com.duowan.auk.http.v2;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.duowan.auk.http.v2.executor.FunctionExecutor;

import java.util.Map;

public abstract class HttpFunction<Rsp> {
    private FunctionExecutor executor;

    public void setFunctionExecutor(FunctionExecutor executor) {
        this.executor = executor;
    }

    public abstract String getUrl();

    public abstract Rsp onReadResponse(NetworkResponse response) throws VolleyError;

    public abstract void onResponse(Rsp response, boolean isFromCache);

    public abstract void onError(VolleyError error);

    public Map<String, String> getParams() {
        return null;
    }

    public int getMethod() {
        return Request.Method.GET;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] getBody() {
        return null;
    }

    public String getCacheKey() {
        return getUrl();
    }

    public Request.Priority getPriority() {
        return Request.Priority.NORMAL;
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public void execute() {
        if (executor == null || !executor.execute(this)) {
            onError(new VolleyError("no executor took the request"));
        }
    }
}
