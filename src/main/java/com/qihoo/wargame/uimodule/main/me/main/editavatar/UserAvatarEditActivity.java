/*
 * Shows the current avatar and replaces it with one picked from the gallery. onCreate observes two
 * LiveData values of AvatarEditViewModel, the avatar response and the upload result, and then
 * calls loadAvatarList. A picked image goes to upload, which shows a wait dialog and starts the
 * upload. The upload observer dismisses the dialog; when a url comes back, it shows the image,
 * posts the url on the bus, shows a toast and finishes.
 */
package com.qihoo.wargame.uimodule.main.me.main.editavatar;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.luck.picture.lib.entity.LocalMedia;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import app.avatar.AvatarEditViewModel;
import app.comment2.MediaPickerHelper;
import app.listener.DebouncedClickListener;
import app.ui.ToastHelper;
import base.BaseActivity;
import bus.LiveDataBus;
import kotlin.Unit;

/**
 * 修改头像: shows the current avatar and uploads one picked from the album. A new avatar is
 * announced on ACTION_AVATAR_IMAGE_UPDATE, which the me page shows, and the page closes.
 */
public class UserAvatarEditActivity extends BaseActivity {
    private AvatarEditViewModel viewModel;
    private ImageView avatarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_user_avatar_edit);
        getTitleHelper().setTitle(getString(R.string.avatar_edit_title));
        avatarView = findViewById(R.id.iv_avatar_current);
        viewModel = new ViewModelProvider(this).get(AvatarEditViewModel.class);
        // Only a non-null, successful response loads its url into the round avatar view.
        viewModel.getAvatarList().observe(this, response -> {
            if (response != null && response.isSuccess()) {
                SmartImageLoader.getInstance().loadRound(avatarView, response.getData().getUrl(), -1, -1, -1, R.drawable.me_default_avatar_icon);
            }
        });
        viewModel.getUploadState().observe(this, info -> {
            // The dialog is dismissed on every upload result, but a null info or an empty url
            // leaves the page open with no toast.
            dismissWaitDialog();
            if (info != null && !TextUtils.isEmpty(info.getUrl())) {
                SmartImageLoader.getInstance().loadRound(avatarView, info.getUrl(), -1, -1, -1, R.drawable.me_default_avatar_icon);
                LiveDataBus.INSTANCE.with("ACTION_AVATAR_IMAGE_UPDATE").post(info.getUrl());
                ToastHelper.showToastSafely(getString(R.string.avatar_edit_done));
                finish();
            }
        });
        findViewById(R.id.tv_avatar_album).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(android.view.View v) {
                MediaPickerHelper.instance.openGallery(UserAvatarEditActivity.this, list -> {
                    // Only the first picked item is uploaded; a null or empty result does nothing.
                    if (list != null && !list.isEmpty()) {
                        upload(list.get(0));
                    }
                    return Unit.INSTANCE;
                });
            }
        });
        viewModel.loadAvatarList();
    }

    /** Uploads the picked photo (its compressed copy when there is one) as the new avatar. */
    public void upload(LocalMedia media) {
        // The compressed path is used when present; when it is empty, for example because no
        // compression happened, getRealPath() is used instead.
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getRealPath() : media.getCompressPath();
        BeanImage image = new BeanImage();
        image.setUrl(path);
        showWaitDialog();
        viewModel.uploadAvatar(image);
    }
}
