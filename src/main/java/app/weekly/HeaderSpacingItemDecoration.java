/*
 * Gives every item equal left and right spacing. Positions below headerCount get topSpacing above
 * them; all others get spacing on both top and bottom.
 */
package app.weekly;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public int topSpacing;

    public int headerCount;


    public HeaderSpacingItemDecoration(int headerCount, int spacing, int topSpacing) {
        this.spacing = spacing;
        this.topSpacing = topSpacing;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        //left
        outRect.right = outRect.left = spacing;

        int position = parent.getChildAdapterPosition(view);
        // With headerCount 1, position 0 gets topSpacing and position 1 gets spacing. A view with
        // no adapter position reports -1, so it also gets topSpacing whenever headerCount is
        // positive.
        if (position < headerCount) {
            outRect.top = topSpacing;
            outRect.bottom = spacing;
        } else {
            outRect.bottom = outRect.top = spacing;
        }
    }
}
