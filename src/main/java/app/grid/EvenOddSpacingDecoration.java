/*
 * Sets item insets for a two-column list by position parity: even positions form the left column
 * and odd positions the right.
 */
package app.grid;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EvenOddSpacingDecoration extends RecyclerView.ItemDecoration {
    //对 recyclerview 的区域进行分隔
    private int spacing;
    private int edge;

    public EvenOddSpacingDecoration(int spacing, int edge) {
        this.spacing = spacing;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //判断 view 在第几列
        int viewPosition = parent.getChildAdapterPosition(view);

        // Example with edge 6 and spacing 10: the left column gets 0 left and 6 right, the right
        // column 6 left and 10 right, so the column gap is 12. Top and bottom are both spacing, so
        // rows sit 20 apart.
        if (viewPosition % 2 != 0) {
            // 第二列得 padding 这样写不知道好不好，只处理了2列得情况，只能处理等分list
            outRect.left = edge;
            outRect.right = spacing;
        } else {
            outRect.left = 0;
            outRect.right = edge;
        }
        //上下间距
        outRect.top = outRect.bottom = spacing;
    }
}
