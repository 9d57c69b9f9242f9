// Stand-in for the live-streaming SDK's upload request: posts the file parts as multipart through
// OkHttp and reports whether the server answered, with its answer.
package com.duowan.live.one.module.uploadLog.function;

import com.duowan.live.one.util.AsyncHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class UploadTask {
    private static final OkHttpClient client = new OkHttpClient();
    private final String url;

    public UploadTask(String url) {
        this.url = url;
    }

    public abstract void onResponse(boolean success, AsyncHttpClient.RequestParams params, String response);

    /** Async posts answer on OkHttp's thread, others on the caller's. */
    public void runPost(final AsyncHttpClient.RequestParams params, boolean async) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (AsyncHttpClient.FilePart part : params.files) {
            MediaType type = part.contentType == null ? null : MediaType.parse(part.contentType);
            body.addFormDataPart(part.name, part.fileName, RequestBody.create(part.data, type));
        }
        Call call = client.newCall(new Request.Builder().url(url).post(body.build()).build());
        if (async) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    UploadTask.this.onResponse(false, params, String.valueOf(e));
                }

                @Override
                public void onResponse(Call c, Response response) throws IOException {
                    answer(params, response);
                }
            });
        } else {
            try (Response response = call.execute()) {
                answer(params, response);
            } catch (IOException e) {
                onResponse(false, params, String.valueOf(e));
            }
        }
    }

    private void answer(AsyncHttpClient.RequestParams params, Response response) throws IOException {
        String text = response.body() == null ? "" : response.body().string();
        onResponse(response.isSuccessful(), params, text);
    }
}
