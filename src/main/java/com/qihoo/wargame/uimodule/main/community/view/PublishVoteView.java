/*
 * Shows a draft vote as a list of option rows with delete and edit buttons. Each constructor
 * inflates the layout into this view. setData binds a BeanVote.Body by clearing and rebuilding the
 * option rows and wiring both buttons. Delete is passed to the DeleteListener given to
 * setListener, and edit opens the vote form as a full-screen web page. getCachedView stores
 * findViewById results in viewCache so repeated lookups are map reads.
 */
package com.qihoo.wargame.uimodule.main.community.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.jump.AppJumper;
import app.res.ResourceIds;
import app.util2.AppUtils;
import app.util2.GsonUtil;
import app.util2.ListUtils;
import app.util2.SdkLogger;

import com.dallevex.berry.login.R;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.qihoo.wargame.uimodule.main.community.bean.BeanVote;

import upload.ApiUrls;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PublishVoteView
        extends LinearLayout {
    public final void initView() {
        LayoutInflater.from(this.context).inflate(com.qihoo.wg.wotbox.an.R.layout.layout_publish_vote_view, this, true);
    }

    public final void setListener(@Nullable PublishVoteView.DeleteListener listener) {
        this.listener = listener;
    }

    /**
     * A null body or an empty subitem list returns at once, leaving the previous rows and click
     * handlers in place.
     */
    public final void setData(@Nullable BeanVote.Body body) {
        if (body != null && !ListUtils.isEmpty(body.getSubitems())) {
            // Each call replaces both click handlers, so the edit handler always holds the most
            // recently bound body.
            this.findViewById(R.id.iv_delete).setOnClickListener(v -> onDeleteClicked(this, v));
            this.findViewById(com.qihoo.wg.wotbox.an.R.id.iv_edit).setOnClickListener(v -> onEditClicked(this, body, v));
            ViewGroup voteList = (LinearLayout) this.getCachedView(ResourceIds.voteListLayout);
            if (voteList != null) {
                // Clearing first keeps repeated setData calls from adding the same options twice.
                voteList.removeAllViews();
            }

            // One LayoutParams object is shared by every row and gives each row a 2 dp bottom
            // margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = AppUtils.dp2px(2.0F);
            Iterable<BeanVote.Subitem> subitems = body.getSubitems();
            if (subitems != null) {
                for (BeanVote.Subitem subitem : subitems) {
                    View view = View.inflate(this.context, com.qihoo.wg.wotbox.an.R.layout.item_publish_vote_view, null);
                    view.setLayoutParams(layoutParams);
                    TextView nameView = view.findViewById(com.qihoo.wg.wotbox.an.R.id.tv_vote_name);
                    // A null subitem still adds a row, with null text.
                    nameView.setText(subitem != null ? subitem.getContent() : null);
                    // After the first lookup, this is a map hit in viewCache rather than a new
                    // view search.
                    voteList = (LinearLayout) this.getCachedView(ResourceIds.voteListLayout);
                    if (voteList != null) {
                        voteList.addView(view);
                    }
                }
            }

        }
    }

    public PublishVoteView(@NotNull Context mContext, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);

        this.viewCache = new LinkedHashMap<>();
        // context must be assigned before initView, because inflation reads this.context.
        this.context = mContext;
        this.initView();
    }


    public PublishVoteView(@NotNull Context context) {
        this(context, null, 0);
    }

    public PublishVoteView(@NotNull Context context, @Nullable AttributeSet attr) {
        this(context, attr, 0);
    }

    public static final void onDeleteClicked(PublishVoteView voteView, View view) {
        PublishVoteView.DeleteListener listener = voteView.listener;
        if (listener != null) {
            listener.onDelete();
        }

    }

    public static final void onEditClicked(PublishVoteView voteView, BeanVote.Body vote, View view) {
        // If ActivityCompatHelper rejects the context, the method returns without logging or
        // navigating.
        if (!ActivityCompatHelper.assertValidRequest(voteView.context)) {
            return;
        }
        // The whole body is serialised, including subitems, so the form receives every current
        // option.
        String gsonString = GsonUtil.toJsonString(vote);
        SdkLogger.logDebug("PublishVoteView", gsonString);
        // the vote goes to the form page as URL-encoded JSON in place of the "XXX" placeholder
        String url = ApiUrls.COMMUNITY_VOTEFORM.replace("XXX", Uri.encode(gsonString));
        AppJumper.openFullScreenWebView(voteView.context, url);
    }

    /**
     * Only non-null results are cached, so an id that is not found is searched again on every
     * call.
     */
    @Nullable
    public View getCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }

        return view;
    }

    @Nullable
    public DeleteListener listener;
    @NotNull
    public Map<Integer, View> viewCache;
    @NotNull
    public Context context;

    /**
     * Implemented by the owner of this view, which is told when the delete icon is tapped.
     */
    public interface DeleteListener {
        void onDelete();
    }

}
