package com.qihoo.wargame.uimodule.comment.input;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wg.wotbox.an.R;

import app.comment2.BasePublishActivity;
import app.grid.CommentActions;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import bus.LiveDataBus;
import kotlin.Unit;

/**
 * The comment input that a reply (the comment actions) and a web page's openInputView open, with
 * the hint, the length limits and the comment answered in its intent. A news comment (isNewsType)
 * goes back to the page, which posts it; any other reply is posted here first. Either way the
 * content then goes out on the "event_submit_comment_success" channel and the input closes.
 */
public class CommentEditActivity extends BasePublishActivity implements View.OnClickListener {
    public static final String EVENT_SUBMIT_SUCCESS = "event_submit_comment_success";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_comment_edit);
        getTitleHelper().setTitle(getString(R.string.comment_edit_title));
        setPanelContainer(findViewById(R.id.idPanelSwitchLayout));
        setEditText(findViewById(R.id.idEditText));
        setSendButton(findViewById(R.id.idSendButton));
        setGifButton(findViewById(R.id.idGifButton));
        setPhotoLayout(findViewById(R.id.idPhotoLayout));
        setPhotoButton(findViewById(R.id.idPhotoButton));
        getPhotoLayout().setPhotoEnabled();
        initView(this);
        setClickListeners(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initPanel(this);
    }

    @Override
    public void onClick(View view) {
        if (view == getSendButton()) {
            send();
        } else {
            onClicks(view, this);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog(this);
    }

    /** Empty text sends nothing; text shorter than the minimum, or no network, only says so. */
    public void send() {
        String text = getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastHelper.showToastSafely("请输入内容");
            return;
        }
        Integer minLength = getMinLength();
        if (minLength != null && text.length() < minLength) {
            ToastHelper.showToastSafely(getString(R.string.comment_edit_too_short, minLength));
            return;
        }
        if (!AppUtils.isNetworkConnected()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }
        showWaitDialog();
        submitComment(this, content -> {
            onContentReady(content);
            return Unit.INSTANCE;
        });
    }

    private void onContentReady(BeanInputContent content) {
        if (content == null) {
            dismissWaitDialog();
            return;
        }
        SubmitCommentBean bean = content.getSubmitCommentBean();
        if (bean == null || bean.isNewsType) {
            handBack(content);
            return;
        }
        CommentActions.submitReplyFromInput(this, bean, content, posted -> {
            if (Boolean.TRUE.equals(posted)) {
                handBack(content);
            } else {
                dismissWaitDialog();
            }
        });
    }

    private void handBack(BeanInputContent content) {
        dismissWaitDialog();
        LiveDataBus.INSTANCE.get(EVENT_SUBMIT_SUCCESS).post(content);
        finishActivity();
    }
}
