/*
 * Full-screen reply editor. onCreate registers the panel, text, send, gif and photo views with the
 * base publish activity and restores the draft from the intent. It also wires the battle button
 * and send. send checks the text and the network, shows a wait dialog and hands the text, photos
 * and draft bean to PostCommentEditor. The page finishes only when that callback gets a non-null
 * result.
 */
package com.qihoo.wargame.uimodule.main.community.replay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.main.community.bean.SubmitCommunityCommentBean;
import com.qihoo.wg.wotbox.an.R;

import app.comment2.BasePublishActivity;
import app.res.ResourceIds;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import comment2.PostCommentEditor;
import kotlin.Unit;

/**
 * Full-screen reply to a post, opened from the compact reply box with its draft
 * ("beanCommentCommunityContent"): the text with @mentions marked, photos, and the user's 30-day
 * battle data, which a tap on the battle button attaches.
 */
public final class PostCommentEditFullActivity extends BasePublishActivity implements View.OnClickListener {
    private PostCommentEditor editor;
    private SubmitCommunityCommentBean bean;
    private TextView battleButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_post_comment_full);
        setPanelContainer(findViewById(ResourceIds.idPanelSwitchLayout));
        setEditText(findViewById(ResourceIds.idEditText));
        setSendButton(findViewById(ResourceIds.idSendButton));
        setGifButton(findViewById(ResourceIds.idGifButton));
        setPhotoLayout(findViewById(ResourceIds.idPhotoLayout));
        setPhotoButton(findViewById(ResourceIds.idPhotoButton));
        // The title falls back to the reply title when the base class has no hint text.
        getTitleHelper().setTitle(TextUtils.isEmpty(getHintText()) ? getString(R.string.reply_title) : getHintText());

        editor = new PostCommentEditor(this);
        editor.bindMentionWatcher((TIMMentionEditText) getEditText());
        // bean is null when no draft was passed; the two restores below check for it, while send
        // passes it on as it is.
        bean = (SubmitCommunityCommentBean) getIntent().getSerializableExtra("beanCommentCommunityContent");
        if (bean != null && getEditText() != null) {
            getEditText().setText(bean.getCommentMessage());
        }
        if (bean != null && getPhotoLayout() != null) {
            getPhotoLayout().setImages(bean.getCommentImages());
        }

        battleButton = findViewById(R.id.tv_attach_battle);
        // The battle data is attached only when both the fetched info and the editor's extra info
        // exist; the button then shows fights and win rate. The lambda returns Unit.INSTANCE
        // because the callback is a Kotlin function type.
        battleButton.setOnClickListener(v -> editor.fetchBattleInfo(this, info -> {
            if (info != null && editor.getExtraInfo() != null) {
                editor.getExtraInfo().setBattleData(info);
                battleButton.setText(getString(R.string.reply_battle_attached, info.getFights(), info.getWinRate()));
            }
            return Unit.INSTANCE;
        }));

        initView(this);
        setClickListeners(this);
        // Set after setClickListeners, so this is the send button's listener.
        findViewById(ResourceIds.idSendButton).setOnClickListener(v -> send());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after onCreate has registered the panel container and edit text.
        initPanel(this);
    }

    /** Empty text sends nothing; offline only a toast shows. The page closes once it is sent. */
    public void send() {
        EditText editText = getEditText();
        String content = editText != null && editText.getText() != null ? editText.getText().toString() : null;
        // TextUtils.isEmpty covers both null and "", so a missing edit text also returns here;
        // text of only spaces still goes through.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (!AppUtils.isNetworkConnected()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }
        showWaitDialog();
        editor.submitComment(content, getPhotoLayout(), bean, json -> {
            dismissWaitDialog();
            // The dialog is dismissed on every result, but a null one keeps the page and its text
            // open for another send.
            if (json != null) {
                finishActivity();
            }
        });
    }

    @Override
    public void onClick(View v) {
        onClicks(v, this);
    }
}
