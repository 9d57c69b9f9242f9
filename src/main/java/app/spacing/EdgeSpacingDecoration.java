/*
 * Sets horizontal insets so neighbours share a full spacing gap, while the first and last items
 * get a wider outer margin.
 */
package app.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.AppUtils;

/*
用于处理，最左和最右额外添加padding ,中间间距减半的情况
 */
public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private RecyclerView recyclerView;

    public EdgeSpacingDecoration(int spacing, RecyclerView recyclerView) {
        this.spacing = spacing;
        this.recyclerView = recyclerView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // Example with spacing 20: the first item gets 20 + 9dp left and 10 right, middle items 10
        // on each side, and the last item 10 left and 20 + 9dp right. An odd spacing loses a pixel
        // to integer division. A one-item list takes this branch, so its right side gets only
        // spacing / 2.
        if (position == 0) {
            // 第一种 左边距较大
            outRect.left = spacing + AppUtils.dpToPx(9.0F);
            outRect.right = spacing / 2;
        } else if (position == recyclerView.getAdapter().getItemCount() - 1) {
            // 第一种 右边距较大
            outRect.left = spacing / 2;
            outRect.right = spacing + AppUtils.dpToPx(9.0F);

        } else {
            // 第二种，均为，间距互相减半
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }
}
