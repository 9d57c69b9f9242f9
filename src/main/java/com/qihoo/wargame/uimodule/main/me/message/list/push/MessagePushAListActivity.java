/*
 * Shows the messages of one system account, passed as the serializable "sysTemUser" extra, and
 * titles the screen with the account's name. onCreate closes the screen when the extra is absent.
 * Otherwise it sets up the list and calls loadMessages, which sends the account's uid as sys_uid
 * and hands the parsed list to PushMessageAdapter. A failure shows a retry view that repeats the
 * same request.
 */
package com.qihoo.wargame.uimodule.main.me.message.list.push;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanPushMessage;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanSysAnnouce;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.util2.GsonUtil;
import base.BaseActivity;
import pushmessage.PushMessageAdapter;
import upload.ApiUrls;
import upload.HttpHelper;

/**
 * The announcements and pushed notices of one system account (the "sysTemUser" extra), newest
 * first.
 */
public final class MessagePushAListActivity extends BaseActivity {
    private PushMessageAdapter adapter;
    /**
     * Set once in onCreate; loadMessages reads its uid, so it must not run before onCreate has set
     * this field.
     */
    private BeanSysAnnouce sysUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_message_push_list);
        sysUser = (BeanSysAnnouce) getIntent().getSerializableExtra("sysTemUser");
        if (sysUser == null) {
            // Without the account there is no uid to ask for, so the screen closes; the return
            // keeps the rest of onCreate from using a null sysUser.
            finish();
            return;
        }
        getTitleHelper().setTitle(sysUser.name);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PushMessageAdapter(this);
        recyclerView.setAdapter(adapter);
        showProgress("");
        loadMessages();
    }

    public void loadMessages() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sys_uid", sysUser.uid);
        HttpHelper.getAsync(this, ApiUrls.announceListBySysUserUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // The data is parsed as a list of BeanPushMessage; a missing response, a
                // non-success status or a null list goes to onLoadFailed.
                ArrayList<BeanPushMessage> messages = response != null && response.isSuccess()
                        ? GsonUtil.toList(response.data, BeanPushMessage.class) : null;
                if (messages == null) {
                    onLoadFailed();
                    return;
                }
                hideProgress();
                // Each load replaces the whole list; there is no paging.
                adapter.setItems(messages);
                if (messages.isEmpty()) {
                    showEmptyView("", null);
                }
            }

            @Override
            public void onFailure(String message, HttpError error) {
                onLoadFailed();
            }
        });
    }

    private void onLoadFailed() {
        hideProgress();
        // The retry hides the no-network view, shows progress and repeats the request for the same
        // sys_uid.
        showNoNetView(v -> {
            hideNoNetView();
            showProgress("");
            loadMessages();
        });
    }
}
