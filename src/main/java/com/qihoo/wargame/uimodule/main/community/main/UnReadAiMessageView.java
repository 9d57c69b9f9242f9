/*
 * Text banner for a new AI reply. Each show call sets the tip text, makes the banner visible and
 * installs a new debounced listener that holds the given thread and post ids. A tap builds the
 * post detail address, opens it full screen and hides the banner. Because the listener is replaced
 * on every call, only the latest ids are used.
 */
package com.qihoo.wargame.uimodule.main.community.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.qihoo.wg.wotbox.an.R;

import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;
import upload.ApiUrls;

/**
 * The banner that tells of a new AI reply to one of the user's posts; a tap opens that post and
 * hides the banner.
 */
public class UnReadAiMessageView extends AppCompatTextView {

    public UnReadAiMessageView(Context context) {
        super(context);
    }

    public UnReadAiMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnReadAiMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(String threadId, String postId) {
        setText(R.string.community_ai_reply_tip);
        setVisibility(View.VISIBLE);
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                String url = ApiUrls.COMMUNITY_POST_DETAIL;
                // XXX and YYY are placeholders in the address template; a null id becomes empty
                // text, since String.replace throws on a null replacement.
                url = url.replace("XXX", threadId == null ? "" : threadId);
                url = url.replace("YYY", postId == null ? "" : postId);
                AppJumper.openFullScreenWebView(getContext(), AppUtils.appendUrlParams(url));
                setVisibility(View.GONE);
            }
        });
    }
}
