/*
 * Binds one discover-feed row that shows a title, an optional jump button and a horizontal list of
 * hot comments, all taken from a DiscoverData item in the shared DiscoverAdapter. The holder
 * creates its HotCommentAdapter once in the constructor and reuses it on every bind, swapping only
 * the comment list. bind reads the item by position from dataSource and marks it bound. It then
 * sets the top margin from the type of the previous row and fills the title, the button and the
 * list in that order.
 */
package app.discover;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseViewHolder;
import app.collect.Analytics;
import config.ClanTabConfig;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;

import com.qihoo.wargame.bean.discover.DiscoverData;
import com.qihoo.wargame.uimodule.main.discover.bean.DiscoverHotComment;
import com.qihoo.wargame.uimodule.main.news.NewsStatus;
import com.qihoo.wg.wotbox.an.R;

import discover2.DiscoverAdapter;

import java.util.ArrayList;

public class DiscoverHotCommentHolder extends BaseViewHolder {
    public Context context;
    public TextView titleView;
    public TextView allButton;
    public RecyclerView commentList;
    public DiscoverAdapter dataSource;
    public RelativeLayout topView;
    public HotCommentAdapter commentAdapter;
    private DiscoverData boundData;

    public DiscoverHotCommentHolder(Context context, DiscoverAdapter dataSource, View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tank_title);
        allButton = itemView.findViewById(R.id.tank_all);
        topView = itemView.findViewById(R.id.top_view);
        this.context = context;
        this.dataSource = dataSource;
        commentList = itemView.findViewById(R.id.recycler_view2);
        commentList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        // The count check keeps a second ItemSpacingDecoration off the list when it already has
        // one, since each added decoration adds its offsets again.
        if (commentList.getItemDecorationCount() == 0) {
            commentList.addItemDecoration(new DiscoverAdapter.ItemSpacingDecoration());
        }
        commentAdapter = new HotCommentAdapter(this.context);
    }

    @Override
    public void bind(int position) {
        // The flag lives on the data item; a holder that already shows this item is not bound
        // again. A later bind of the same item to this holder leaves the views as they are.
        if (dataSource.getData().get(position).isOnBind && boundData == dataSource.getData().get(position)) {
            return;
        }
        dataSource.getData().get(position).isOnBind = true;
        boundData = dataSource.getData().get(position);

        final DiscoverData data = dataSource.getData().get(position);
        //评论
        ArrayList<DiscoverHotComment> hot_comment = data.hot_comment;
        // A null or empty comment list ends the bind after the item was already marked and
        // remembered, so margins, title, button and list keep what they showed before.
        if (hot_comment == null || hot_comment.size() <= 0) {
            return;
        }
        RelativeLayout.LayoutParams topParms = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        // The margin depends on the row above: after an ai_comment row the top margin is 0,
        // otherwise 20, with 20 at the sides and 10 at the bottom in dp2px units. Positions 0 and
        // 1 keep the margins already in the layout params.
        if (position > 1) {
            if (dataSource.getData().get(position - 1).data_type.equals("ai_comment")) {
                topParms.setMargins(AppUtils.dp2px(20), AppUtils.dp2px(0), AppUtils.dp2px(20), AppUtils.dp2px(10));
            } else {
                topParms.setMargins(AppUtils.dp2px(20), AppUtils.dp2px(20), AppUtils.dp2px(20), AppUtils.dp2px(10));
            }
        }
        topView.setLayoutParams(topParms);
        // An empty title clears the text and uses GONE so the view takes no space.
        if (!TextUtils.isEmpty(data.data_title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(data.data_title);
        } else {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
        }
        // An empty jump_text hides the button with GONE, and a GONE view receives no taps.
        if (data.jump_text.isEmpty()) {
            allButton.setVisibility(View.GONE);
        } else {
            allButton.setText(data.jump_text);
            allButton.setVisibility(View.VISIBLE);
            // A new listener is set on each bind and captures that bind's data, so a click jumps
            // with the jump_type and jump_data of the item bound last. It then records the
            // analytics event, sets NewsStatus.shareEvent and calls ClanTabConfig.apply.
            allButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    AppJumper.jumpByBanner(context, data.jump_type, data.jump_data);
                    Analytics.trackEvent("alltanksclick");
                    NewsStatus.shareEvent = "rankshareclick";
                    ClanTabConfig.apply(context);
                }
            });
        }
        // The holder's single commentAdapter is attached here and given this item's comments, so
        // the list shows the row currently bound.
        commentList.setAdapter(commentAdapter);
        commentAdapter.setComments(hot_comment);
    }
}
