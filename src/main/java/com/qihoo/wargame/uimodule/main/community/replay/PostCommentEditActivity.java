/*
 * A compact bottom editor for commenting on a community post. onCreate hands the bound text field,
 * send button, panel root, photo views and keyboardButton (registered as the gif button) to
 * BasePublishActivity, turns on photo picking and hides the gif icon. onStart initialises the
 * panel. The target post arrives as a serialized SubmitCommunityCommentBean extra. Tapping the
 * blank area closes the editor, the full-screen icon moves the draft into
 * PostCommentEditFullActivity, and send submits through a lazily built PostCommentEditor.
 */
package com.qihoo.wargame.uimodule.main.community.replay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wargame.uimodule.main.community.bean.SubmitCommunityCommentBean;
import com.qihoo.wg.wotbox.an.R;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarXKt;

import comment2.PostCommentEditor;

import app.databinding.CommentInputCompactBinding;

import app.indicator.ViewUtilsKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import com.effective.android.panel.PanelSwitchHelper;

import app.comment2.BasePublishActivity;

import app.ui.ToastHelper;

import app.util2.AppUtils;

@SuppressLint({"SetTextI18n"})
public final class PostCommentEditActivity extends BasePublishActivity implements View.OnClickListener {
    @NotNull
    public static final Companion Companion = new Companion(null);

    @Nullable
    public CommentInputCompactBinding binding;
    @NotNull
    public Map<Integer, View> viewCache;

    // Built on the first getPresenter call, which in this class happens only when a non-empty
    // comment is sent while online.
    @NotNull
    public final Lazy presenter;

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the editor leaves with push_bottom_out and the screen
        // underneath gets no enter animation (0).
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // Set before super.onCreate. API 26 alone gets an unspecified orientation; every other
        // version is locked to portrait.
        setRequestedOrientation(Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(bundle);
        setFullScreen(false);

        // Each setter below is passed null if the binding is null, so the base class must accept
        // missing views.
        this.binding = (CommentInputCompactBinding) DataBindingUtil.setContentView(this, R.layout.dialog_edit_comment_layout);
        setEditText(this.binding != null ? this.binding.commentEditText : null);
        setSendButton(this.binding != null ? this.binding.sendText : null);
        setPanelContainer(this.binding != null ? this.binding.getRoot() : null);

        setGifButton(this.binding != null ? this.binding.keyboardButton : null);

        setPhotoLayout(this.binding != null ? this.binding.editPhotoLayout : null);
        setPhotoButton(this.binding != null ? this.binding.photoIcon : null);

        EditPhotoLayout photoLayout = getPhotoLayout();
        if (photoLayout != null) {
            photoLayout.setPhotoEnabled();
        }

        View panelContainer = getPanelContainer();
        if (panelContainer != null) {
            ImageView showGifIcon = panelContainer.findViewById(R.id.iv_show_gif);
            if (showGifIcon != null) {
                // Hides the gif icon inside the panel, so this editor does not offer gifs.
                ViewUtilsKt.setGone(showGifIcon);
            }
        }

        // Uses the shared StatusBarConfigurator, which turns off fitWindow for the status bar.
        UltimateBarXKt.statusBarOnly(this, StatusBarConfigurator.INSTANCE);
        initView(this);
        setClickListeners(this);

        Intent intent = getIntent();
        // Read under the same key that startEditActivity writes. It is null when the extra is
        // absent, and every handler below checks for that.
        SubmitCommunityCommentBean bean = (SubmitCommunityCommentBean) intent.getSerializableExtra("beanCommentCommunityContent");

        if (binding != null && binding.viewTemp != null) {
            View viewTemp = binding.viewTemp;
            viewTemp.setOnClickListener((view) -> {
                onCloseClick(PostCommentEditActivity.this, view);
            });
        }

        if (binding != null && binding.fullScreenIcon != null) {
            View fullScreenIcon = binding.fullScreenIcon;
            fullScreenIcon.setOnClickListener((view) -> {
                // The full-screen icon does not send anything. It moves the draft to the full-screen
                // editor.
                onSubmitClick(PostCommentEditActivity.this, bean, view);
            });
        }

        if (binding != null && binding.sendText != null) {
            View sendText = binding.sendText;
            sendText.setOnClickListener((view) -> {
                onSendClick(PostCommentEditActivity.this, bean, view);
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initPanel(this);
    }

    public static final void onCloseClick(PostCommentEditActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finishActivity();
    }

    // The panel and keyboard state is reset before finishing. The bean is filled after
    // finishActivity, which still works because the editor's views and getters remain readable on
    // this instance. With a null bean the full editor opens with no draft.
    public static final void onSubmitClick(PostCommentEditActivity activity, SubmitCommunityCommentBean bean, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");

        PanelSwitchHelper panelManager = activity.getPanelManager();
        if (panelManager != null) {
            panelManager.resetState();
        }

        activity.finishActivity();
        if (bean != null) {
            EditPhotoLayout photoLayout = activity.getPhotoLayout();
            bean.setCommentImages(photoLayout != null ? photoLayout.getImageData() : null);
        }

        if (bean != null) {
            EditText editText = activity.getEditText();
            bean.setCommentMessage(String.valueOf(editText != null ? editText.getText() : null));
        }

        Companion.startEditActivity(activity, PostCommentEditFullActivity.class, activity.getHintText(), activity.getMaxLength(), activity.getMinLength(), bean);
    }

    public static final void onSendClick(PostCommentEditActivity activity, SubmitCommunityCommentBean bean, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");

        EditText editText = activity.getEditText();
        String content = editText != null && editText.getText() != null ? editText.getText().toString() : null;
        // Empty text returns silently. Whitespace such as "  " has length 2, so it passes this
        // check and is submitted.
        if (content == null || content.length() == 0) {
            return;
        }

        if (AppUtils.isNetworkConnected()) {
            activity.showWaitDialog();
            PostCommentEditor presenter = activity.getPresenter();
            EditPhotoLayout photoLayout = activity.getPhotoLayout();

            presenter.submitComment(content, photoLayout, bean, (value) -> {
                PostCommentEditActivity.onCommentSubmitted(activity, (JSONObject) value);
            });

        } else {
            // When offline, only a toast is shown and the editor stays open with its draft.
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
        }
    }

    // The wait dialog is always dismissed. A null reply leaves the editor open so the user can
    // retry; any non-null JSONObject closes it.
    public static final void onCommentSubmitted(PostCommentEditActivity activity, JSONObject json) {
        Intrinsics.checkNotNullParameter(activity, "this$0");

        activity.dismissWaitDialog();
        if (json != null) {
            activity.finishActivity();
        }
    }

    public final PostCommentEditor getPresenter() {
        return (PostCommentEditor) presenter.getValue();
    }

    public PostCommentEditActivity() {
        viewCache = new LinkedHashMap<>();
        this.presenter = LazyKt.lazy(new PresenterProvider());
    }

    private final class PresenterProvider extends Lambda<PostCommentEditor> implements Function0<PostCommentEditor> {

        PresenterProvider() {
            super(0);
        }

        @Override
        @NotNull
        public final PostCommentEditor invoke() {
            // An inner class, so the presenter is bound to this activity instance.
            return new PostCommentEditor(PostCommentEditActivity.this);
        }
    }

    @Override
    public void onClick(@Nullable View v) {
        // All View.OnClickListener events are forwarded to the base class's onClicks together with
        // this activity.
        onClicks(v, this);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The Integer arguments are stored without unboxing, so null lengths do not throw. The
         * bean goes under "beanCommentCommunityContent", the key that onCreate reads back.
         */
        public final void startEditActivity(@NotNull Activity context, @NotNull Class<?> clz, @Nullable String hintText, @Nullable Integer maxLength, @Nullable Integer minLength, @Nullable SubmitCommunityCommentBean bean) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(clz, "clz");
            Intent intent = new Intent(context, clz);
            intent.putExtra("hint", hintText);
            intent.putExtra("max", maxLength);
            intent.putExtra("min", minLength);
            intent.putExtra("beanCommentCommunityContent", bean);
            context.startActivity(intent);
        }

        public Companion(DefaultConstructorMarker defaultmarker) {
            this();
        }
    }
}
