/*
 * Keeps the video player of one banner page, found once in the inflated item, so the adapter can
 * set up and start playback directly.
 */
package app.recommend;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.uimodule.main.splash.EmptyControlVideo;
import com.qihoo.wg.wotbox.an.R;

public class VideoBannerHolder extends RecyclerView.ViewHolder {
    //轮播视频
    public EmptyControlVideo videoPlayer;

    public VideoBannerHolder(View itemView) {
        super(itemView);
        videoPlayer = itemView.findViewById(R.id.player);
    }
}
