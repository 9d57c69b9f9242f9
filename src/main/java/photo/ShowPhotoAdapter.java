/*
 * Displays read-only thumbnails of images, marking GIFs with a label. Each holder keeps the Glide
 * target of its last request. bind clears that target before starting a new bitmap load of the
 * thumb URL, so a recycled row stops its earlier request. The GIF label is set before the context
 * check, so it updates even when the image load is skipped.
 */
package photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseAdapter2;
import app.base.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wg.wotbox.an.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util2.SdkLogger;

import app.indicator.ViewUtilsKt;

public final class ShowPhotoAdapter extends BaseAdapter2<BeanImage> {
    @NotNull
    public final Context context;
    public ShowPhotoAdapter(@NotNull Context context) {
        super(context);
        this.context = context;
    }

    @NotNull
    @Override
    public BaseViewHolder<BeanImage> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_show_photo_list, parent, false);
        return new ShowPhotoViewHolder(context, root);
    }

    public final class ShowPhotoViewHolder extends BaseViewHolder<BeanImage> {
        @NotNull
        public final ImageView ivShowPhoto;
        @NotNull
        public final TextView tvGifBg;
        /**
         * Target of this holder's most recent Glide request; null until the first bind that passes
         * the context check.
         */
        @Nullable
        private SimpleTarget<Bitmap> thumbTarget;

        public ShowPhotoViewHolder(@NotNull Context context, @NotNull View itemView) {
            super(context, itemView);
            ivShowPhoto = itemView.findViewById(R.id.iv_show_photo);
            tvGifBg = itemView.findViewById(R.id.tv_gif_bg);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(@NotNull BeanImage data, int position) {
            SdkLogger.e("Glide","onBindViewHolder - mContext的值是："+ShowPhotoAdapter.this.context);
            if(data.isGif()){
                ViewUtilsKt.setVisible(tvGifBg);
            }else{
                ViewUtilsKt.setGone(tvGifBg);
            }
            // When assertValidRequest rejects the context, no load starts, and the row's previous
            // bitmap and target stay as they are.
            if (!ActivityCompatHelper.assertValidRequest(ShowPhotoAdapter.this.context)) {
                return;
            }
            if (thumbTarget != null) {
                Glide.with(ShowPhotoAdapter.this.context).clear(thumbTarget);
            }
            thumbTarget = Glide.with(ShowPhotoAdapter.this.context)
                    .asBitmap()
                    .load(data.getThumb_url())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NotNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            // The bitmap goes straight into ivShowPhoto with no placeholder or
                            // error image, so a failed load leaves the bitmap the view already
                            // had.
                            ivShowPhoto.setImageBitmap(bitmap);
                        }
                    });
        }
    }
}
