/*
 * Gives every RecyclerView item the same right-hand offset of spacing pixels, with no top, left or
 * bottom offset. Note that the constructor takes verticalSpacing first and spacing second.
 */
package photo;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PhotoSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public String TAG="PhotoSpaceItemDecoration";
    public int spacing;
    public int verticalSpacing;

    public PhotoSpaceItemDecoration(int verticalSpacing,int spacing) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        parent.getChildAdapterPosition(view);
        //设置间距，直接右边固定加间距
        outRect.right = spacing;

    }
}
