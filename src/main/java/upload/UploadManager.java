/*
 * Sends local audio and image files to a server as multipart form POSTs and hands each reply back
 * to a caller's UploadCallback. Every upload method follows the same steps: it puts the common
 * params from FileDownloader.addCommonParams into the form, attaches the file parts and adds the
 * headers from HttpHelper.addHeaders. It then enqueues the request on FileDownloader.client. A
 * missing file stops the method before anything is sent. Each method pairs its request with one of
 * the nested Callback classes, which run on OkHttp's thread and parse the body in their own
 * format. UploadManager keeps no instance state, and one shared instance is built lazily and
 * reached through Companion.getInstance.
 */
package upload;

import android.text.TextUtils;

import app.http.ApiResponse;
import app.http.HttpHelper;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.util2.AppUtils;
import app.util2.GsonUtil;
import app.util2.JsonFormatter;
import app.util2.SdkLogger;

import com.google.gson.Gson;
import com.qihoo.wargame.simplewebview.audio.BeanUploadAudio;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanUploadAvatarInfo;
import com.qihoo.wg.wotbox.an.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Builds multipart POST uploads and sends them on FileDownloader.client. Results come back through
 * UploadCallback, posted to the main thread.
 */
public final class UploadManager {
    /**
     * Holds getInstance, the usual way callers reach the shared manager.
     */
    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * Built on the first getValue call. SYNCHRONIZED mode means concurrent first calls from
     * several threads still run SingletonFactory.invoke once, and all of them get the same
     * manager.
     */
    @NotNull
    public static final Lazy<UploadManager> instanceLazy =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, SingletonFactory.instance);

    /**
     * Companion.getInstance reads the singleton through this accessor rather than through the
     * field directly.
     */
    public static Lazy<UploadManager> getInstanceLazy() {
        return instanceLazy;
    }

    public UploadManager() {
    }

    public UploadManager(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Uploads one audio file under the form key "file" and returns nothing, so the caller cannot
     * cancel the request. The reply is handled by AudioUploadCallback, which also deletes the
     * local file after a successful upload.
     */
    public void uploadAudio(@NotNull String reqUrl, @NotNull File file, @NotNull UploadCallback<BeanUploadAudio.Data> callBack) {
        // Each argument is checked first, so a null argument throws on the caller's thread before
        // any request or callback exists.
        Intrinsics.checkNotNullParameter(reqUrl, "reqUrl");
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(callBack, "callBack");

        // The common params go in first, each value turned to text with "" + value; a null value
        // is therefore sent as the text "null".
        HashMap<String, Object> map = new HashMap<>();
        FileDownloader.addCommonParams(map);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (String key : map.keySet()) {
            Intrinsics.checkNotNullExpressionValue(key, "key");
            builder.addFormDataPart(key, "" + map.get(key));
        }

        // When the file is missing, nothing is sent and error is posted to the main thread.
        if (!file.exists()) {
            AppUtils.getMainHandler().post(() -> {
                callBack.error("音频文件不存在");
            });
            return;
        }

        // Unlike the image uploads, the audio part keeps the file's own name with no time prefix.
        String fileName = file.getName();
        SdkLogger.logDebug("upload_image", "upload 音频文件的名称是: " + fileName);
        builder.addFormDataPart("file", fileName, RequestBody.Companion.create(file, FileDownloader.AUDIO_MEDIA_TYPE));

        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        cacheBuilder.noStore();
        CacheControl cacheControl = cacheBuilder.build();
        MultipartBody multipartBody = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(reqUrl);
        requestBuilder.cacheControl(cacheControl);
        requestBuilder.post(multipartBody);

        // HttpHelper.addHeaders fills the empty map it is given. When it adds nothing, the headers
        // call below is skipped.
        HashMap<String, String> headersMap = HttpHelper.addHeaders(new HashMap<>());
        Intrinsics.checkNotNullExpressionValue(headersMap, "initHttpRequestHeader(headersMap)");
        if (headersMap.size() > 0) {
            // If Headers.of rejects a name or value, the exception is caught here and the upload
            // still goes out without these headers.
            try {
                requestBuilder.headers(Headers.Companion.of(headersMap));
            } catch (Exception e) {
                new StringBuilder().append("uploadImage: ").append(e.getMessage());
            }
        }

        Request request = requestBuilder.build();
        // The File is handed to the callback so that the callback can delete the local copy once
        // the server reports a usable url.
        FileDownloader.client.newCall(request).enqueue(new AudioUploadCallback(callBack, file));
    }

    /**
     * Uploads one image under fileKey, plus a form field type=1. It returns the enqueued Call so
     * that the caller can cancel it, or null when the file does not exist; in that case only the
     * error callback runs.
     */
    @Nullable
    public Call uploadAvatar(@NotNull String reqUrl, @NotNull BeanImage avatarImage, @NotNull UploadCallback<BeanUploadAvatarInfo> callBack, @NotNull String fileKey) {
        Intrinsics.checkNotNullParameter(reqUrl, "reqUrl");
        Intrinsics.checkNotNullParameter(avatarImage, "avatarImage");
        Intrinsics.checkNotNullParameter(callBack, "callBack");
        Intrinsics.checkNotNullParameter(fileKey, "fileKey");

        HashMap<String, Object> map = new HashMap<>();
        FileDownloader.addCommonParams(map);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        for (String key : map.keySet()) {
            Intrinsics.checkNotNullExpressionValue(key, "key");
            builder.addFormDataPart(key, "" + map.get(key));
        }

        SdkLogger.logDebug("upload_image", "uploadImage: 需要上传的图片是：" + avatarImage);
        // The image's url is read as a local file path, not as a remote address.
        File file = new File(avatarImage.getUrl() != null ? avatarImage.getUrl() : "");
        if (!file.exists()) {
            AppUtils.getMainHandler().post(() -> {
                callBack.error("图片文件不存在");
            });
            return null;
        }

        // Prefixes the current time in milliseconds to the name sent to the server; for example,
        // a.png at time 12345 is sent as 12345_a.png. The file on disk keeps its name.
        String fileName = System.currentTimeMillis() + "_" + file.getName();
        SdkLogger.logDebug("upload_image", "uploadImage 文件的名称是: " + fileName);

        // The branches differ only in the declared media type. The part name and the file bytes
        // are the same.
        if (avatarImage.isGif()) {
            new StringBuilder().append("uploadImage: 当前是gif图，，").append(fileName);
            builder.addFormDataPart(fileKey, fileName, RequestBody.Companion.create(file, FileDownloader.GIF_MEDIA_TYPE));
        } else {
            builder.addFormDataPart(fileKey, fileName, RequestBody.Companion.create(file, FileDownloader.IMAGE_MEDIA_TYPE));
        }
        builder.addFormDataPart("type", "1");

        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        cacheBuilder.noStore();
        CacheControl cacheControl = cacheBuilder.build();
        MultipartBody multipartBody = builder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(reqUrl);
        requestBuilder.cacheControl(cacheControl);
        requestBuilder.post(multipartBody);

        HashMap<String, String> headersMap = HttpHelper.addHeaders(new HashMap<>());
        Intrinsics.checkNotNullExpressionValue(headersMap, "initHttpRequestHeader(headersMap)");
        if (headersMap.size() > 0) {
            try {
                requestBuilder.headers(Headers.Companion.of(headersMap));
            } catch (Exception e) {
                new StringBuilder().append("uploadImage: ").append(e.getMessage());
            }
        }

        Request request = requestBuilder.build();
        // Kept in a local so it can be both enqueued and returned. Cancelling it makes
        // AvatarUploadCallback drop any later result without calling back.
        Call call = FileDownloader.client.newCall(request);
        call.enqueue(new AvatarUploadCallback(callBack));
        return call;
    }

    /**
     * Builds the same form as uploadAvatar, but JsonUploadCallback parses the reply's Data field
     * into an instance of cls. The generated file name is also written back onto image before
     * sending. It returns null, with only the error posted, when the file is missing.
     */
    @Nullable
    public <T> Call uploadTypedImage(@NotNull Class<T> cls, @NotNull String reqUrl,
                                     @NotNull BeanImage image, @NotNull UploadCallback<T> callBack,
                                     @NotNull String fileKey) {
        Intrinsics.checkNotNullParameter(cls, "cls");
        Intrinsics.checkNotNullParameter(reqUrl, "reqUrl");
        Intrinsics.checkNotNullParameter(image, "image");
        Intrinsics.checkNotNullParameter(callBack, "callBack");
        Intrinsics.checkNotNullParameter(fileKey, "fileKey");

        HashMap<String, Object> map = new HashMap<>();
        FileDownloader.addCommonParams(map);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        for (String key : map.keySet()) {
            Intrinsics.checkNotNullExpressionValue(key, "key");
            // String.valueOf gives the same text as the "" + value used by the other methods,
            // including "null" for a null value.
            builder.addFormDataPart(key, String.valueOf(map.get(key)));
        }

        File file = new File(image.getUrl() != null ? image.getUrl() : "");

        if (!file.exists()) {
            AppUtils.getMainHandler().post(() -> {
                callBack.error("图片文件不存在");
            });
            return null;
        }

        String fileName = System.currentTimeMillis() + "_" + file.getName();
        // Set before the request is built, so image carries the sent name even if the call later
        // fails or is cancelled.
        image.setFileName(fileName);

        if (image.isGif()) {
            builder.addFormDataPart(fileKey, fileName, RequestBody.Companion.create(file, FileDownloader.GIF_MEDIA_TYPE));
        } else {
            builder.addFormDataPart(fileKey, fileName, RequestBody.Companion.create(file, FileDownloader.IMAGE_MEDIA_TYPE));
        }
        builder.addFormDataPart("type", "1");

        CacheControl cacheControl = new CacheControl.Builder()
                .noCache()
                .noStore()
                .build();

        MultipartBody multipartBody = builder.build();

        Request.Builder requestBuilder = new Request.Builder()
                .url(reqUrl)
                .cacheControl(cacheControl)
                .post(multipartBody);

        Map<String, String> headersMap = HttpHelper.addHeaders(new HashMap<>());
        Intrinsics.checkNotNullExpressionValue(headersMap, "initHttpRequestHeader(headersMap)");
        if (!headersMap.isEmpty()) {
            try {
                requestBuilder.headers(Headers.Companion.of(headersMap));
            } catch (Exception e) {
                new StringBuilder().append("设置请求头失败: ").append(e.getMessage());
            }
        }

        Request request = requestBuilder.build();
        // The returned Call lets the caller cancel; JsonUploadCallback then reports nothing,
        // whether the cancel comes before or after the reply.
        Call call = FileDownloader.client.newCall(request);
        // cls decides the type that the reply's Data text is parsed into.
        call.enqueue(new JsonUploadCallback(callBack, cls));
        return call;
    }

    /**
     * Sends every image in fileList in one multipart request, and JsonUploadCallback is not used
     * here. ImageListUploadCallback expects the reply data to be a list of cls elements and
     * delivers it through onList.
     */
    public <T> void uploadImages(@NotNull Class<T> cls, @NotNull String reqUrl,
                                 @NotNull ArrayList<BeanImage> fileList, @NotNull UploadCallback<T> callBack) {
        Intrinsics.checkNotNullParameter(cls, "cls");
        Intrinsics.checkNotNullParameter(reqUrl, "reqUrl");
        Intrinsics.checkNotNullParameter(fileList, "fileList");
        Intrinsics.checkNotNullParameter(callBack, "callBack");

        HashMap<String, Object> map = new HashMap<>();
        FileDownloader.addCommonParams(map);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        for (String key : map.keySet()) {
            Intrinsics.checkNotNullExpressionValue(key, "key");
            builder.addFormDataPart(key, "" + map.get(key));
        }

        SdkLogger.logDebug("upload_image", "uploadImage: 需要上传的图片是：" + fileList);
        int size = fileList.size();
        // Files are sent under the keys file0, file1, and so on, in list order. A missing file at
        // any index abandons the whole batch: nothing is sent and error is posted to the main
        // thread. An empty list sends only the common params.
        for (int i = 0; i < size; i++) {
            File file = new File(fileList.get(i).getUrl() != null ? fileList.get(i).getUrl() : "");
            if (!file.exists()) {
                AppUtils.getMainHandler().post(() -> {
                    callBack.error("图片文件不存在");
                });
                return;
            }

            // Files handled in the same millisecond can get the same prefix, but their part keys
            // (file0, file1, and so on) still keep the parts apart.
            String fileName = System.currentTimeMillis() + "_" + file.getName();
            SdkLogger.logDebug("upload_image", "uploadImage 文件的名称是: " + fileName);

            if (fileList.get(i).isGif()) {
                new StringBuilder().append("uploadImage: 当前是gif图，，").append(fileName);
                builder.addFormDataPart("file" + i, fileName, RequestBody.Companion.create(file, FileDownloader.GIF_MEDIA_TYPE));
            } else {
                builder.addFormDataPart("file" + i, fileName, RequestBody.Companion.create(file, FileDownloader.IMAGE_MEDIA_TYPE));
            }
            builder.addFormDataPart("type", "1");
        }

        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        cacheBuilder.noStore();
        CacheControl cacheControl = cacheBuilder.build();
        MultipartBody multipartBody = builder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(reqUrl);
        requestBuilder.cacheControl(cacheControl);
        requestBuilder.post(multipartBody);

        HashMap<String, String> headersMap = HttpHelper.addHeaders(new HashMap<>());
        Intrinsics.checkNotNullExpressionValue(headersMap, "initHttpRequestHeader(headersMap)");
        if (headersMap.size() > 0) {
            try {
                requestBuilder.headers(Headers.Companion.of(headersMap));
            } catch (Exception e) {
                new StringBuilder().append("uploadImage: ").append(e.getMessage());
            }
        }

        Request request = requestBuilder.build();
        // Unlike the single-image uploads, the Call is not returned, so the caller cannot cancel
        // this batch.
        FileDownloader.client.newCall(request).enqueue(new ImageListUploadCallback(callBack, cls));
    }

    // Uses "file0" as the file key when bit 8 of mask is set.
    public static Call uploadAvatarWithDefaults(UploadManager manager, String reqUrl, BeanImage avatarImage,
                                            UploadCallback callBack, String fileKey, int mask, Object marker) {
        // Only bit 8 is tested. For example, mask 9 gives 9 & 8 = 8, so "file0" is used; mask 4
        // gives 0, so the given fileKey is used. The result is null when the image file is
        // missing.
        return manager.uploadAvatar(reqUrl, avatarImage, callBack, (mask & 8) != 0 ? "file0" : fileKey);
    }

    // Uses "file0" as the file key when bit 0x10 of mask is set.
    public static Call uploadTypedImageWithDefaults(UploadManager manager, Class cls, String reqUrl, BeanImage image,
                                                UploadCallback callBack, String fileKey, int mask, Object marker) {
        // For example, mask 0x18 has bit 0x10 set, so "file0" replaces fileKey; with mask 0x08 the
        // given fileKey is kept.
        return manager.uploadTypedImage(cls, reqUrl, image, callBack, (mask & 0x10) != 0 ? "file0" : fileKey);
    }

    /**
     * Receiver for the outcome of one upload. The nested callbacks call it from lambdas posted to
     * the main handler, and the missing-file checks in the upload methods post their error the
     * same way.
     */
    public interface UploadCallback<T> {
        /**
         * Gets missing-file, transport, empty-reply and parse failures. Audio, avatar and list
         * uploads send an empty message for an empty reply, while typed-image uploads send a fixed
         * text.
         */
        void error(@NotNull String msg);

        /**
         * Called only by ImageListUploadCallback, with the list parsed from the reply's data.
         */
        void onList(@NotNull ArrayList<T> results);

        /**
         * Called by the audio, avatar and typed-image callbacks with the parsed data when the
         * server reports code 0.
         */
        void onSuccess(T results);

        /**
         * Called when the server reports a non-zero code. The ApiResponse carries that code and
         * its message so the caller can show the server's reason.
         */
        void onResult(@NotNull ApiResponse result);
    }

    /**
     * Reads the whole body as text. OkHttp only logs what onResponse throws, so a read that fails
     * is handed to the callback's own onFailure first.
     */
    static String readBody(Callback callback, Call call, ResponseBody body) throws IOException {
        // A null body yields null, which each caller's emptiness check then routes to its
        // empty-reply error.
        try {
            return body != null ? body.string() : null;
        } catch (IOException e) {
            // For AudioUploadCallback and ImageListUploadCallback this also cancels the call. The
            // avatar and typed-image callbacks post the error only if the call was not cancelled.
            callback.onFailure(call, e);
            throw e;
        }
    }

    /**
     * Parses the reply as a BeanUploadAudio with Gson. errno 0 with a non-empty data url counts as
     * success; any other errno is reported through onResult.
     */
    public static final class AudioUploadCallback implements Callback {

        private final UploadCallback<BeanUploadAudio.Data> callBack;
        private final File file;

        public AudioUploadCallback(UploadCallback<BeanUploadAudio.Data> callBack, File file) {
            this.callBack = callBack;
            this.file = file;
        }

        @Override
        public void onFailure(@NotNull Call call, @NotNull IOException e) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(e, "e");
            call.cancel();
            new StringBuilder().append("onFailure: ").append(e.getMessage());
            AppUtils.getMainHandler().post(() -> {
                notifyFailure(callBack, e);
            });
        }

        @Override
        public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");

            ResponseBody body = response.body();
            // If reading fails, readBody has already reported it through onFailure above, and the
            // exception leaves this method, so nothing below runs.
            String responseStr = readBody(this, call, body);

            call.cancel();
            String formattedJson = JsonFormatter.format(responseStr);
            new StringBuilder().append("onResponse:上传音频文件返回 ").append(formattedJson);

            // TextUtils.isEmpty treats both null and "" as empty, so a null body and a blank body
            // take the same branch.
            if (!TextUtils.isEmpty(responseStr)) {
                try {
                    BeanUploadAudio result = new Gson().fromJson(responseStr, BeanUploadAudio.class);
                    Intrinsics.checkNotNullExpressionValue(result, "gson.fromJson(str, BeanUploadAudio::class.java)");
                    BeanUploadAudio.Data data = result.getData();
                    new StringBuilder().append("onResponse 数据值是: ").append(data);

                    // If getData() or its getUrl() returns null, the length call throws inside
                    // this try. That ends in notifyException, not in success.
                    if (result.getErrno() == 0) {
                        // errno 0 with an empty url is reported as the generic network error text,
                        // and the local file is kept.
                        if (result.getData().getUrl().length() == 0) {
                            AppUtils.getMainHandler().post(() -> {
                                notifyNetworkError(callBack);
                            });
                            return;
                        }

                        AppUtils.getMainHandler().post(() -> {
                            notifySuccess(callBack, result);
                        });

                        // Deletion runs on OkHttp's thread right after the post, so it may finish
                        // before onSuccess runs. The callback receives only the server data, never
                        // the file.
                        if (file.delete()) {
                            SdkLogger.logDebug("upload_image", "本地文件删除成功");
                        } else {
                            SdkLogger.logDebug("upload_image", "本地文件删除失败");
                        }
                    } else {
                        // Only errno and errmsg are copied across. The data field of this
                        // ApiResponse is left unset.
                        ApiResponse httpResult = new ApiResponse();
                        httpResult.code = result.getErrno();
                        httpResult.message = result.getErrmsg();
                        AppUtils.getMainHandler().post(() -> {
                            notifyResult(callBack, httpResult);
                        });
                    }
                } catch (Exception e) {
                    // Catches Gson parse errors and the null-data case above, and reports the
                    // exception message through error.
                    AppUtils.getMainHandler().post(() -> {
                        notifyException(callBack, e);
                    });
                }
            } else {
                AppUtils.getMainHandler().post(() -> {
                    notifyEmptyResponse(callBack);
                });
            }
        }

        /**
         * Each notify helper runs inside a lambda posted to the main handler and makes a single
         * UploadCallback call. String.valueOf turns a missing exception message into the text
         * "null".
         */
        private static void notifyFailure(UploadCallback callBack, IOException e) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            Intrinsics.checkNotNullParameter(e, "$e");
            callBack.error(String.valueOf(e.getMessage()));
        }

        private static void notifyNetworkError(UploadCallback callBack) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            // The same resource text stands for a missing audio url here, empty avatar data in
            // AvatarUploadCallback and a null list in ImageListUploadCallback.
            String networkError = AppUtils.getString(R.string.yangxi_netmsg);
            Intrinsics.checkNotNullExpressionValue(networkError, "getString(R.string.yangxi_netmsg)");
            callBack.error(networkError);
        }

        private static void notifySuccess(UploadCallback callBack, BeanUploadAudio beanUploadAudio) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            Intrinsics.checkNotNullParameter(beanUploadAudio, "$result");
            callBack.onSuccess(beanUploadAudio.getData());
        }

        private static void notifyResult(UploadCallback callBack, ApiResponse httpResult) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            Intrinsics.checkNotNullParameter(httpResult, "$httpResult");
            callBack.onResult(httpResult);
        }

        private static void notifyException(UploadCallback callBack, Exception e) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            Intrinsics.checkNotNullParameter(e, "$e");
            callBack.error(String.valueOf(e.getMessage()));
        }

        private static void notifyEmptyResponse(UploadCallback callBack) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            callBack.error("");
        }
    }

    /**
     * Splits the reply with ApiResponse(String). Code 0 with non-empty data is decoded into
     * BeanUploadAvatarInfo; any other code hands the whole ApiResponse to onResult. A cancelled
     * call produces no callback at all.
     */
    public static final class AvatarUploadCallback implements Callback {

        private final UploadCallback<BeanUploadAvatarInfo> callBack;

        public AvatarUploadCallback(UploadCallback<BeanUploadAvatarInfo> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onFailure(@NotNull Call call, @NotNull IOException e) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(e, "e");

            // Cancelling the Call that uploadAvatar returned makes OkHttp report an IOException
            // here. Returning early means a cancelled upload reports nothing.
            if (call.isCanceled()) {
                return;
            }

            new StringBuilder().append("onFailure: ").append(e.getMessage());
            AppUtils.getMainHandler().post(() -> {
                notifyFailure(callBack, e);
            });
        }

        @Override
        public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");

            ResponseBody body = response.body();
            String responseStr = readBody(this, call, body);

            // The body has already been read, so a cancel that lands during the read still
            // discards the result.
            if (call.isCanceled()) {
                return;
            }

            String formattedJson = JsonFormatter.format(responseStr);
            new StringBuilder().append("onResponse:上传图片返回 ").append(formattedJson);

            if (!TextUtils.isEmpty(responseStr)) {
                try {
                    // The constructor fills code, message and data from the text. Anything it
                    // throws is caught below and reported through error.
                    ApiResponse httpResult = new ApiResponse(responseStr);
                    String data = httpResult.data;
                    new StringBuilder().append("onResponse 数据值是: ").append(data);

                    if (httpResult.code == 0) {
                        CharSequence dataStr = httpResult.data;
                        // Code 0 with null or empty data is reported as the network error text
                        // rather than as success.
                        if (dataStr == null || dataStr.length() == 0) {
                            AppUtils.getMainHandler().post(() -> {
                                notifyNetworkError(callBack);
                            });
                            return;
                        }

                        // Decoded on OkHttp's thread, and only the finished object is posted to
                        // the main thread.
                        BeanUploadAvatarInfo result = GsonUtil.fromJson(httpResult.data, BeanUploadAvatarInfo.class);
                        AppUtils.getMainHandler().post(() -> {
                            notifySuccess(callBack, result);
                        });
                    } else {
                        AppUtils.getMainHandler().post(() -> {
                            notifyResult(callBack, httpResult);
                        });
                    }
                } catch (Exception e) {
                    AppUtils.getMainHandler().post(() -> {
                        notifyException(callBack, e);
                    });
                }
            } else {
                AppUtils.getMainHandler().post(() -> {
                    notifyEmptyResponse(callBack);
                });
            }
        }

        private static void notifyFailure(UploadCallback callBack, IOException e) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            Intrinsics.checkNotNullParameter(e, "$e");
            callBack.error(String.valueOf(e.getMessage()));
        }

        private static void notifyNetworkError(UploadCallback callBack) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            String networkError = AppUtils.getString(R.string.yangxi_netmsg);
            Intrinsics.checkNotNullExpressionValue(networkError, "getString(R.string.yangxi_netmsg)");
            callBack.error(networkError);
        }

        private static void notifySuccess(UploadCallback callBack, BeanUploadAvatarInfo result) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            callBack.onSuccess(result);
        }

        private static void notifyResult(UploadCallback callBack, ApiResponse httpResult) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            Intrinsics.checkNotNullParameter(httpResult, "$httpResult");
            callBack.onResult(httpResult);
        }

        private static void notifyException(UploadCallback callBack, Exception e) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            Intrinsics.checkNotNullParameter(e, "$e");
            callBack.error(String.valueOf(e.getMessage()));
        }

        private static void notifyEmptyResponse(UploadCallback callBack) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            callBack.error("");
        }
    }

    /**
     * Handles the uploadImages response. Empty-body and transport failures are posted to the main
     * thread. onList, onResult and error from the parsed branch are posted to the main thread too.
     */
    public static final class ImageListUploadCallback implements Callback {

        /**
         * Declared without type arguments, so onList gets the list that GsonUtil.toList returns
         * with no compile-time element type.
         */
        private final UploadCallback callBack;
        /**
         * Element type for GsonUtil.toList when the reply's data is turned into a list.
         */
        private final Class cls;

        public ImageListUploadCallback(UploadCallback callBack, Class cls) {
            this.callBack = callBack;
            this.cls = cls;
        }

        @Override
        public void onFailure(@NotNull Call call, @NotNull IOException e) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(e, "e");
            call.cancel();
            new StringBuilder().append("onFailure: ").append(e.getMessage());
            AppUtils.getMainHandler().post(() -> {
                notifyFailure(callBack, e);
            });
        }

        @Override
        public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");

            ResponseBody body = response.body();
            String responseStr = readBody(this, call, body);

            call.cancel();
            String formattedJson = JsonFormatter.format(responseStr);
            new StringBuilder().append("onResponse:上传图片返回 ").append(formattedJson);

            if (!TextUtils.isEmpty(responseStr)) {
                try {
                    ApiResponse httpResult = new ApiResponse(responseStr);
                    String data = httpResult.data;
                    new StringBuilder().append("onResponse 数据值是: ").append(data);

                    if (httpResult.code == 0) {
                        // A null list from GsonUtil.toList is reported as the network error text.
                        // A non-null list, even an empty one, goes to onList.
                        ArrayList arrayList = GsonUtil.toList(httpResult.data, cls);
                        new StringBuilder().append("onResponse,gsonToList: ").append(arrayList);

                        if (arrayList == null) {
                            String networkError = AppUtils.getString(R.string.yangxi_netmsg);
                            Intrinsics.checkNotNullExpressionValue(networkError, "getString(R.string.yangxi_netmsg)");
                            AppUtils.getMainHandler().post(() -> {
                                callBack.error(networkError);
                            });
                            return;
                        }
                        AppUtils.getMainHandler().post(() -> {
                            callBack.onList(arrayList);
                        });
                    } else {
                        AppUtils.getMainHandler().post(() -> {
                            callBack.onResult(httpResult);
                        });
                    }
                } catch (Exception e) {
                    // This branch calls error inline, not through a helper. The message is
                    // String.valueOf(e.getMessage()), so it reads "null" when the exception has no
                    // message.
                    AppUtils.getMainHandler().post(() -> {
                        callBack.error(String.valueOf(e.getMessage()));
                    });
                }
            } else {
                AppUtils.getMainHandler().post(() -> {
                    notifyEmptyResponse(callBack);
                });
            }
        }

        private static void notifyFailure(UploadCallback<?> callBack, IOException e) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            Intrinsics.checkNotNullParameter(e, "$e");
            callBack.error(String.valueOf(e.getMessage()));
        }

        private static void notifyEmptyResponse(UploadCallback<?> callBack) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            callBack.error("");
        }
    }

    /**
     * Reads the reply with org.json using the capitalised keys Code, Message and Data, then parses
     * Data into cls for onSuccess. Failure messages are fixed texts rather than empty strings. A
     * cancelled call reports nothing.
     */
    public static final class JsonUploadCallback implements Callback {

        private final UploadCallback callBack;
        private final Class cls;

        public JsonUploadCallback(UploadCallback callBack, Class cls) {
            this.callBack = callBack;
            this.cls = cls;
        }

        @Override
        public void onFailure(@NotNull Call call, @NotNull IOException e) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(e, "e");
            if (call.isCanceled()) {
                return;
            }
            AppUtils.getMainHandler().post(() -> {
                notifyFailure(callBack, e);
            });
        }

        @Override
        public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            // Checked before the body is touched. Closing the response frees what reading the body
            // would otherwise have consumed.
            if (call.isCanceled()) {
                response.close();
                return;
            }

            ResponseBody body = response.body();
            String responseStr = readBody(this, call, body);
            String formattedJson = JsonFormatter.format(responseStr);
            new StringBuilder().append("上传返回: ").append(formattedJson);

            // Same test as TextUtils.isEmpty: a null body and an empty body both go to
            // notifyEmptyResponse.
            if (responseStr != null && responseStr.length() != 0) {
                try {
                    // A body that is not a JSON object makes this constructor throw JSONException,
                    // which the catch below reports with a prefix.
                    JSONObject json = new JSONObject(responseStr);
                    // optInt gives 0 when Code is missing or not a number. So {"Data":"x"} has no
                    // Code, takes the errno == 0 branch and is parsed as success data.
                    int errno = json.optInt("Code");
                    String errmsg = json.optString("Message");
                    // optString gives "" for a missing Data. A nested JSON object or array comes
                    // back as its JSON text, which GsonUtil.fromJson then parses.
                    String errData = json.optString("Data");

                    // All three fields are copied, so on a non-zero code onResult also sees the
                    // server's Data text.
                    ApiResponse httpResult = new ApiResponse();
                    httpResult.message = errmsg;
                    httpResult.data = errData;
                    httpResult.code = errno;

                    if (errno == 0) {
                        // Parsed on OkHttp's thread. A null result becomes a fixed parse-failure
                        // error in notifyParsed rather than an onSuccess(null).
                        Object parsedData = GsonUtil.fromJson(errData, cls);
                        AppUtils.getMainHandler().post(() -> {
                            notifyParsed(parsedData, callBack);
                        });
                    } else {
                        AppUtils.getMainHandler().post(() -> {
                            notifyResult(callBack, httpResult);
                        });
                    }
                } catch (Exception e) {
                    AppUtils.getMainHandler().post(() -> {
                        notifyException(callBack, e);
                    });
                }
            } else {
                AppUtils.getMainHandler().post(() -> {
                    notifyEmptyResponse(callBack);
                });
            }
        }

        private static void notifyFailure(UploadCallback callBack, IOException e) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            Intrinsics.checkNotNullParameter(e, "$e");
            String msg = e.getMessage();
            // A transport exception with no message gets a fixed text here, whereas the other
            // callbacks send the text "null".
            if (msg == null) {
                msg = "网络请求失败";
            }
            callBack.error(msg);
        }

        private static void notifyEmptyResponse(UploadCallback callBack) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            callBack.error("返回数据为空");
        }

        /**
         * Runs on the main thread. It turns a null parse result into a fixed error text, so
         * onSuccess never receives null from this callback.
         */
        private static void notifyParsed(Object t, UploadCallback callBack) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            if (t != null) {
                callBack.onSuccess(t);
            } else {
                callBack.error("解析数据失败");
            }
        }

        private static void notifyResult(UploadCallback callBack, ApiResponse httpResult) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            Intrinsics.checkNotNullParameter(httpResult, "$httpResult");
            callBack.onResult(httpResult);
        }

        private static void notifyException(UploadCallback callBack, Exception e) {
            Intrinsics.checkNotNullParameter(callBack, "$callBack");
            Intrinsics.checkNotNullParameter(e, "$e");
            // The exception message is appended after a fixed prefix, so the text stays non-empty
            // even when getMessage() is null; it then reads the prefix followed by "null".
            callBack.error("解析异常: " + e.getMessage());
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        @NotNull
        public UploadManager getInstance() {
            // Every call returns the same manager, created on the first call by SingletonFactory.
            return getInstanceLazy().getValue();
        }
    }

    /**
     * Initializer for instanceLazy. invoke makes a new UploadManager on every call, but the lazy
     * holder calls it only once.
     */
    public static final class SingletonFactory extends Lambda<UploadManager> implements Function0<UploadManager> {
        public static final SingletonFactory instance = new SingletonFactory();

        public SingletonFactory() {
            super(0);
        }

        @Override
        @NotNull
        public final UploadManager invoke() {
            return new UploadManager();
        }
    }
}
