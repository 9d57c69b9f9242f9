/*
 * Spaces RecyclerView items: the item at adapter position 0 gets fixed margins, and every later
 * item gets left and right offsets that swap by parity.
 */
package app.wiki;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.AppUtils;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public int rightSpace;
    public int leftSpace;
    public ItemOffsetDecoration(int spacing, int rightSpace, int leftSpace) {
        this.rightSpace = rightSpace;
        this.leftSpace = leftSpace;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //获取view 在adapter中的位置。
        int position = parent.getChildAdapterPosition(view);
        //第一项，top设置为20dp
        if (position == 0) {
            outRect.top = AppUtils.dp2px(20);
            // The negative bottom pulls the next item up under the first one by dp2px(10).
            outRect.bottom = AppUtils.dp2px(-10);
            outRect.left = AppUtils.dp2px(20);
            outRect.right = AppUtils.dp2px(20);
        } else {
            // Even positions take leftSpace on the left and rightSpace on the right, and odd
            // positions swap them. For example, leftSpace 8 and rightSpace 4 give 8/4 at position
            // 2 and 4/8 at position 3.
            if (position%2 == 0) {
                outRect.left = leftSpace;
                outRect.right = rightSpace;
            } else {
                outRect.left = rightSpace;
                outRect.right = leftSpace;
            }
        }
    }
}
