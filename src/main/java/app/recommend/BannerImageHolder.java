/*
 * Keeps the image view of one banner page, found once in the inflated item, so binding can set the
 * picture without searching again.
 */
package app.recommend;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wg.wotbox.an.R;

public class BannerImageHolder extends RecyclerView.ViewHolder {
    //轮播图图片
    public ImageView bannerImage;

    public BannerImageHolder(View itemView) {
        super(itemView);
        bannerImage = itemView.findViewById(R.id.banner_image);
    }
}
