/*
 * Lets the user pick or shoot images through PictureSelector, with optional uCrop cropping and
 * Luban compression, and hands the chosen LocalMedia list to a Kotlin callback.
 * showSelectPhotoDialog shows a bottom sheet. The user's choice then leads to openGallery or
 * openCamera, either directly or, when the storage or camera permission is not yet granted, from
 * the callback of a permission guide dialog. Both build a PictureSelector request with an
 * ImageCompressEngine and, when cropping was asked for, a UCropFileEngine whose crop screen is
 * styled by createCropOptions. The result listeners forward non-empty selections and pass null on
 * cancel, and createCropOptions overwrites the shared static selectorStyle each time it runs.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.interfaces.OnPreviewInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.SdkVersionUtils;
import com.luck.picture.lib.utils.StyleUtils;
import com.qihoo.wg.wotbox.an.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import top.zibin.luban.OnCompressListener;
import top.zibin.luban.Luban;
import app.dialog2.BottomPhotoDialog;
import app.jump.AppJumper;
import app.permission.PermissionGuide;
import app.ui.DialogHelper;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import ui.FileSizeUtils;
import ui.ImageEngineFactory;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton reached through INSTANCE; its only mutable state is the public static fields, which
 * every caller shares.
 */
public final class ImageSelectHelper {
    /**
     * Shared instance; UCropFileEngine reaches createCropOptions through it because that nested
     * class is static and holds no outer reference.
     */
    @NotNull
    public static final ImageSelectHelper INSTANCE = new ImageSelectHelper();

    public static int maxImageCount = 1000;
    public static int maxVideoCount = 1000;

    /**
     * Replaced with a new default PictureSelectorStyle at the start of every createCropOptions
     * call, so any value other code stores here is discarded before a crop screen reads it.
     */
    @Nullable
    public static PictureSelectorStyle selectorStyle;

    private ImageSelectHelper() {
    }

    /** Applies the default arguments whose bits are set in {@code mask}. */
    public static void showSelectPhotoDialogDefault(ImageSelectHelper instance,
                                                    Activity activity,
                                                    Boolean isCropImage,
                                                    int maxSelectNum,
                                                    String storagePermissionTips,
                                                    String cameraPermissionTips,
                                                    Function1 callBack,
                                                    int mask,
                                                    Object marker) {
        Boolean cropImage;
        int selectNum;
        String storageTips;
        String cameraTips;
        String PERMISSION_READ_WRITE_STORAGE0;
        String PERMISSION_CEMERAL;
        // Built-in Chinese prompts explaining why storage and camera permissions are needed; they
        // are used only when the matching mask bits are set.
        PERMISSION_READ_WRITE_STORAGE0 = "为了便于正常获取相册图片,完成上传图片进行发布的功能，我们需要您授权读写外置卡权限";
        PERMISSION_CEMERAL = "为了便于正常调用拍照功能,完成上传图片进行发布，我们需要您授权相机权限";
        // Each set bit swaps in a default: 2 turns cropping off, 4 limits the pick to one image, 8
        // and 0x10 use the built-in storage and camera tips. Example: mask 0x1C keeps isCropImage
        // but allows one image and uses both built-in tips; mask 0 passes every argument through
        // unchanged.
        if ((mask & 2) != 0) {
            cropImage = Boolean.FALSE;
        } else {
            cropImage = isCropImage;
        }
        if ((mask & 4) != 0) {
            selectNum = 1;
        } else {
            selectNum = maxSelectNum;
        }
        if ((mask & 8) != 0) {
            storageTips = PERMISSION_READ_WRITE_STORAGE0;
        } else {
            storageTips = storagePermissionTips;
        }
        if ((mask & 0x10) != 0) {
            cameraTips = PERMISSION_CEMERAL;
        } else {
            cameraTips = cameraPermissionTips;
        }
        // This helper only works out the arguments; the call on instance does the work, so
        // instance must not be null.
        instance.showSelectPhotoDialog(activity,
                cropImage,
                selectNum,
                storageTips,
                cameraTips,
                callBack);
    }

    /**
     * Shows the gallery/camera bottom sheet and routes the choice; callBack gets the picked list,
     * or null when the user cancels inside the picker. Closing the sheet without choosing never
     * reaches callBack, because callBack is not handed to the dialog.
     */
    public final void showSelectPhotoDialog(@Nullable final Activity context, @Nullable Boolean isCropImage, final int maxSelectNum, @NotNull final String storagePermissionTips, @NotNull final String cameraPermissionTips, @NotNull final Function1<? super java.util.ArrayList<LocalMedia>, Unit> callBack) {
        // A null context is only logged; execution continues and the null is passed on to the
        // dialog and picker calls.
        if (context == null) {
            SdkLogger.logDebug("SelectImageHelper", "showSelectPhotoDialog: context为空");
        }
        // Kotlin ObjectRef lets the lambdas below read the crop engine; element stays null unless
        // cropping is requested, and the pickers then get a null crop engine.
        final Ref.ObjectRef<UCropFileEngine> imageCrop = new Ref.ObjectRef<>();
        // Only an explicit TRUE enables cropping; null and FALSE both skip it.
        if (Boolean.TRUE.equals(isCropImage)) {
            imageCrop.element = new UCropFileEngine(context);
        }
        final BottomPhotoDialog bottomPhotoDialog = new BottomPhotoDialog(context);
        DialogHelper.showSafely(context, bottomPhotoDialog);
        bottomPhotoDialog.setCanceledOnTouchOutside(true);
        // The sheet is dismissed first, before any permission prompt appears; isGallery true leads
        // to the gallery branch, false to the camera.
        bottomPhotoDialog.setSelectListener(isGallery -> {
            DialogHelper.dismissSafely(context, bottomPhotoDialog);
            if (isGallery) {
                // With read access the gallery opens at once; otherwise the permission guide is
                // shown and the gallery opens from its callback, whatever result value it passes.
                if (PermissionChecker.isCheckReadStorage(SelectMimeType.ofImage(), context)) {
                    openGallery(context, imageCrop.element, maxSelectNum, callBack);
                } else {
                    PermissionGuide.instance.showPermissionDialog(context, storagePermissionTips,
                            result -> openGallery(context, imageCrop.element, maxSelectNum, callBack));
                }
            } else {
                // Same pattern for the camera: without camera permission the guide dialog runs
                // first and its callback opens the camera.
                if (!PermissionChecker.isCheckCamera(context)) {
                    PermissionGuide.instance.showPermissionDialog(context, cameraPermissionTips,
                            result -> openCamera(context, imageCrop.element, callBack));
                } else {
                    openCamera(context, imageCrop.element, callBack);
                }
            }
        });

    }

    /**
     * Captures one image with the camera, runs it through the crop engine when one is given and
     * then through ImageCompressEngine; the result goes to SelectResultListener.
     */
    public final void openCamera(Activity context,
                                  UCropFileEngine imageCrop,
                                  final Function1<? super java.util.ArrayList<LocalMedia>, Unit> callBack) {
        PictureSelector.create(context).openCamera(SelectMimeType.ofImage()).setCropEngine(imageCrop).setCompressEngine(new ImageCompressEngine()).forResult(new SelectResultListener(callBack));
    }

    /**
     * Opens the image gallery capped at maxSelectNum, with the camera tile hidden and taps on an
     * item routed to PreviewInterceptor. GIFs are offered only when there is no crop engine, since
     * isGif receives imageCrop == null.
     */
    public final void openGallery(Activity context,
                                   UCropFileEngine imageCrop,
                                   int maxSelectNum,
                                   final Function1<? super java.util.ArrayList<LocalMedia>, Unit> callBack) {
        PictureSelector.create(context).openGallery(SelectMimeType.ofImage()).isPreviewImage(false).setImageEngine(ImageEngineFactory.create()).isGif(imageCrop == null).setCropEngine(imageCrop).setPreviewInterceptListener(new PreviewInterceptor()).setCompressEngine(new ImageCompressEngine()).setMaxSelectNum(maxSelectNum).isDisplayCamera(false).forResult(new LoggingResultListener(callBack));
    }

    /**
     * Builds the uCrop settings: free-form crop starting at a 1:1 ratio, frame and grid shown,
     * bottom controls hidden, scaling up to 100 times. Colors come from selectorStyle when the
     * check below passes, else grey bars and white toolbar widgets.
     */
    public final UCrop.Options createCropOptions(Activity context) {
        SelectMainStyle selectMainStyle;
        boolean darkStatusBarBlack;
        // Resets the shared style to a new default instance before reading it, so the outer null
        // check below always passes.
        selectorStyle = new PictureSelectorStyle();
        UCrop.Options ip = new UCrop.Options();
        ip.setHideBottomControls(true);
        ip.setFreeStyleCropEnabled(true);
        ip.setShowCropFrame(true);
        ip.setShowCropGrid(true);
        ip.setCircleDimmedLayer(false);
        ip.withAspectRatio(1, 1);
        ip.isCropDragSmoothToCenter(false);
        ip.isForbidSkipMultipleCrop(true);
        ip.setMaxScaleMultiplier(100);
        PictureSelectorStyle style = selectorStyle;
        if (style != null) {
            // Take the colors from the selector style unless its status bar color is 0
            if ((style == null || (selectMainStyle = style.getSelectMainStyle()) == null || selectMainStyle.getStatusBarColor() != 0 ? 0 : 1) == 0) {
                // Example: a status bar color of 0 makes the ternary above yield 1, the test fails
                // and the method returns the grey/white defaults at the end; any non-zero color
                // yields 0 and enters here.
                SelectMainStyle mainStyle = selectorStyle.getSelectMainStyle();
                darkStatusBarBlack = mainStyle.isDarkStatusBarBlack();
                int statusBarColor = mainStyle.getStatusBarColor();
                ip.isDarkStatusBarBlack(darkStatusBarBlack);
                if (StyleUtils.checkStyleValidity(statusBarColor)) {
                    ip.setStatusBarColor(statusBarColor);
                    ip.setToolbarColor(statusBarColor);
                } else {
                    ip.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
                    ip.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
                }
                TitleBarStyle titleBarStyle = selectorStyle.getTitleBarStyle();
                // The title text color becomes the toolbar widget color when valid, otherwise
                // white.
                if (StyleUtils.checkStyleValidity(titleBarStyle.getTitleTextColor())) {
                    ip.setToolbarWidgetColor(titleBarStyle.getTitleTextColor());
                } else {
                    ip.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white));
                }
                return ip;
            }
        }
        // Defaults used whenever the style branch is skipped.
        ip.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
        ip.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
        ip.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white));
        return ip;
    }

    /**
     * Crop engine that PictureSelector calls to start uCrop; it keeps the activity only to build
     * the crop options.
     */
    public static final class UCropFileEngine implements CropFileEngine {
        @Nullable
        public final Activity activity;

        public UCropFileEngine(@Nullable Activity context) {
            this.activity = context;
        }

        /**
         * Glide-backed loader that uCrop uses to show images inside the crop screen.
         */
        private static final class GlideImageEngine implements UCropImageEngine {
            @Override
            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, final UCropImageEngine.OnCallbackListener<Bitmap> call) {
                // Decodes the bitmap no larger than maxWidth x maxHeight and passes it to uCrop's
                // callback through BitmapResourceTarget.
                Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight).into(new BitmapResourceTarget(call));
            }

            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                // Loads 180x180 thumbnails only when ActivityCompatHelper accepts the context;
                // otherwise the ImageView is left untouched.
                if (ActivityCompatHelper.assertValidRequest(context)) {
                    Glide.with(context).load(url).override(180, 180).into(imageView);
                }
            }

            /**
             * Adapts a Glide target to uCrop's callback: a ready bitmap is passed on, and clearing
             * the load reports null, so the callback hears back in both cases.
             */
            private static final class BitmapResourceTarget extends CustomTarget<Bitmap> {
                private final UCropImageEngine.OnCallbackListener<Bitmap> callback;

                BitmapResourceTarget(UCropImageEngine.OnCallbackListener<Bitmap> callback) {
                    super();
                    this.callback = callback;
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    this.callback.onCall(resource);
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                    // Glide clears the target when the request is cancelled or its resource
                    // released; uCrop then receives null.
                    this.callback.onCall(null);
                }
            }
        }

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, java.util.ArrayList<String> dataSource, int requestCode) {
            UCrop ucrop = UCrop.of(srcUri, destinationUri, dataSource);
            // Without an activity no options are built and uCrop runs with its own defaults.
            UCrop.Options options = this.activity == null ? null : INSTANCE.createCropOptions(this.activity);
            if (options != null) {
                ucrop.withOptions(options);
            }
            ucrop.setImageEngine(new GlideImageEngine());
            // Started with the fragment's host activity and requestCode so the result comes back
            // to that fragment; requireActivity throws if the fragment is not attached.
            ucrop.start(fragment.requireActivity(), fragment, requestCode);
        }
    }

    /**
     * Camera result listener: logs the first item's size, forwards only non-empty lists and passes
     * null on cancel. An empty result reaches neither branch, so the callback is not invoked.
     */
    private static final class SelectResultListener implements OnResultCallbackListener<LocalMedia> {
        final Function1<java.util.ArrayList<LocalMedia>, Unit> callback;

        SelectResultListener(Function1<? super java.util.ArrayList<LocalMedia>, Unit> callback) {
            // Unchecked cast narrows the wildcard type so invoke accepts an ArrayList<LocalMedia>;
            // the function object is the same one.
            this.callback = (Function1<java.util.ArrayList<LocalMedia>, Unit>) callback;
        }

        @Override
        public void onResult(java.util.ArrayList<LocalMedia> result) {
            SdkLogger.logDebug("SelectImageHelper", "onResult: " + result);
            LocalMedia next = result != null ? result.get(0) : null;
            SdkLogger.logDebug("SelectImageHelper", "onResult大小：:" + (next != null ? Long.valueOf(next.getSize()) : null));
            if (result != null && !ListUtils.isEmpty(result)) {
                this.callback.invoke(result);
            }
        }

        @Override
        public void onCancel() {
            this.callback.invoke(null);
        }
    }

    /**
     * Replaces PictureSelector's own preview: collects the real path of every item in the queried
     * album, in album order, and opens the app's image browser at currentPosition. A null album
     * gives an empty list.
     */
    private static final class PreviewInterceptor implements OnPreviewInterceptListener {
        @Override
        public void onPreview(Context context, int currentPosition, int maxSelectNum, int selectedSize, long mediaId, String pictureType, boolean isSelected, java.util.ArrayList<LocalMedia> queryLocalAlbum, boolean isShowCamera) {
            java.util.ArrayList<String> list = new java.util.ArrayList<>();
            if (queryLocalAlbum != null) {
                for (LocalMedia it : queryLocalAlbum) {
                    list.add(it.getRealPath());
                }
            }
            AppJumper.openImageBrowser(context, list, currentPosition);
        }
    }

    /**
     * Gallery result listener: logs the first item's MIME type, its paths and its size before and
     * after compression, then forwards non-empty lists; cancel passes null before logging.
     */
    private static final class LoggingResultListener implements OnResultCallbackListener<LocalMedia> {
        final Function1<java.util.ArrayList<LocalMedia>, Unit> callback;

        LoggingResultListener(Function1<? super java.util.ArrayList<LocalMedia>, Unit> callback) {
            this.callback = (Function1<java.util.ArrayList<LocalMedia>, Unit>) callback;
        }

        @Override
        public void onCancel() {
            this.callback.invoke(null);
            SdkLogger.logDebug("SelectImageHelper", "onResult: --onCancel-------");
        }

        @Override
        public void onResult(java.util.ArrayList<LocalMedia> result) {
            SdkLogger.logDebug("SelectImageHelper", "onResult: ---------");
            if (result != null) {
                LocalMedia first = result.get(0);
                if (first != null) {
                    first.getMimeType();
                }
            }
            SdkLogger.logDebug("SelectImageHelper", "onResult 图片的类型是：: " + (result!=null && result.get(0)!=null ? result.get(0).getMimeType() : null));
            SdkLogger.logDebug("SelectImageHelper", "onResult--path的值：: " + (result!=null && result.get(0)!=null ? result.get(0).getPath() : null));
            SdkLogger.logDebug("SelectImageHelper", "onResult--availablePath的值：: " + (result!=null && result.get(0)!=null ? result.get(0).getAvailablePath() : null));
            SdkLogger.logDebug("SelectImageHelper", "onResult--压缩后的路径的值compressPath：: " + (result!=null && result.get(0)!=null ? result.get(0).getCompressPath() : null));
            SdkLogger.logDebug("SelectImageHelper", "onResult--realPath的值：: " + (result!=null && result.get(0)!=null ? result.get(0).getRealPath() : null));
            // compressPath is set only after ImageCompressEngine compressed the first item;
            // otherwise the compressed size logs as null.
            String compressPath = result!=null && result.get(0)!=null ? result.get(0).getCompressPath() : null;
            String tempPath = compressPath != null ? FileSizeUtils.formatFileSize(compressPath) : null;

            SdkLogger.logDebug("SelectImageHelper", "onResult压缩前的大小：:" + (result!=null && result.get(0)!=null ?  Long.valueOf(result.get(0).getSize()) : null));
            SdkLogger.logDebug("SelectImageHelper", "onResult压缩后的大小：:" + (tempPath));
            SdkLogger.logDebug("SelectImageHelper", "onResult: 返回的数量是：" + (result !=null ?  result.size():null));
            if (result != null && !ListUtils.isEmpty(result)) {
                this.callback.invoke(result);
            }
        }
    }

    public static final class ImageCompressEngine implements CompressEngine {
        @Override
        public void onStartCompress(@NotNull Context context, @NotNull java.util.ArrayList<LocalMedia> list, @NotNull OnCallbackListener<java.util.ArrayList<LocalMedia>> listener) {
            // One Uri per media item in list order, so the index in Luban's callbacks matches the
            // position in list.
            java.util.List local = new java.util.ArrayList<android.net.Uri>();
            for (int i = 0; i < list.size(); i++) {
                LocalMedia media = list.get(i);
                String availablePath = media.getAvailablePath();
                boolean isContent = PictureMimeType.isContent(availablePath);
                android.net.Uri uri;
                if (!isContent && !PictureMimeType.isHasHttp(availablePath)) {
                    uri = Uri.fromFile(new File(availablePath));
                } else {
                    uri = Uri.parse(availablePath);
                }
                ((java.util.List<Uri>) local).add(uri);
            }
            // Nothing to compress: the list goes back unchanged at once, since no Luban callback
            // would report completion.
            if (local.size() == 0) {
                listener.onCall(list);
                return;
            }
            // ignoreBy(100) sets Luban's minimum size in KB below which a file is left
            // uncompressed; the filter admits only image URLs that are not http.
            Luban.with(context).load((java.util.List<Uri>) local).ignoreBy(100)
                    .filter(it -> PictureMimeType.isUrlHasImage(it) && !PictureMimeType.isHasHttp(it))
                    .setRenameListener(filePath -> {
                        // Keeps the extension from the last dot, else .jpg, after a name from
                        // DateUtils.getCreateFileName with prefix CMP_. Example: photo.png keeps
                        // .png; a path with no dot gets .jpg.
                        int dotIndex = kotlin.text.StringsKt.lastIndexOf(filePath, ".", kotlin.text.StringsKt.getLastIndex(filePath), false);
                        String s = dotIndex != -1 ? filePath.substring(dotIndex) : ".jpg";
                        return DateUtils.getCreateFileName("CMP_") + s;
                    }).setCompressListener(new ImageCompressEngine.CompressResultCallback(list, listener)).launch();
        }

        /**
         * Writes Luban's per-file outcome back into the matching LocalMedia and reports the whole
         * list once the callback for the last index arrives, whether that file succeeded or
         * failed.
         */
        static final class CompressResultCallback implements OnCompressListener {
            final OnCallbackListener<java.util.ArrayList<LocalMedia>> listener;
            final java.util.ArrayList<LocalMedia> list;

            CompressResultCallback(java.util.ArrayList<LocalMedia> list, OnCallbackListener<java.util.ArrayList<LocalMedia>> listener) {
                this.list = list;
                this.listener = listener;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(int i, Throwable e) {
                // Index -1 carries no item and is ignored; a failed item has its compressed flag,
                // compressPath and sandboxPath cleared.
                if (i != -1) {
                    LocalMedia localMedia = this.list.get(i);
                    LocalMedia media = localMedia;
                    media.setCompressed(false);
                    media.setCompressPath(null);
                    media.setSandboxPath(null);
                    if (i == this.list.size() - 1) {
                        this.listener.onCall(this.list);
                    }
                }
            }

            @Override
            public void onSuccess(int index, File compressFile) {
                LocalMedia localMedia = this.list.get(index);
                LocalMedia media = localMedia;
                // Only an existing file marks the item compressed; sandboxPath mirrors the
                // compressed path on Android 10 (Q) and later and is null below it.
                if (compressFile.exists() && !TextUtils.isEmpty(compressFile.getAbsolutePath())) {
                    media.setCompressed(true);
                    media.setCompressPath(compressFile.getAbsolutePath());
                    media.setSandboxPath(SdkVersionUtils.isQ() ? media.getCompressPath() : null);

                }
                // Completion is tied to the last index, not to a count of callbacks received.
                if (index == this.list.size() - 1) {
                    this.listener.onCall(this.list);
                }
            }
        }
    }


}
