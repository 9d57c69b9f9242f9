/*
 * Builds the tank comments list from wrapper items whose type field picks the row: 0 is the rating
 * score header, 2 the action row with the view-all and hot-comment buttons, 1 a comment, and
 * anything else a news-style fallback row. onCreateViewHolder maps the type to a holder class and
 * onBindViewHolder dispatches back on that class, so the two must stay in step. The holders read
 * adapter state and the item list directly, and setHotCount refreshes the action row when the
 * count changes.
 */
package app.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.news.NewsViewHolder;
import com.qihoo.wargame.uimodule.main.wiki.comment.CommentsResultModel;
import com.qihoo.wargame.uimodule.main.wiki.comment.TankCommentWrapperItem;
import com.qihoo.wargame.uimodule.main.wiki.comment.TankRatingScoreModel;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankCommentItemView;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankCommentsScoreView;
import com.qihoo.wg.wotbox.an.R;

import app.dialog2.MessageDialog;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;
import tank.wiki.detail.TankWikiDetailView;

public class CommentsAdapter extends BaseRecyclerAdapter<TankCommentWrapperItem> {
    /**
     * Handed to the score view only when a ScoreHolder is constructed, so it must be set before
     * the header row is first created.
     */
    private CommentsResultModel aiCommentData = null;

    /**
     * Read by the score view at holder creation and by each click handler at click time, so
     * setting it later reaches the clicks but not an already created score view.
     */
    private String tankId;
    /**
     * Number shown on the view-all label; 0 or less leaves the label without a number.
     */
    private int hotCount = 0;
    private Context context;

    public CommentsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 builds its view in code rather than inflating; the inflated rows pass parent with
        // attachToRoot false, as RecyclerView attaches rows itself.
        if (viewType == 0) {
            TankCommentsScoreView view = new TankCommentsScoreView(context);
            return new ScoreHolder(view);
        }
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.tank_comments_middle_layout, parent, false);
            return new ActionsHolder(view);
        }
        if (viewType == 1) {
            TankCommentItemView view = new TankCommentItemView(context);
            return new CommentItemHolder(view, this);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.home_default_layout, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof ScoreHolder) {
            ((ScoreHolder) holder).bind(position);
        } else if (holder instanceof ActionsHolder) {
            ((ActionsHolder) holder).bind(position);
        } else if (holder instanceof CommentItemHolder) {
            ((CommentItemHolder) holder).bind(position);
        } else {
            ((NewsViewHolder) holder).bind(position);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Each row's type comes straight from its data item, so the item decides both its holder
        // and its binding.
        return getData().get(position).type;
    }

    /**
     * Stores the count, then re-binds only the first type-2 row found and stops. Example: rows
     * typed 0, 2, 1, 1 trigger notifyItemChanged(1). With no action row the count is just kept for
     * the next bind.
     */
    public void setHotCount(int count) {
        hotCount = count;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).type == 2) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Counts type-1 rows in the current data; the action row shows its empty message when this is
     * 0.
     */
    public int countHotComments() {
        int n = 0;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).type == 1) {
                n++;
            }
        }
        return n;
    }

    /**
     * Uses the shared wiki info's name only when that info exists, has a non-empty tank_id and
     * that id equals this adapter's tankId; otherwise it returns an empty string, so another
     * tank's name is never passed on.
     */
    private String getTankName() {
        if (TankWikiDetailView.wikiInfo != null && !TextUtils.isEmpty(TankWikiDetailView.wikiInfo.tank_id) &&
                TankWikiDetailView.wikiInfo.tank_id.equals(tankId)) {
            return TankWikiDetailView.wikiInfo.name;
        }
        return "";
    }

    public void setAiCommentData(CommentsResultModel model) {
        aiCommentData = model;
    }

    public void setTankId(String id) {
        tankId = id;
    }

    public class ScoreHolder extends BaseViewHolder {
        TankCommentsScoreView scoreView;
        private View recommendView;

        public ScoreHolder(View itemView) {
            super(itemView);
            scoreView = (TankCommentsScoreView) itemView;
            recommendView = itemView.findViewById(R.id.recommend_top);
            // Both values are read once here, not in bind, so this holder keeps what was current
            // at its creation.
            scoreView.setTankId(tankId);
            scoreView.setAiCommentViewData(aiCommentData);
        }

        @Override
        public void bind(int position) {
            TankRatingScoreModel model = getData().get(position).ratingItem;
            scoreView.setData(model);
            // A new listener is set on every bind and reads tankId when clicked; its last argument
            // 0 differs from the 1 passed by the view-all button.
            recommendView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    AppJumper.openTankComments(context, tankId, getTankName(), 0);
                }
            });
        }
    }

    public class CommentItemHolder extends BaseViewHolder {
        TankCommentItemView commentView;

        public CommentItemHolder(View itemView, BaseRecyclerAdapter adapter) {
            super(itemView);
            this.commentView = (TankCommentItemView) itemView;
            // The item view receives the whole adapter, not just its own row.
            this.commentView.setAdapter(adapter);
        }

        @Override
        public void bind(int position) {
            commentView.setType(0);
            // Passes the total row count, header and action rows included, with this position;
            // subItemLine is set visible after bindItem, so it shows whatever bindItem did with
            // it.
            commentView.bindItem(getItemCount(), position, getData().get(position).commentItem);
            commentView.subItemLine.setVisibility(View.VISIBLE);
        }
    }

    public class ActionsHolder extends BaseViewHolder {
        public TextView allCommentView;
        public View emptyView;
        public TextView emptyText;
        public View hotCommentView;

        public ActionsHolder(View itemView) {
            super(itemView);
            allCommentView = itemView.findViewById(R.id.all_comment);
            emptyView = itemView.findViewById(R.id.empty_view);
            emptyText = emptyView.findViewById(R.id.empty_text);
            hotCommentView = itemView.findViewById(R.id.hot_comment);
            // Starts hidden; refreshActions decides its visibility on each bind.
            emptyView.setVisibility(View.GONE);
        }

        void refreshActions() {
            // Example: hotCount 12 gives the label followed by " 12"; hotCount 0 gives the plain
            // label.
            if (hotCount > 0) {
                allCommentView.setText("查看全部 " + hotCount);
            } else {
                allCommentView.setText("查看全部");
            }
            // The empty state depends on the type-1 rows actually in the list, not on hotCount, so
            // the label can show a count while the empty message is visible.
            if (countHotComments() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.comment_score_tips_7);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            hotCommentView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // A new dialog is built on each click, and its message and title are set after
                    // show().
                    MessageDialog dialog = new MessageDialog(context);
                    dialog.show();
                    dialog.setMessage(context.getString(R.string.comment_score_tips_6));
                    dialog.setTitleText("玩家点评");
                }
            });

            allCommentView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    AppJumper.openTankComments(context, tankId, getTankName(), 1);
                }
            });
        }

        @Override
        public void bind(int position) {
            refreshActions();
        }
    }
}
