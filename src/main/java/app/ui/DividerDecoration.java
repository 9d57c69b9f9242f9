/*
 * Draws a horizontal divider drawable under the rows of a RecyclerView. getItemOffsets reserves
 * the drawable's intrinsic height below every item, including the last one. onDraw paints the
 * drawable into the bottom of that space for each attached child except the one bound to the last
 * adapter position. The shared bounds rectangle is refilled for each child as it is drawn.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class DividerDecoration extends RecyclerView.ItemDecoration {
  public final Rect bounds = new Rect();

  public Drawable divider;

  /**
   * Draws the divider below every list item except the last one.
   * Without a divider drawable, no offsets are added.
   */
  public DividerDecoration(Drawable divider) {
    this.divider = divider;
  }

  @Override public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent,
      @NotNull RecyclerView.State state) {
    if (divider == null) {
      outRect.set(0, 0, 0 ,0);
    } else {
      outRect.set(0, 0, 0 , divider.getIntrinsicHeight());
    }
  }

  @Override public void onDraw(@NotNull Canvas canvas, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
    if (parent.getLayoutManager() == null || divider == null) {
      return;
    }
    drawDividers(canvas, parent);
  }

  public final void drawDividers(Canvas canvas, RecyclerView parent) {
    canvas.save();
    final int left;
    final int right;
    // With clipToPadding, dividers span only the padded width and are clipped to the padded area,
    // so they don't draw over padding; otherwise they span the full width.
    if (parent.getClipToPadding()) {
      left = parent.getPaddingLeft();
      right = parent.getWidth() - parent.getPaddingRight();
      canvas.clipRect(left, parent.getPaddingTop(), right,
          parent.getHeight() - parent.getPaddingBottom());
    } else {
      left = 0;
      right = parent.getWidth();
    }

    final int childCount = parent.getChildCount();
    final RecyclerView.Adapter<?> adapter = parent.getAdapter();
    final int lastPosition = adapter == null ? -1 : adapter.getItemCount() - 1;
    // The child bound to the last adapter item is skipped; every other attached child gets a divider.
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      if (parent.getChildAdapterPosition(child) == lastPosition) {
        continue;
      }
      parent.getDecoratedBoundsWithMargins(child, bounds);
      // Adding translationY keeps the divider under a row while it moves; for example,
      // bounds.bottom 300, translation 12.4 and a 2 px drawable give bottom 312 and top 310.
      final int bottom = bounds.bottom + Math.round(child.getTranslationY());
      final int top = bottom - divider.getIntrinsicHeight();
      divider.setBounds(left, top, right, bottom);
      divider.draw(canvas);
    }
    canvas.restore();
  }
}
