/*
 * One page of the image viewer. It reads its URL from the fragment arguments and displays it in a
 * zoomable PhotoView loaded by Glide, keeping a loading dialog up until the load succeeds or
 * fails. Tapping the image or its parent container finishes the hosting activity. A long press
 * requests storage read and write permission, then opens a save dialog. Confirming the dialog
 * saves the image through ImageOpener and reports success or failure in a toast. Instances are
 * meant to come from newInstance, which stores the URL under the argument key that onCreate reads.
 */
package com.qihoo.wargame.uimodule.conmmon;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.luck.picture.lib.utils.MediaUtils;
import com.qihoo.wargame.uimodule.market.detail.image_viewer.photoview.PhotoView;

import android.app.Dialog;

import app.dialog.ImageSaveDialog;

import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;

import permissionui.PermissionDescription;
import permissionui.PermissionInterceptor;

import kotlin.jvm.internal.Intrinsics;

import app.indicator.ActivityNavigator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.permission.ImageOpener;

import app.ui.DialogHelper;
import app.ui.LoadingDialogManager;
import app.ui.ToastHelper;

/**
 * 单张图片 Fragment。
 *
 * - 使用 Glide 加载图片
 * - 单击/长按行为
 */
public final class PhotoFragment extends Fragment {

    /**
     * The factory writes the same "arg_image_url" literal; both must stay equal or the URL is
     * lost.
     */
    @NotNull
    private static final String ARG_IMAGE_URL = "arg_image_url";

    @NotNull
    public static final PhotoFragmentFactory Companion = new PhotoFragmentFactory();

    private @Nullable String imageUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments survive fragment recreation, so the URL is restored here after, for
            // example, a rotation.
            imageUrl = arguments.getString(ARG_IMAGE_URL);
        }
    }

    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // When the fragment is detached or its activity destroyed, a blank View is returned and no
        // load starts.
        if (!isAdded() || ActivityCompatHelper.isDestroy(getActivity()) ? true : false) {
            //  如果 Fragment 已经销毁，则返回一个空视图防止崩溃
            return new View(requireContext());
        }

        // The loading dialog shown here is closed in each of the success, failure and exception
        // paths, always behind an isAdded() check.
        LoadingDialogManager.showLoadingFragment(this);
        PhotoView photoView = new PhotoView(getActivity());

        try {
            // 1) 先拿到请求构造器
            final RequestBuilder<Drawable> originalReq = Glide.with(this)
                    .load(imageUrl);

            // 2) 再发起一次加载并挂上 listener，加载结束时关闭 loading
            Glide.with(this)
                    .load(imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(@NotNull Drawable resource, @NotNull Object model, @Nullable Target<Drawable> target, @NotNull DataSource dataSource, boolean isFirstResource) {
                            if (PhotoFragment.this.isAdded()) {
                                LoadingDialogManager.dismissLoadingFragment(PhotoFragment.this);
                            }
                            // Returning false lets Glide go on and set the drawable on the target
                            // itself.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NotNull Target<Drawable> target, boolean isFirstResource) {
                            if (PhotoFragment.this.isAdded()) {
                                LoadingDialogManager.dismissLoadingFragment(PhotoFragment.this);
                            }
                            // Returning false lets Glide continue its normal failure handling,
                            // which starts the error request.
                            return false;
                        }
                    }).error(originalReq)
                    .into(photoView);
        } catch (Exception e) {
            // Covers exceptions thrown synchronously while building or starting the request, so
            // the loading dialog does not stay up.
            if (this.isAdded()) {
                LoadingDialogManager.dismissLoadingFragment(this);
            }
        }

        // 给最外层容器设置点击关闭
        if (container != null) {
            // Taps on the parent view outside the image close the viewer too.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PhotoFragment.this.isAdded() || ActivityCompatHelper.isDestroy(PhotoFragment.this.getActivity())) {
                        return;
                    }

                    Activity activity = PhotoFragment.this.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PhotoFragment.this.isAdded() || ActivityCompatHelper.isDestroy(PhotoFragment.this.getActivity())) {
                    return;
                }
                Activity activity = PhotoFragment.this.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        // 3) 长按保存
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!PhotoFragment.this.isAdded() || ActivityCompatHelper.isDestroy(PhotoFragment.this.getActivity())) {
                    // true is returned even when skipping, so the long press is consumed.
                    return true;
                }

                FragmentActivity activity = PhotoFragment.this.getActivity();
                // The isDestroy check above comes first; checkNotNull still throws if
                // getActivity() returns null.
                Intrinsics.checkNotNull(activity);
                XXPermissions.with(activity)
                        .permission(PermissionLists.getReadExternalStoragePermission())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .description(new PermissionDescription("为了保存图片到相册，我们需要您授权读写外置卡权限"))
                        .interceptor(new PermissionInterceptor())
                        .request((granted, deniedList) -> {
                            // The dialog opens only when no permission was denied; a partial grant
                            // shows nothing.
                            if (deniedList.isEmpty()) {
                                PhotoFragment.this.showDialog(PhotoFragment.this.imageUrl);
                            }

                        });

                return true;
            }
        });

        return photoView;
    }



    /**
     * 点击长按后弹功能选择框
     */
    private final void showDialog(String imageUrl) {
        if (isAdded() && !ActivityCompatHelper.isDestroy(getActivity())) {
            ImageSaveDialog dialog = new ImageSaveDialog(getActivity());
            dialog.setListener(confirmed -> {
                // The download starts before the dialog is dismissed; the confirmation value
                // itself is not read.
                PhotoFragment.this.downloadImg(imageUrl, dialog);
                DialogHelper.dismissSafely(PhotoFragment.this.getActivity(), dialog);
            });


            DialogHelper.showSafely(getActivity(), dialog);
        }
    }

    /**
     * 下载图片的逻辑
     */
    private final void downloadImg(String imageUrl, Dialog dialog) {
        // A detached fragment returns before the loading dialog is shown, so nothing is left open.
        if (!isAdded()) {
            return;
        }

        LoadingDialogManager.showLoadingFragment(this);
        // 根据 URL 判断媒体 MIME 类型
        String mineType = MediaUtils.getMimeTypeFromMediaUrl(imageUrl);

        try {
            ImageOpener.saveImage(getActivity(), imageUrl, mineType, savePathAndroidQ -> {
                // The save callback is switched onto the UI thread before touching the dialog and
                // toasts. A null or empty saved path counts as failure; any other path counts as
                // success.
                PictureThreadUtils.runOnUiThread(() -> {
                    LoadingDialogManager.dismissLoadingFragment(PhotoFragment.this);
                    if ((savePathAndroidQ == null || savePathAndroidQ.length() == 0 ? 1 : 0) != 0) {
                        ToastHelper.showToastSafely("保存失败");
                    } else {
                        ToastHelper.showToastSafely("保存成功");
                    }
                });
            });
        } catch (Exception ex) {
            // 切换到 UI 线程，展示失败
            ActivityNavigator.runOnUi(this, DownloadFailureAction.INSTANCE);
        }
    }


    @NotNull
    public static final PhotoFragment newInstance(@NotNull String imageUrl) {
        return Companion.createWithUrl(imageUrl);
    }

    public static final class PhotoFragmentFactory {
        @NotNull
        public final PhotoFragment createWithUrl(@NotNull String imageUrl) {
            // The URL goes into the arguments Bundle rather than a constructor field, so the
            // system can recreate the fragment with it.
            PhotoFragment fragment = new PhotoFragment();
            Bundle args = new Bundle();
            args.putString("arg_image_url", imageUrl);
            fragment.setArguments(args);
            return fragment;
        }

        public PhotoFragmentFactory() {
        }
    }
}
