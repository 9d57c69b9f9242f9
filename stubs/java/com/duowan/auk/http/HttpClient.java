// Stand-in for the live-streaming SDK's HTTP client: a form post through OkHttp, answered on OkHttp's
// thread.
package com.duowan.auk.http;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpClient {
    static final OkHttpClient client = new OkHttpClient();

    private HttpClient() {
    }

    public static class RequestParams {
        final Map<String, String> body = new LinkedHashMap<>();

        public void putBody(String name, String value) {
            body.put(name, value);
        }
    }

    public interface HttpHandler {
        void onSuccess(int statusCode, Map<String, List<String>> headers, byte[] responseBody);

        void onFailure(int statusCode, Map<String, List<String>> headers, byte[] responseBody, Exception error);
    }

    public static void post(String url, RequestParams params, final HttpHandler handler) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.body.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.onFailure(0, null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] body = response.body() == null ? new byte[0] : response.body().bytes();
                if (response.isSuccessful()) {
                    handler.onSuccess(response.code(), response.headers().toMultimap(), body);
                } else {
                    handler.onFailure(response.code(), response.headers().toMultimap(), body, null);
                }
            }
        });
    }
}
