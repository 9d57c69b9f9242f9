/*
 * Lets the user pick images from the gallery or the camera through PictureSelector and delivers
 * them, compressed with Luban, to a Kotlin callback. showSelectPhotoDialog shows a bottom dialog,
 * and choosing a source dismisses it and checks the storage or camera permission. When that
 * permission is missing, a PermissionGuide prompt is shown before the gallery or camera opens.
 * Both pickers run ImageCompressEngine before the result callbacks, which pass non-empty results
 * on and pass null on cancel. An input panel that was showing when the dialog opened is reset when
 * the dialog is dismissed.
 */
package app.comment2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.interfaces.OnPreviewInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.SdkVersionUtils;

import kotlin.Unit;

import app.ui.DialogHelper;

import app.dialog2.BottomPhotoDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.jump.AppJumper;

import app.permission.PermissionGuide;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.effective.android.panel.PanelSwitchHelper;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import app.util2.ListUtils;
import app.util2.SdkLogger;

import ui.ImageEngineFactory;

import kotlin.text.StringsKt;

public final class MediaPickerHelper {
    @NotNull
    public static final MediaPickerHelper instance;
    public static int cameraRequestCode;
    public static int galleryRequestCode;

    static {
        instance = new MediaPickerHelper();
        cameraRequestCode = 1000;
        galleryRequestCode = 1000;
    }

    /**
     * Opens the image gallery with up to 9 selections, GIFs allowed, no camera cell and no
     * built-in preview; a preview request goes to PreviewInterceptListener instead.
     */
    public final void openGallery(
            @Nullable Activity activity,
            @NotNull Function1< ? super ArrayList<LocalMedia>, Unit> callBack
    ) {
        PictureSelector
                .create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(ImageEngineFactory.getEngine())
                .isGif(true)
                .isPreviewImage(false)
                .setCompressEngine(new ImageCompressEngine())
                .setMaxSelectNum(9)  //最多选择9张
                .isDisplayCamera(false)  //禁用预览相机 否则列表中会多出一个相机入口
                .setPreviewInterceptListener(new PreviewInterceptListener())
                .forResult(new GalleryResultCallback(callBack));
    }

    /**
     * Unlike the gallery, no image engine is set here; the captured photo goes through the same
     * compression and then CameraResultCallback.
     */
    public final void openCamera(
            @Nullable Activity activity,
            @NotNull Function1< ? super ArrayList<LocalMedia>, Unit> callBack
    ) {
        PictureSelector
                .create(activity)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(new ImageCompressEngine())
                .forResult(new CameraResultCallback(callBack));
    }

    /**
     * Records whether the panel was showing before the dialog, so dismissing can reset it. A null
     * activity is only logged, and the dialog is still built with it.
     */
    public final void showSelectPhotoDialog(
            @Nullable Activity activity,
            @Nullable PanelSwitchHelper panelManager,
            @NotNull Function1< ? super ArrayList<LocalMedia>, Unit> callBack
    ) {
        Intrinsics.checkNotNullParameter(callBack, "callBack");
        if (activity == null) {
            SdkLogger.log("CommentEditDialogHelper", "showSelectPhotoDialog: context为空");
        }
        
        Boolean panelShown = null;
        // Without a panel manager panelShown stays null and dismissing resets nothing.
        if (panelManager != null) {
            // 记录打开对话框前面板的状态
            panelShown = Boolean.valueOf(panelManager.isPanelState());
        }

        BottomPhotoDialog dialog = new BottomPhotoDialog(activity);
        DialogHelper.showSafely(activity, dialog);
        dialog.setCanceledOnTouchOutside(true);
        // A lambda can capture only an effectively final local, so the maybe-reassigned panelShown is
        // copied here.
        final Boolean wasPanelShown = panelShown;
        dialog.setDismissListener(() -> {
            resetPanelIfShown(wasPanelShown, panelManager);
        });
        // isGallery selects the branch in onPhotoSourceSelected: true opens the gallery path,
        // false the camera path.
        dialog.setSelectListener(isGallery -> {
            onPhotoSourceSelected(activity, dialog, callBack, isGallery);
        });
    }

    /**
     * panelManager is dereferenced only when wasPanelShown is TRUE, which showSelectPhotoDialog
     * sets only when a manager was given.
     */
    public static final void resetPanelIfShown(Boolean wasPanelShown, PanelSwitchHelper panelManager) {
        // Only an explicit TRUE resets the panel, hiding it; null and FALSE leave it as it is.
        if (Intrinsics.areEqual(wasPanelShown, Boolean.TRUE)) {
            panelManager.resetState();
        }
    }

    /**
     * Runs from the dialog's select listener; the dialog is dismissed before any permission check
     * or picker opens.
     */
    public static final void onPhotoSourceSelected(
            Activity activity,
            BottomPhotoDialog dialog,
            Function1 callBack,
            boolean isGallery
    ) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(callBack, "$callBack");
       DialogHelper.dismissSafely(activity, dialog);

        if (isGallery) {
            // The gallery needs the read-storage permission for images; without it, a
            // PermissionGuide dialog explains why, and its callback opens the gallery.
            if (PermissionChecker.isCheckReadStorage(SelectMimeType.ofImage(), activity)) {
                MediaPickerHelper.instance.openGallery(activity,(Function1< ? super ArrayList<LocalMedia>, Unit>) callBack);
            } else {
                PermissionGuide permissionGuide = PermissionGuide.instance;
                String message = "为了便于正常获取相册图片,完成上传图片进行发布的功能，我们需要您授权读写外置卡权限";
                permissionGuide.showPermissionDialog(
                        activity,
                        message,
                        boolValue -> openGalleryAfterPermission(activity, callBack, boolValue)
                );
            }
        } else if (!PermissionChecker.isCheckCamera(activity)) {
            PermissionGuide permissionGuide = PermissionGuide.instance;
            String message = "为了便于正常调用拍照功能,完成上传图片进行发布，我们需要您授权相机权限";
            permissionGuide.showPermissionDialog(
                    activity,
                    message,
                    boolValue -> openCameraAfterPermission(activity, callBack, boolValue)
            );
        } else {
            MediaPickerHelper.instance.openCamera(activity,(Function1< ? super ArrayList<LocalMedia>, Unit>) callBack);
        }
    }

    /**
     * Callback target of the storage-permission prompt in onPhotoSourceSelected; it opens the
     * gallery the same way as the granted branch.
     */
    public static final void openGalleryAfterPermission(
            Activity activity,
            Function1 callBack,
            Boolean boolValue
    ) {
        Intrinsics.checkNotNullParameter(callBack, "$callBack");
        MediaPickerHelper.instance.openGallery(activity,(Function1< ? super ArrayList<LocalMedia>, Unit>) callBack);
    }

    /**
     * Camera counterpart of openGalleryAfterPermission, reached from the camera-permission prompt.
     */
    public static final void openCameraAfterPermission(
            Activity activity,
            Function1 callBack,
            Boolean boolValue
    ) {
        Intrinsics.checkNotNullParameter(callBack, "$callBack");
        MediaPickerHelper.instance.openCamera(activity,(Function1< ? super ArrayList<LocalMedia>, Unit>) callBack);
    }


    // 内部类：图片压缩引擎
    public static final class ImageCompressEngine implements CompressEngine {
        /**
         * Used as the Luban filter, so only paths that PictureSelector recognises as image URLs
         * and that are not http addresses get compressed.
         */
        public static final boolean isLocalImageUrl(String path) {
            return PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path);
        }

        /**
         * Builds the output name from a CMP_-prefixed name from DateUtils plus the source
         * extension: "/sdcard/a/b.png" keeps ".png", and a path with no dot gets ".jpg".
         */
        public static final String generateCompressFileName(String filePath) {
            String ext;
            int endIdx = StringsKt.lastIndexOf(filePath, ".", StringsKt.getLastIndex(filePath), false);
            if (endIdx != -1) {
                ext = filePath.substring(endIdx);
            } else {
                ext = ".jpg"; // 默认扩展名
            }
            String prefix = DateUtils.getCreateFileName("CMP_");
            return prefix + ext;
        }

        /**
         * Converts each item's path to a Uri and hands the batch to Luban. Results come back
         * through CompressCallback, which writes the compress paths into the same LocalMedia
         * objects and calls listener when the last index reports. ignoreBy(100) is Luban's
         * threshold in kilobytes, below which a file is left uncompressed.
         */
        @Override // com.luck.picture.lib.engine.CompressEngine
        public void onStartCompress(
                @NotNull Context context,
                @NotNull ArrayList<LocalMedia> list,
                @NotNull OnCallbackListener<ArrayList<LocalMedia>> listener
        ) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(list, "list");
            Intrinsics.checkNotNullParameter(listener, "listener");

            // 从 LocalMedia 列表中提取 Uri
            List<Uri> pathList = new ArrayList<>();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Uri uri;
                LocalMedia media = list.get(i);
                Intrinsics.checkNotNullExpressionValue(media, "list[i]");
                String path = media.getAvailablePath();

                // 判断路径类型，兼容 content:// 和 file://
                if (PictureMimeType.isContent(path) || PictureMimeType.isHasHttp(path)) {
                    uri = Uri.parse(path);
                } else {
                    File file = new File(path);
                    uri = Uri.fromFile(file);
                }
                Intrinsics.checkNotNullExpressionValue(uri, "uri");
                pathList.add(uri);
            }

            // 无Uri时直接回调返回原始列表
            if (pathList.size() == 0) {
                listener.onCall(list);
                return;
            }


            // 开始执行压缩
            Luban.with(context)
                    .load(pathList)
                    .ignoreBy(100)
                    .filter(str -> ImageCompressEngine.isLocalImageUrl(str))
                    .setRenameListener(str -> ImageCompressEngine.generateCompressFileName(str))
                    .setCompressListener(new CompressCallback(list, listener))
                    .launch();
        }
    }

    // 压缩回调类
    public static final class CompressCallback implements OnCompressListener {
        /**
         * The same list PictureSelector passed in; results are written into its items, so the
         * listener receives them updated.
         */
        private final ArrayList<LocalMedia> list;
        private final OnCallbackListener<ArrayList<LocalMedia>> listener;

        public CompressCallback(
                ArrayList<LocalMedia> list,
                OnCallbackListener<ArrayList<LocalMedia>> listener
        ) {
            this.list = list;
            this.listener = listener;
        }

        @Override
        public void onStart() {
        }

        /**
         * index must be a valid position in list. The list is passed on once, when index size - 1
         * reports here or in onError.
         */
        @Override
        public void onSuccess(int index, File file) {
            Intrinsics.checkNotNullParameter(file, "compressFile");
            LocalMedia resultData = list.get(index);
            Intrinsics.checkNotNullExpressionValue(resultData, "list[index]");

            // Compressed paths are recorded only when the output file exists; otherwise the item
            // keeps its previous paths.
            if (file.exists() && !TextUtils.isEmpty(file.getAbsolutePath())) {
                resultData.setCompressed(true);
                resultData.setCompressPath(file.getAbsolutePath());

                // 适配沙盒路径兼容Android Q
                String sandboxPath = null;
                // On Android Q and above, the sandbox path is set to the compressed path; on older
                // versions it is set to null.
                if (SdkVersionUtils.isQ()) {
                    sandboxPath = resultData.getCompressPath();
                }
                resultData.setSandboxPath(sandboxPath);
            }

            // 最后一个任务完成后回调
            if (index == list.size() - 1) {
                listener.onCall(list);
            }
        }

        @Override
        public void onError(int index, Throwable throwable) {
            Intrinsics.checkNotNullParameter(throwable, "e");
            // Index -1 is ignored here, so such an error neither resets an item nor calls the
            // listener.
            if (index != -1) {
                LocalMedia resultData = list.get(index);
                Intrinsics.checkNotNullExpressionValue(resultData, "list[index]");

                // A failed item is marked uncompressed, with no compress or sandbox path.
                resultData.setCompressed(false);
                resultData.setCompressPath(null);
                resultData.setSandboxPath(null);

                // 最后一个任务失败后回调原始列表
                if (index == list.size() - 1) {
                    listener.onCall(list);
                }
            }
        }
    }

    // 相机结果回调类
    public static final class CameraResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * The wildcard callback is cast to a plain Function1, so invoke accepts the ArrayList
         * directly; the cast is unchecked.
         */
        private final Function1<ArrayList<LocalMedia>, Unit> callBack;

        public CameraResultCallback(Function1< ? super ArrayList<LocalMedia>, Unit> callBack) {
            this.callBack = (Function1<ArrayList<LocalMedia>, Unit>)(Function1) callBack;
        }

        @Override // com.luck.picture.lib.interfaces.OnResultCallbackListener
        public void onResult(final ArrayList<LocalMedia> result) {
            // A null or empty result does not call callBack at all, while cancelling calls it with
            // null, so the callback must accept null.
            if (result == null || ListUtils.isEmpty((ArrayList<LocalMedia>)result)) {
                return; // 空结果或空列表直接返回
            }
            callBack.invoke(result);
        }

        @Override // com.luck.picture.lib.interfaces.OnResultCallbackListener
        public void onCancel() {
            callBack.invoke(null);
        }
    }


    /**
     * Same contract as CameraResultCallback, used for gallery selections.
     */
    public static final class GalleryResultCallback implements OnResultCallbackListener<LocalMedia> {
        private final Function1<ArrayList<LocalMedia>, Unit> callBack;

        public GalleryResultCallback(Function1< ? super ArrayList<LocalMedia>, Unit> callBack) {
            this.callBack = (Function1<ArrayList<LocalMedia>, Unit>)(Function1) callBack;
        }

        @Override // com.luck.picture.lib.interfaces.OnResultCallbackListener
        public void onResult(final ArrayList<LocalMedia> result) {
            if (result == null || ListUtils.isEmpty((ArrayList<LocalMedia>)result)) {
                return;
            }
            callBack.invoke(result);
        }

        @Override // com.luck.picture.lib.interfaces.OnResultCallbackListener
        public void onCancel() {
            callBack.invoke(null);
        }
    }


    /**
     * Replaces PictureSelector's preview: collects the real path of every item in the current
     * list, in order, and opens the app's image browser at the tapped position. A null list yields
     * an empty path list.
     */
    public static final class PreviewInterceptListener implements OnPreviewInterceptListener {
        @Override
        public void onPreview(
                @Nullable Context ctx,
                int position,
                int total,
                int page,
                long bucketId,
                @Nullable String albumName,
                boolean showCamera,
                @Nullable ArrayList<LocalMedia> list,
                boolean bottomPreview
        ) {
            // 收集所有图片的真实路径
            ArrayList<String> itemList = new ArrayList<>();
            ArrayList<LocalMedia> arrayList = list;
            if (arrayList != null) {
                Iterator<LocalMedia> it = arrayList.iterator();
                while(it.hasNext()) {
                    LocalMedia media = it.next();
                    itemList.add(media.getRealPath());
                }
            }
            // 多图预览
            AppJumper.openImageBrowser(ctx, itemList, position);
        }
    }
}
