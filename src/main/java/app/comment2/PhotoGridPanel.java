/*
 * Shows a list of BeanImage items as a four-column photo grid in a RecyclerView and forwards taps
 * on them. showPhotoPanel replaces any earlier spacing decoration, sizes the cells from the screen
 * width and binds a GifImageListAdapter. The adapter's clicks go through PhotoItemClickListener to
 * the static listener, which is shared by every grid this class shows.
 */
package app.comment2;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.indicator.ViewUtilsKt;

import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;

import java.util.ArrayList;

import adapter.BaseAdapter2;

import photo.PhotoSpaceItemDecoration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

import app.util2.AppUtils;
import app.util2.ListUtils;

public final class PhotoGridPanel {
    @NotNull
    public static final PhotoGridPanel instance;
    @Nullable
    public static OnPhotoClickListener listener;

    @Nullable
    public static OnPhotoClickListener getListener() {
        return PhotoGridPanel.listener;
    }
    public final void setListener(@Nullable OnPhotoClickListener listener) {
        PhotoGridPanel.listener = listener;
    }

    static {
        instance = new PhotoGridPanel();
    }

    public final void showPhotoPanel(@Nullable Context context,
                                     @Nullable RecyclerView recyclerView,
                                     @Nullable ArrayList<BeanImage> itemList) {
        // A null or empty list returns before anything is changed, so the RecyclerView keeps
        // whatever adapter and decorations it had.
        if (context == null || recyclerView == null || ListUtils.isEmpty(itemList)) return;

        GifImageListAdapter adapter = new GifImageListAdapter(context);
        // Any earlier spacing decoration is removed first, so showing the panel again on the same
        // RecyclerView keeps only one.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof PhotoSpaceItemDecoration) recyclerView.removeItemDecorationAt(i);
        }
        recyclerView.addItemDecoration(new PhotoSpaceItemDecoration(4, AppUtils.dp2px(16f)));

        int padding = AppUtils.dp2px(88f);
        // For example, if dp2px(88f) gives 264 on a 1080-pixel screen, each cell is (1080 - 264) /
        // 4 = 204 pixels.
        int itemSize = (int) ((AppUtils.getScreenWidth(context) - padding) / 4f);
        adapter.setPosition(itemSize);

        ViewUtilsKt.bindRecyclerView(recyclerView, new GridLayoutManager(context, 4), adapter);

        // 直接传递原始 ArrayList
        adapter.setData(itemList);
        adapter.setOnItemClickListener(new PhotoItemClickListener());
    }

    /**
     * Reads the static listener at tap time, so a listener set after the panel was shown still
     * receives taps.
     */
    public static final class PhotoItemClickListener implements BaseAdapter2.ItemClickListener<BeanImage> {
        @Override
        public void onItemClick(int position, @NotNull BeanImage item) {
            Intrinsics.checkNotNullParameter(item, "item");
            PhotoGridPanel.OnPhotoClickListener listener = PhotoGridPanel.getListener();
            if (listener != null) {
                listener.onPhotoClick(item);
            }
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(@Nullable BeanImage photo);
    }
}
