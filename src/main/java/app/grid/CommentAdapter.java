/*
 * Recycler adapter that renders CommentItemBean rows. Each row is a TankCommentItemView built in
 * code, given this adapter when its holder is created, and set to type 1 before binding with the
 * list size and its position.
 */
package app.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankCommentItemView;

import java.util.List;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;
import app.util2.ListUtils;

public class CommentAdapter extends BaseRecyclerAdapter<CommentItemBean> {
    public Context context;

    public class CommentViewHolder extends BaseViewHolder {

        public TankCommentItemView itemView;

        public CommentViewHolder(View itemView, BaseRecyclerAdapter adapter) {
            super(itemView);
            // The cast relies on onCreateViewHolder always passing a TankCommentItemView.
            this.itemView = (TankCommentItemView) itemView;
            this.itemView.setAdapter(adapter);
        }

        @Override
        public void bind(int position) {
            // getItem returns an empty bean rather than null when the list is empty, so the null
            // check covers only null entries in a non-empty list.
            CommentItemBean data = getItem(position);
            if (data == null) {
                return;
            }
            itemView.setType(1);
            itemView.bindItem(getItemCount(), position, data);
        }
    }

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * A position must be in range when the list has items. For an empty list, a new empty bean is
     * returned instead of an index error.
     */
    public CommentItemBean getItem(int pos) {
        List<CommentItemBean> list = getData();
        if (!ListUtils.isEmpty(list)) {
            return list.get(pos);
        }
        return new CommentItemBean();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            ((CommentViewHolder) holder).bind(position);
        }
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Built in code with the stored context rather than inflated from a layout.
        TankCommentItemView itemView = new TankCommentItemView(context);
        return new CommentViewHolder(itemView, this);
    }
}
