package app.video2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.splash.EmptyControlVideo;
import com.qihoo.wg.wotbox.an.R;

import app.base.BaseViewHolder;

/**
 * A short-video page: the player set up with the item's video (primaryText) and its caption
 * (secondaryText). The list starts the player of the page that is selected.
 */
public class TiktokViewHolder extends BaseViewHolder<VideoItem> {
    public final EmptyControlVideo videoPlayer;
    public final TextView captionView;

    public TiktokViewHolder(Context context, View view) {
        super(context, view);
        videoPlayer = view.findViewById(R.id.video_player);
        captionView = view.findViewById(R.id.tv_title);
    }

    public EmptyControlVideo player() {
        return videoPlayer;
    }

    @Override
    public void bind(VideoItem item, int position) {
        captionView.setText(item.secondaryText);
        videoPlayer.setUp(item.primaryText, true, item.secondaryText);
    }
}
