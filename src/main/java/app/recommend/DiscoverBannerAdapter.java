/*
 * Feeds banner pages that are either images or looping videos, picking each page's layout from its
 * item's media type. getItemViewType returns the media type, or 1 when it is absent.
 * onCreateHolder inflates a video layout for type 2 and an image layout for any other type, and
 * onBindView fills the holder and records it in holderMap by position. The caller sets
 * currentSelectPosition, and only the page at that position starts playing when bound.
 * getVideoPlayer later finds that page's player through holderMap so it can be controlled from
 * outside.
 */
package app.recommend;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;
import com.qihoo.wargame.bean.discover.DiscoverHotActivity;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wargame.uimodule.main.splash.EmptyControlVideo;
import com.qihoo.wg.wotbox.an.R;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

import app.indicator.MessageUtilsKt;

public final class DiscoverBannerAdapter extends BannerAdapter<DiscoverHotActivity, RecyclerView.ViewHolder> {
    @NotNull
    public final Context context;
    /**
     * Position of the banner page that may start playing; -1 from the constructor matches no page,
     * so no video starts until it is set.
     */
    public int currentSelectPosition;

    /**
     * Last holder bound at each position; a holder reused for another position is stored under the
     * new key and also stays under its old key until that key is bound again.
     */
    @NotNull 
    public HashMap<Integer, RecyclerView.ViewHolder> holderMap;

    /**
     * Returns a player only when the item at position has media type 2 and the holder stored for
     * that position is a video holder; media type 1 or a position not bound yet gives null.
     */
    @Nullable
    public final EmptyControlVideo getVideoPlayer(int position) {
        int isVideo;
        DiscoverHotActivity data = this.getData(position);
        if (data != null) {
            Integer media_type = data.getMedia_type();
            boolean isVideoType;
            if (media_type != null) {
                isVideo = media_type;
                isVideoType = isVideo == 2;
            } else {
                isVideoType = false;
            }

            isVideo = isVideoType ? 1 : 0;
        } else {
            isVideo = 0;
        }

        if (isVideo != 0) {
            RecyclerView.ViewHolder holder = this.holderMap.get(position);
            if (holder instanceof VideoBannerHolder) {
                VideoBannerHolder videoHolder = (VideoBannerHolder) holder;
                return videoHolder.videoPlayer;
            }
        }

        return null;
    }

    @Override
    public void onBindView(@NotNull RecyclerView.ViewHolder holder, @NotNull DiscoverHotActivity data, int position, int pageSize) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(data, "data");
        // Type 2 binds a video. Any other type binds an image.
        int mediaType = holder.getItemViewType();
        if (mediaType == 2) {
            String positionMessage = "onBindView:-videoHolder--position: :----" + position + "，，mCurrentSelectPosition：" + this.currentSelectPosition;
            String tag = "RecommendHotActivityView";
            MessageUtilsKt.showToastMessage(positionMessage, tag);
            VideoBannerHolder videoHolder = (VideoBannerHolder) holder;
            this.holderMap.put(position, videoHolder);
            EmptyControlVideo videoPlayer = videoHolder.videoPlayer;
            // State is read before setUp, so a reused holder whose video is already playing is
            // neither set up again nor restarted.
            int stateBy = videoPlayer.getCurrentPlayer().getCurrentState();
            boolean isPlaying = videoPlayer.getCurrentPlayer().isInPlayingState();
            String message = "当前视频的状态为：" + stateBy + "，是否正在播放" + isPlaying;
            String stateTag = "RecommendHotActivityView";
            MessageUtilsKt.showToastMessage(message, stateTag);
            videoPlayer.setLooping(true);
            videoPlayer.setReleaseWhenLossAudio(false);
            videoPlayer.setPlayTag("RecommendHotActivityView");
            videoPlayer.setPlayPosition(position);
            if (!isPlaying) {

                // The source is set only while idle, so a playing video keeps its stream across
                // rebinds.
                videoPlayer.setUp(data.getApp_video_url(), true, null, null, "123");

            }

            // Pages other than the selected one are prepared but left stopped; for example, with
            // currentSelectPosition 0, binding position 1 returns here.
            if (this.currentSelectPosition != position) {
                return;
            }

            if (!isPlaying) {
                String msg = "onBindView里面 开始播放了：" + stateBy;

                MessageUtilsKt.showToastMessage(msg, "RecommendHotActivityView");
                videoPlayer.startPlayLogic();
            }
        } else {
            // Any type other than 2 is cast to an image holder, which matches onCreateHolder
            // creating one for every other view type.
            BannerImageHolder imageHolder = (BannerImageHolder) holder;
            this.holderMap.put(position, imageHolder);
            SmartImageLoader.getInstance().load(imageHolder.bannerImage, data.getImg_url(), -1, -1);
        }

    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        RecyclerView.ViewHolder holder;
        // Type 1 and every unknown value get the image layout; only 2 gets the video layout.
        if (viewType != 1) {
            if (viewType != 2) {
                holder = new BannerImageHolder(BannerUtils.getView(parent, R.layout.banner_image));
            } else {
                holder = new VideoBannerHolder(BannerUtils.getView(parent, R.layout.banner_video));
            }
        } else {
            holder = new BannerImageHolder(BannerUtils.getView(parent, R.layout.banner_image));
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing item or missing media type yields 1, which onCreateHolder treats as an image.
        DiscoverHotActivity regInfo = this.getRealData(position);
        if (regInfo != null) {
            Integer mediaType = regInfo.getMedia_type();
            if (mediaType != null) {
                return mediaType;
            }
        }

        return 1;
    }

    public final void setCurrentSelectPosition(int position) {
        this.currentSelectPosition = position;
    }

    public DiscoverBannerAdapter(@NotNull Context context, @NotNull List<DiscoverHotActivity> mDatas) {
        super(mDatas);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mDatas, "mDatas");
        this.context = context;
        this.currentSelectPosition = -1;
        this.holderMap = new HashMap<>();
    }
}
