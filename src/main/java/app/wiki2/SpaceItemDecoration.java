/*
 * Adds spacing around RecyclerView items, choosing left and right insets by whether the adapter
 * position is even or odd.
 */
package app.wiki2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int edge, spacing;
    public int spanCount;

    public SpaceItemDecoration(int spanCount, int spaceH, int spaceV) {
        this.spacing = spaceH;
        this.edge = spaceV;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent
            , RecyclerView.State state) {
        // 获取当前 View 的位置
        int position = parent.getChildAdapterPosition(view);
        // 上方间距，第一行添加上方间距
        if (position == 0 || position == 1) {
            outRect.top = spacing;
        }
        // 间距的左右方式
        if (position % 2 != 0) { // 对应右边的数据
            outRect.left = edge;
            outRect.right = spacing;
        } else { // 对应左边的数据
            outRect.left = spacing;
            outRect.right = edge;
        }
    }
}
