/*
 * Adds topSpace above the item at adapter position 0 and bottomSpace below the last item, leaving
 * other offsets at zero. The last index comes from the adapter of the RecyclerView given to the
 * constructor, not from the parent argument, so that view needs an adapter whenever offsets are
 * measured. A single item receives both.
 */
package app.wiki;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表首尾留白
 */
public class ListEdgeDecoration extends RecyclerView.ItemDecoration {

    public int topSpace;
    public int bottomSpace;

    public RecyclerView recyclerView;

    public ListEdgeDecoration(RecyclerView recyclerView, int topSpace, int bottomSpace) {
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.recyclerView = recyclerView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //获取view 在adapter中的位置。
        int position = parent.getChildAdapterPosition(view);
        //第一项，top设置为topSpace
        if (position == 0) {
            outRect.top = topSpace;
        }
        //最后一项  bottom设置为 bottomSpace
        if (position == recyclerView.getAdapter().getItemCount() - 1) {
            outRect.bottom = bottomSpace;
        }
    }
}
