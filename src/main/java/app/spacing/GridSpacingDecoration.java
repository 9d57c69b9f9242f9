/*
 * Spaces a two-column grid so the outer edges and the gap between the columns each equal spacing.
 */
package app.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    //对 recyclerview 的区域进行分隔
    private int spacing;
    private int spanCount;

    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //判断 view 在第几行
        int viewPosition = parent.getChildAdapterPosition(view);

        // Example with spacing 16: the left column gets 16 left and 8 right, the right column 8
        // left and 16 right, giving a gap of 16 between them. spanCount is used only for the
        // first-row test below.
        if (viewPosition % 2 != 0) {
            // 第二列得 padding 这样写不知道好不好，只处理了2列得情况，只能处理等分list
            outRect.left = spacing / 2;
            outRect.right = spacing;
        } else {
            outRect.left = spacing;
            outRect.right = spacing / 2;
        }

        // Every item gets spacing below, and only positions before spanCount also get it on top,
        // so the list starts with a gap.
        if (viewPosition < spanCount) {
            //首行额外添加上间隔
            outRect.top = spacing;
            outRect.bottom = spacing;
        } else {
            outRect.bottom = spacing;
        }

    }
}
