/*
 * Shows picked images as square thumbnails that can be deleted. setItemSize stores a side length
 * that each holder applies to its content_root in a posted runnable. Because itemSize is read when
 * that runnable runs rather than on bind, it needs to be set before rows are laid out. bind loads
 * the file through SmartImageLoader, shows the delete button wired to removeItem, and shows the
 * GIF label only for GIF images.
 */
package photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.BaseAdapter2;
import app.base.BaseViewHolder;

import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import org.jetbrains.annotations.NotNull;

import app.indicator.ViewUtilsKt;

public final class EditPhotoAdapter extends BaseAdapter2<BeanImage> {
    @NotNull
    public final Context context;
    /**
     * Side length in pixels for each square; it stays 0 until setItemSize is called.
     */
    public int itemSize;

    public EditPhotoAdapter(@NotNull Context context) {
        super(context);
        this.context = context;
    }

    public final void setItemSize(int size) {
        itemSize = size;
    }

    @NotNull
    @Override
    public BaseViewHolder<BeanImage> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_edit_photo_list, parent, false);
        return new EditPhotoViewHolder(context, root);
    }

    public final class EditPhotoViewHolder extends BaseViewHolder<BeanImage> {
        @NotNull
        public final RelativeLayout contentRoot;
        @NotNull
        public final ImageView ivShowPhoto;
        @NotNull
        public final ImageView imgDelete;
        @NotNull
        public final TextView tvGifBg;

        public EditPhotoViewHolder(@NotNull Context context, @NotNull View itemView) {
            super(context, itemView);
            contentRoot = itemView.findViewById(R.id.content_root);
            ivShowPhoto = itemView.findViewById(R.id.iv_show_photo);
            imgDelete = itemView.findViewById(R.id.img_delete);
            tvGifBg = itemView.findViewById(R.id.tv_gif_bg);
            //根据高度一致的刷新的布局的宽高
            ViewGroup.LayoutParams layoutParams = contentRoot.getLayoutParams();
            // View.post defers the resize until the view is attached and its message queue runs.
            // Width and height both take itemSize then, giving a square of that side.
            contentRoot.post(() -> {
                contentRoot.getLayoutParams().width = itemSize;
                contentRoot.getLayoutParams().height = itemSize;
                contentRoot.setLayoutParams(layoutParams);
            });
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(@NotNull BeanImage data, int position) {
            SmartImageLoader.getInstance().loadFileRoundedCorners(EditPhotoAdapter.this.context,ivShowPhoto,data.getUrl(),0,false);

            ViewUtilsKt.setVisible(imgDelete);
            imgDelete.setOnClickListener(view -> {
                // Removes by the position captured when this row was bound, not by the data
                // object.
                EditPhotoAdapter.this.removeItem(position);
            });
            if(data.isGif()){
                ViewUtilsKt.setVisible(tvGifBg);
            }else{
                ViewUtilsKt.setGone(tvGifBg);
            }
        }
    }


}
