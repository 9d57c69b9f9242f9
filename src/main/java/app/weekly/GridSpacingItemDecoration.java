/*
 * Sets item margins for a two-column grid whose column comes from position parity. The first two
 * positions get edgeSpacing on top, while the outer side of each column gets edgeSpacing and the
 * inner sides get spacing.
 */
package app.weekly;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public int edgeSpacing;

    public int spanCount;


    public GridSpacingItemDecoration(int spanCount, int spacing, int edgeSpacing) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.spanCount = spanCount;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        // Positions 0 and 1 make up the first row in two columns, so they get the edge gap at the
        // top.
        if (position == 0 || position == 1) {
            outRect.top = edgeSpacing;
            outRect.bottom = spacing;
        } else {
            outRect.top = outRect.bottom = spacing;
        }

        //left和 right
        if (position % 2 == 0) {
            // Even positions sit in the left column. For example, position 3 is odd, so it gets
            // left = spacing and right = edgeSpacing.
            outRect.left = edgeSpacing;
            outRect.right = spacing;
        } else {
            outRect.left = spacing;
            outRect.right = edgeSpacing;
        }
    }
}
