/*
 * Holds one OkHttp client for the app, with 15 s connect and 30 s read and write timeouts, and
 * runs downloads and multipart uploads on it. A download streams the body into a file, reports
 * progress each time the whole percent changes, and deletes the file on any I/O failure. An upload
 * builds a form from the common parameters, the caller's fields and one file, adds the common
 * headers, and answers on the main thread. Download callbacks go through deliver, which either
 * posts to the main handler or runs on OkHttp's callback thread.
 */
package upload;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.http.HttpHelper;
import app.util2.AppUtils;
import base.AppContextHolder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's shared OkHttp client, and file downloads and single-file uploads on it.
 */
public class FileDownloader {
    public static final MediaType IMAGE_MEDIA_TYPE = MediaType.parse("image/jpeg");
    public static final MediaType GIF_MEDIA_TYPE = MediaType.parse("image/gif");
    public static final MediaType AUDIO_MEDIA_TYPE = MediaType.parse("audio/amr");

    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Another name for httpClient and the same instance, so both share one connection pool and
     * dispatcher.
     */
    public static final OkHttpClient client = httpClient;

    /** What a download reports: progress while it runs, then the saved file or the failure. */
    public interface DownloadCallback {
        /**
         * totalBytes is the body's Content-Length, or -1 when the server gives none; percent is
         * then 0.
         */
        void onProgress(Call call, long bytesWritten, long totalBytes, int percent);

        void onDownloadSpeed(long downloadedBytes, long totalBytes, long speed);

        void onSuccess(String filePath);

        void onFailure(IOException e);
    }

    /** What an upload reports: whether the server took it, and its answer (or the error). */
    public interface FileUploadCallback {
        void onResult(boolean success, String result);
    }

    /** The app's common request parameters, added to a form's fields. */
    public static void addCommonParams(Map<String, Object> map) {
        // Keys already in map are replaced by the common values of the same name.
        map.putAll(HttpHelper.addCommonParams(null));
    }

    /** Where a download of this url is kept when the caller names no place: the app's cache. */
    public static String getDefaultSavePath(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(url.hashCode());
        }
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "download");
        // Makes the cache folder when it is not there yet. Urls with the same last segment map to
        // the same file.
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Downloads url to savePath (the folders are made). The callback runs on the download's thread,
     * or on the main thread when callbackOnMainThread is true.
     */
    public static void download(String url, final String savePath, final boolean callbackOnMainThread,
                                final DownloadCallback callback) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once. Both callbacks below run on an OkHttp dispatcher thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliver(callbackOnMainThread, () -> callback.onFailure(e));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                File file = new File(savePath);
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body becomes an IOException, so it takes the
                    // same path as a read error: the file is deleted and onFailure is called.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("download failed: HTTP " + response.code());
                    }
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    final long total = body.contentLength();
                    long start = System.currentTimeMillis();
                    long written = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            written += n;
                            // Whole percent of the known length: 1,048,576 of 4,194,304 bytes
                            // gives 25. With no length it stays 0, so progress is reported once,
                            // on the first chunk.
                            final int percent = total > 0 ? (int) (written * 100 / total) : 0;
                            // Callbacks fire only when the percent changes, so at most about 101
                            // times however small the chunks are.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                // done is a final copy of written for the lambda, which may run
                                // later on the main thread.
                                final long done = written;
                                // Average bytes per second since the response arrived, with the
                                // elapsed time held to at least 1 ms so it never divides by zero:
                                // 524,288 bytes in 2,000 ms gives 262,144.
                                final long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                                deliver(callbackOnMainThread, () -> {
                                    callback.onProgress(call, done, total, percent);
                                    callback.onDownloadSpeed(done, total, speed);
                                });
                            }
                        }
                    }
                    // Reached only after the try-with-resources above has closed the output
                    // stream.
                    deliver(callbackOnMainThread, () -> callback.onSuccess(savePath));
                } catch (final IOException e) {
                    // Removes the partial file, so a failed download leaves nothing at savePath.
                    file.delete();
                    deliver(callbackOnMainThread, () -> callback.onFailure(e));
                }
            }
        });
    }

    /** Posts one file as the form field fileKey, with the common parameters and any extra fields. */
    public static void uploadFile(String url, HashMap<String, String> params, String fileKey, String filePath,
                                  final FileUploadCallback callback) {
        File file = new File(filePath);
        if (!file.exists()) {
            // This early failure is posted to the main thread like the network results, and no
            // request is made.
            AppUtils.getMainHandler().post(() -> callback.onResult(false, "file not found: " + filePath));
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params is copied before the common parameters are added, so the caller's map is left as
        // it was. A null params is passed through as null.
        HashMap<String, String> fields = HttpHelper.addCommonParams(params == null ? null : new HashMap<>(params));
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // String.valueOf turns a null value into the text "null".
            builder.addFormDataPart(field.getKey(), String.valueOf(field.getValue()));
        }
        // The file part is sent as image/jpeg under the file's own name.
        builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(file, IMAGE_MEDIA_TYPE));
        Request.Builder request = new Request.Builder().url(url).post(builder.build());
        for (Map.Entry<String, String> header : HttpHelper.addHeaders(null).entrySet()) {
            // Content-Type is left to the multipart body, whose type carries the form boundary.
            if (!"Content-Type".equals(header.getKey())) {
                request.header(header.getKey(), header.getValue());
            }
        }
        httpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppUtils.getMainHandler().post(() -> callback.onResult(false, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply still has its body read, so the callback gets success false
                // together with the server's text.
                final boolean ok = response.isSuccessful();
                final String text;
                try (ResponseBody body = response.body()) {
                    text = body == null ? "" : body.string();
                } catch (final IOException e) {
                    // An error while reading the body is reported in place of the status.
                    AppUtils.getMainHandler().post(() -> callback.onResult(false, e.toString()));
                    return;
                }
                AppUtils.getMainHandler().post(() -> callback.onResult(ok, text));
            }
        });
    }

    /**
     * With onMainThread false the runnable runs at once on the calling thread, which for download
     * is OkHttp's dispatcher thread.
     */
    private static void deliver(boolean onMainThread, Runnable runnable) {
        if (onMainThread) {
            AppUtils.getMainHandler().post(runnable);
        } else {
            runnable.run();
        }
    }
}
