/*
 * Test screen whose buttons exercise app navigation: a jump using a type and data typed into two
 * fields, a logout, and opening the reply, report and submit comment screens with fixed sample
 * values. The login status label is set on creation and refreshed whenever a login or logout
 * broadcast arrives.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import certification.LoginManager;

import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wg.wotbox.an.R;

import app.jump.AppJumper;

import app.listener.DebouncedClickListener;

import app.util2.SdkLogger;

public class DebugActivity extends BaseActivity {
    public EditText inputType, inputData;
    public TextView loginStateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.debug_activity_layout);

        inputType = findViewById(R.id.jump_type);
        inputData = findViewById(R.id.jump_data);

        loginStateText = findViewById(R.id.debug_loginstate);

        findViewById(R.id.jump_button).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                String type = inputType.getText().toString();
                // A blank type falls back to "weblink", so the type check below always passes and
                // the jump only needs data.
                if (TextUtils.isEmpty(type)) {
                    type = "weblink";
                }
                String data = inputData.getText().toString();
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(data)) {
                    AppJumper.jumpByBanner(getContext(), type, data);
                }
            }
        });

        refreshLoginState();

        findViewById(R.id.jump_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logout();
            }
        });

        findViewById(R.id.single_comment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reply screen for a fixed sample id, with false and an empty string as
                // the remaining arguments.
                AppJumper.openReplyComment(DebugActivity.this, "606d5720af528038f606e626",false,"");
            }
        });

        findViewById(R.id.comment_report_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppJumper.openCommentReport(DebugActivity.this, "1111","111111");
            }
        });

        findViewById(R.id.comment_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a sample bean with a fixed tank name and tank id, and "0" for the master
                // and parent ids.
                SubmitCommentBean submitCommentBean = new SubmitCommentBean();
                submitCommentBean.tankName = "我是V5";
                submitCommentBean.tankId = "47377";
                submitCommentBean.masterId = "0";
                submitCommentBean.parentId = "0";
                AppJumper.openCommentSubmit(DebugActivity.this, submitCommentBean);
            }
        });
    }

    /**
     * The null guard covers a call made before onCreate has found the label view.
     */
    public final void refreshLoginState() {
        if (loginStateText == null) {
            return;
        }

        if (LoginManager.getInstance().isLoggedIn()) {
            loginStateText.setText("当前登录状态：已登录");
        } else {
            loginStateText.setText("当前登录状态：未登录");
        }
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle intentDatas) {
        super.onBroadcastReceiver(action, intentDatas);
        if ("ACTION_UPDATE_USERINFO".equals(action)) {
            SdkLogger.logDebug("dana_login", "收到登录广播，准备处理登录后数据");
            refreshLoginState();
        } else if ("ACTION_LOGINOUT".equals(action)) {
            SdkLogger.logDebug("dana_login", "收到退出广播，准备处理数据");
            refreshLoginState();
        }
    }
}
