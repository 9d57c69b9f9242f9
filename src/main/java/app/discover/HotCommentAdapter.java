/*
 * Shows hot discover posts as a list of bare text rows, one title per post. setComments copies the
 * given posts into the adapter's own list and redraws everything. Each bind reads its post by
 * position from that list and attaches a debounced tap that follows the post's jump type and data
 * through AppJumper.
 */
package app.discover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.uimodule.main.discover.bean.DiscoverHotComment;

import java.util.ArrayList;
import java.util.List;

import app.jump.AppJumper;
import app.listener.DebouncedClickListener;

/**
 * Hot posts of the feed, one title each; a tap follows the post's jump.
 */
public class HotCommentAdapter extends RecyclerView.Adapter<HotCommentAdapter.CommentHolder> {
    public final Context context;
    /**
     * The adapter owns this list; it is only changed through setComments.
     */
    public final List<DiscoverHotComment> comments = new ArrayList<>();

    public HotCommentAdapter(Context context) {
        this.context = context;
    }

    public void setComments(List<DiscoverHotComment> list) {
        // Clear and then addAll replaces the contents, so later changes to the caller's list don't
        // show here; a null list makes addAll throw.
        comments.clear();
        comments.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are TextViews built in code, so no layout is inflated and viewType is ignored.
        return new CommentHolder(new TextView(context));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        final DiscoverHotComment comment = comments.get(position);
        holder.titleView.setText(comment.title);
        // A recycled row gets a new listener each bind, replacing the old one, so a tap always
        // follows the post now shown.
        holder.titleView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AppJumper.jumpByBanner(context, comment.jump_type, comment.jump_data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public static class CommentHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public CommentHolder(TextView view) {
            super(view);
            titleView = view;
        }
    }
}
