package app.wiki;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

    public int topSpace;
    public int horizontalSpace;
    //指定跳过前面的头item数目
    public int headerCount;

    public TopSpacingDecoration(int topSpace, int horizontalSpace,int headerCount) {
        this.topSpace = topSpace;
        this.headerCount = headerCount;
        this.horizontalSpace = horizontalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //获取view 在adapter中的位置。
        int position = parent.getChildAdapterPosition(view);
        // Every item gets topSpace, headers included.
        outRect.top = topSpace;
        if (position < headerCount) {
            outRect.top = topSpace;
        }
        // The horizontal gap is split in half per side. Integer division drops a pixel for odd
        // values, e.g. 15 gives 7 + 7.
        outRect.left = horizontalSpace / 2;
        outRect.right = horizontalSpace / 2;
    }
}
