/*
 * Lets a web page pick images, uploads them in parallel and reports one combined result.
 * pickAndUpload opens the picker, and ImagePickCallback turns the chosen media into BeanImage
 * items, tells the page an upload is running and calls uploadImages. uploadImages starts one
 * request per image, each with an UploadItemCallback sharing a result list, a counter and a
 * finished flag, so the last request to end calls the UploadCallback once. Started calls go into
 * the static activeCalls list so cancelAll can stop them.
 */
package webview.upload;

import android.app.Activity;

import com.luck.picture.lib.entity.LocalMedia;
import com.qihoo.wargame.simplewebview.JavaScriptInject;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanUploadAvatarInfo;

import app.http.ApiResponse;
import app.image.ImageSelectHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import app.util2.ListUtils;
import app.util2.SdkLogger;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function1;

import upload.ApiUrls;
import upload.UploadManager;

public final class AvatarUploader {
    public static final AvatarUploader INSTANCE = new AvatarUploader();

    /**
     * Shared by every batch; cancelAll and notifyDone each empty it as a whole.
     */
    public static final List<Call> activeCalls = new ArrayList<>();

    /**
     * 取消所有上传任务
     */
    public final void cancelAll() {
        // Already-cancelled calls are skipped, and every entry is dropped afterwards, finished or
        // not.
        for (Call call : activeCalls) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        activeCalls.clear();
    }

    // 上传回调接口
    public interface UploadCallback<T> {
        void onFinish(@NotNull List<BeanUploadAvatarInfo> results, int failures, @Nullable String errorMessage);

        final class DefaultImpls {
            // 按掩码为 errorMessage 填入默认值后调用 onFinish
            public static void onFinishWithDefaults(UploadCallback callback, List results, int failures, String errorMessage,
                    int mask, Object handler) {
                // A non-null handler always throws; callers here pass null.
                if (handler != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onFinish");
                }
                // Only bit 4 of the mask is read: mask 4 turns any errorMessage, null included,
                // into "", while mask 0 passes it unchanged.
                callback.onFinish(results, failures, (mask & 4) != 0 ? "" : errorMessage);
            }
        }
    }

    // 上传图片列表的方法
    public final void uploadImages(@NotNull JavaScriptInject mJavaScriptInject,
                             @NotNull ArrayList<BeanImage> fileList,
                             @NotNull UploadCallback<ArrayList<BeanUploadAvatarInfo>> onFinishListener) {

        // An empty list reports at once with no results, zero failures and an empty message, and
        // starts no request.
        if (fileList.isEmpty()) {
            UploadCallback.DefaultImpls.onFinishWithDefaults(onFinishListener, CollectionsKt.emptyList(), 0, null, 4, null);
            return;
        }

        // 使用CopyOnWriteArrayList确保线程安全
        final CopyOnWriteArrayList<BeanUploadAvatarInfo> results = new CopyOnWriteArrayList<>();
        final AtomicInteger completed = new AtomicInteger(0);
        final int total = fileList.size();
        // Every image's callback receives these same objects, so the batch state lives only here;
        // total is the list size taken before any request starts.
        final Ref.BooleanRef finished = new Ref.BooleanRef();

        for (final BeanImage image : fileList) {
            Call call = UploadManager.Companion.getInstance().uploadAvatar(
                    ApiUrls.URL_UPLOAD_AUDIO_IMAGE,
                    image,
                    new UploadItemCallback(results, image, completed, total, finished, onFinishListener),
                    "file"
            );
            // A null call is not tracked, so cancelAll cannot reach it.
            if (call != null) {
                activeCalls.add(call);
            }
        }
    }

    /**
     * Each outcome counts once toward total, and only onSuccess adds to results.
     */
    public static final class UploadItemCallback implements UploadManager.UploadCallback<BeanUploadAvatarInfo> {
        private final CopyOnWriteArrayList<BeanUploadAvatarInfo> results;
        private final BeanImage image;
        private final AtomicInteger completed;
        private final int total;
        private final Ref.BooleanRef finished;
        private final UploadCallback<ArrayList<BeanUploadAvatarInfo>> onFinishListener;

        public UploadItemCallback(CopyOnWriteArrayList<BeanUploadAvatarInfo> results,
                           BeanImage image,
                           AtomicInteger completed,
                           int total,
                           Ref.BooleanRef finished,
                           UploadCallback<ArrayList<BeanUploadAvatarInfo>> onFinishListener) {
            this.results = results;
            this.image = image;
            this.completed = completed;
            this.total = total;
            this.finished = finished;
            this.onFinishListener = onFinishListener;
        }

        @Override
        public void onResult(@NotNull ApiResponse result) {
            Intrinsics.checkNotNullParameter(result, "result");
            SdkLogger.logDebug("upload_image", "上传错误: " + image.getUrl() + "，错误信息: " + result.message);
            // A callback through onResult counts as a failure: nothing is added to results, and
            // result.message becomes the batch message if this callback ends last.
            notifyDone(result.message);
        }

        @Override
        public void error(@NotNull String errorMessage) {
            Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
            SdkLogger.logDebug("upload_image", "上传失败: " + image.getUrl() + "，原因: " + errorMessage);
            notifyDone(errorMessage);
        }

        @Override
        public void onSuccess(@Nullable BeanUploadAvatarInfo response) {
            // The response is added even when null, so it still counts as a success in the failure
            // count.
            results.add(response);
            // Mask 1 makes the message "" for a success.
            notifyDoneWithDefaults(this, null, 1, null);
        }

        // 全部请求结束后只回调一次
        public final void notifyDone(String errorMessage) {
            // Only the call that moves completed to total reports, and finished stops any repeat.
            // Example: 3 images with 2 successes and error("timeout") give failures 3 - 2 = 1, and
            // the message comes from whichever call ended last, "timeout" or "".
            if (completed.incrementAndGet() == total && !finished.element) {
                finished.element = true;
                int failureCount = total - results.size();
                // The live results list is handed over, not a copy.
                onFinishListener.onFinish(results, failureCount, errorMessage);
                // Empties the shared list, which also holds the calls of any other batch still
                // running.
                AvatarUploader.INSTANCE.getActiveCalls().clear();
            }
        }

        // 按掩码为 errorMessage 填入默认值后调用 notifyDone
        public static void notifyDoneWithDefaults(UploadItemCallback callback, String errorMessage, int mask, Object marker) {
            // Bit 1 is the only mask bit read.
            callback.notifyDone((mask & 1) != 0 ? "" : errorMessage);
        }

        @Override
        public void onList(@NotNull ArrayList<BeanUploadAvatarInfo> resultList) {
            // Only the null check runs; list results are not collected here.
            Intrinsics.checkNotNullParameter(resultList, "resultList");
        }
    }

    // 获取当前正在进行的请求
    public final List<Call> getActiveCalls() {
        return activeCalls;
    }

    public final void pickAndUpload(@NotNull Activity context,
                              @NotNull JavaScriptInject mJavaScriptInject,
                              int maxCount,
                              @NotNull UploadCallback<ArrayList<BeanUploadAvatarInfo>> onFinishListener) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mJavaScriptInject, "mJavaScriptInject");
        Intrinsics.checkNotNullParameter(onFinishListener, "onFinishListener");

        // ImagePickCallback receives the selected media, and maxCount goes to the picker
        // unchanged.
        ImageSelectHelper.showSelectPhotoDialogDefault(
                ImageSelectHelper.INSTANCE,
                context,
                Boolean.FALSE,
                maxCount,
                null,
                null,
                new ImagePickCallback(mJavaScriptInject, onFinishListener),
                24,
                null
        );
    }

    public static final class ImagePickCallback extends Lambda implements Function1 {
        private final JavaScriptInject inject;
        private final UploadCallback<ArrayList<BeanUploadAvatarInfo>> onFinishListener;

        public ImagePickCallback(JavaScriptInject inject,
                          UploadCallback<ArrayList<BeanUploadAvatarInfo>> onFinishListener) {
            // Arity 1 matches the single argument that invoke receives.
            super(1);
            this.inject = inject;
            this.onFinishListener = onFinishListener;
        }

        /**
         * The page gets code 1003 with mask 8, so a null list, before any upload starts; the text
         * passed is ignored because sendResult uses a fixed message for 1003.
         */
        public final void onImagesSelected(@Nullable ArrayList<LocalMedia> selectedImages) {
            // An empty or null selection returns silently: neither the page nor onFinishListener
            // hears anything.
            if (ListUtils.isEmpty(selectedImages)) {
                return;
            }

            // 转换为 BeanImage
            ArrayList<BeanImage> imageList = new ArrayList<>();
            if (selectedImages != null) {
                for (LocalMedia media : selectedImages) {
                    // GIFs use the real path and other images the compressed path; a null media
                    // entry yields a bean with null path and type.
                    String path = Intrinsics.areEqual(media != null ? media.getMimeType() : null, "image/gif")
                            ? (media != null ? media.getRealPath() : null)
                            : (media != null ? media.getCompressPath() : null);

                    BeanImage bean = new BeanImage(
                            null,
                            null,
                            path,
                            null,
                            media != null ? media.getMimeType() : null,
                            null,
                            null,
                            Boolean.TRUE,
                            null
                    );
                    imageList.add(bean);
                }
            }

            // 通知正在上传
            ImageResultSender.sendResultWithDefaults(ImageResultSender.INSTANCE, inject, 1003, "正在上传", null, 8, null);

            // 上传图片
            INSTANCE.uploadImages(inject, imageList, onFinishListener);
        }

        @Override
        public Object invoke(Object result) {
            // The unchecked cast assumes the picker delivers an ArrayList of LocalMedia or null;
            // Unit is returned to satisfy Function1.
            onImagesSelected((ArrayList) result);
            return Unit.INSTANCE;
        }
    }
}
