/*
 * Shows one message list chosen by the "list_message_type" intent extra, which selects either
 * likes or replies. The extra sets the page title and is passed to MessageCommentListFragment,
 * which is placed into fl_container.
 */
package com.qihoo.wargame.uimodule.main.me.message.list;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;

import com.qihoo.wg.wotbox.an.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class MessageCommentListActivity extends BaseActivity {


    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_comment_message_list);

        String messageListType = getIntent().getStringExtra("list_message_type");
        String title = "";
        // Any other value, or a missing extra, leaves the title empty, but the fragment is still
        // created with that type.
        if (Intrinsics.areEqual(messageListType, "list_message_type_zan")) {
            title = "获赞&逗";
        } else if (Intrinsics.areEqual(messageListType, "list_type_message_reply")) {
            title = "回复";
        }
        CharSequence activityTitle = this.getTitle();
        Intrinsics.checkNotNullExpressionValue(activityTitle, "title");
        // Title setup and fragment insertion run only when the activity's current title, not the
        // local title, is non-empty.
        if (activityTitle.length() != 0) {
            this.getTitleHelper().setTitle(title);
            Fragment fragment = MessageCommentListFragment.Companion.newInstance(messageListType);
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else if (savedInstanceState == null) {
                transaction.add(R.id.fl_container, fragment);
            }

            transaction.commit();

        }

    }
}
