/*
 * Adds a fixed left inset to every item at an odd position and leaves items at even positions with
 * no offset, which in a two-column list forms the gap between the columns.
 */
package app.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LeftOffsetDecoration extends RecyclerView.ItemDecoration {

    private int leftSpacing = 0;

    public LeftOffsetDecoration(int leftSpacing){
        this.leftSpacing = leftSpacing;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childPosition = parent.getChildPosition(view);
        if (childPosition % 2 != 0){
            //奇数
            outRect.left = leftSpacing;
        }
    }
}
