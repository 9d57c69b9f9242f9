/*
 * Adapts a list of news models to a RecyclerView, picking a text, video or default row from each
 * model's type field. getItemViewType reads that field, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder sends each holder to its own bind. Every video holder
 * adds its player view to videoViews when it is built, and pauseAllVideos walks that list. Clicks
 * on text and video rows share one path: navigate via AppJumper, record a "newsclick" event with
 * the news id, then set NewsStatus.shareEvent.
 */
package com.qihoo.wargame.uimodule.main.news;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wargame.videoplayer.GameVideoView;
import com.qihoo.wargame.videoplayer.VideoMediaExo;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.collect.Analytics;
import app.util2.AppUtils;
import app.util2.ListUtils;

public class NewsListAdapter extends BaseRecyclerAdapter<NewsListItemModel> {
    /**
     * Filled in the video holder constructor, so it holds one entry per video holder created, not
     * per video item; a recycled holder keeps its single entry.
     */
    public final List<GameVideoView> videoViews = new ArrayList<>();
    public Context context;

    public NewsListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Dispatch is by the holder's runtime class; any holder that is neither text nor video is
        // cast to NewsViewHolder.
        if (holder instanceof NewsTextViewHolder){
            ((NewsTextViewHolder) holder).bind(position);
        } else if (holder instanceof NewsVideoViewHolder){
            ((NewsVideoViewHolder) holder).bind(position);
        } else {
            ((NewsViewHolder) holder).bind(position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 0: text news item, 2: video news item
        if (viewType == 0) {
            // viewType comes from getItemViewType, that is the model's type field; any other
            // value, for example 1, falls through to the default layout.
            View view = LayoutInflater.from(context).inflate(R.layout.news_child_child_text_item, parent, false);
            return new NewsTextViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.news_child_child_video_item, parent, false);
            return new NewsVideoViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.home_default_layout, parent, false);
            return new NewsViewHolder(view);
        }

    }

    /**
     * The static Jzvd call takes no view, so each non-null entry triggers the same library-level
     * pause; with an empty list nothing is called.
     */
    public void pauseAllVideos() {
        for (GameVideoView videoView : videoViews) {
            if (videoView != null) {
                Jzvd.goOnPlayOnPause();
            }
        }
    }

    public class NewsTextViewHolder extends BaseViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView timeView;
        public TextView authorView;
        public TextView commentCountView;

        public NewsTextViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.news_img);
            titleView = itemView.findViewById(R.id.news_title);
            timeView = itemView.findViewById(R.id.news_time);
            authorView = itemView.findViewById(R.id.news_from_author);
            commentCountView = itemView.findViewById(R.id.news_comment_count);
        }

        @Override
        public void bind(final int pos) {
            // A null entry is skipped and leaves the recycled row showing its previous content; an
            // index past the end of the data would throw.
            NewsListItemModel itemModel = getData().get(pos);
            if (itemModel == null) {
                return;
            }
            // The image shows only when picurl has at least one element and the first is
            // non-empty; INVISIBLE keeps the space so rows stay aligned. For example, ["",
            // "a.jpg"] hides the image, because only element 0 is checked.
            if (!ListUtils.isEmpty(itemModel.picurl)) {
                if (TextUtils.isEmpty(itemModel.picurl.get(0))) {
                    imageView.setVisibility(View.INVISIBLE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    SmartImageLoader.getInstance()
                            .loadRound(imageView, itemModel.picurl.get(0), -1, -1, AppUtils.dp(3.0F), R.drawable.news_item_img_round_bg);
                }
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            titleView.setText(itemModel.title);
            timeView.setText(itemModel.trantime);
            // The read count gets a "阅读" (reads) suffix, so 120 shows as "120阅读".
            commentCountView.setText(itemModel.read_counts + "阅读");
            authorView.setText(itemModel.auth);
            // Posted so it runs after layout, when getLayout can return a value. If the author's
            // last line is ellipsized the right margin is 2dp, otherwise 6dp. A null layout leaves
            // whatever margin an earlier bind set on this recycled view.
            authorView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams authParams = (LinearLayout.LayoutParams) authorView.getLayoutParams();
                    Layout lay = authorView.getLayout();
                    if (lay != null) {
                        if (lay.getEllipsisCount(authorView.getLineCount() - 1) > 0) {
                            authParams.setMargins(0, 0, AppUtils.dp(2.0F), 0);
                        } else {
                            authParams.setMargins(0, 0, AppUtils.dp(6.0F), 0);
                        }
                        authorView.setLayoutParams(authParams);
                    }
                }
            });
            // The listener is replaced on every bind and captures this bind's itemModel, so a
            // recycled row always jumps to its current item.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {

                    // Navigation runs before the analytics call, so the event is recorded even
                    // while the next screen is opening.
                    AppJumper.jumpByBanner(NewsListAdapter.this.context, itemModel.jump_type, itemModel.jump_data);

                    //新闻点击量
                    HashMap<String, String> params = new HashMap<>();
                    params.put("newsID", itemModel.id);
                    Analytics.track("newsclick", params);
                    // This static tag is set after the event is tracked, for the share page that
                    // reads NewsStatus.shareEvent next.
                    NewsStatus.shareEvent = "sharenewsclick";
                }
            });
        }
    }

    public class NewsVideoViewHolder extends BaseViewHolder {
        public GameVideoView videoView;
        public TextView titleView;
        public TextView timeView;
        public TextView authorView;
        public TextView commentCountView;

        public NewsVideoViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.video_view2);
            titleView = itemView.findViewById(R.id.news_title);
            timeView = itemView.findViewById(R.id.news_time);
            timeView = itemView.findViewById(R.id.news_time);
            authorView = itemView.findViewById(R.id.news_from_author);
            commentCountView = itemView.findViewById(R.id.news_comment_count);
            // Registration happens here rather than in bind, so pauseAllVideos can reach players
            // whose rows have not been bound yet.
            videoViews.add(videoView);
        }

        @Override
        public void bind(final int pos) {
            NewsListItemModel itemModel = getData().get(pos);
            if (itemModel == null) {
                return;
            }
            titleView.setText(itemModel.title);

            List<String> picurl = itemModel.picurl;
            // The first picture overwrites videoCover on the shared model itself; with no pictures
            // the model's existing videoCover is kept, possibly null.
            if (picurl != null && picurl.size() > 0) {
                itemModel.videoCover = itemModel.picurl.get(0);
            }
            // Video info is given before setUp, and the poster is loaded after it.
            videoView.setVideoInfo(itemModel.appvideourl, itemModel.videoCover, itemModel.title);

            // Below Android 6.0 (API 23) the player uses its default media class; from API 23 on
            // it is given VideoMediaExo.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                videoView.setUp(itemModel.appvideourl, itemModel.title, 0);
            } else {
                videoView.setUp(itemModel.appvideourl, itemModel.title, 0, VideoMediaExo.class);
            }

            new StringBuilder().append("onBind: itemModel.videoCover").append(itemModel.videoCover);

            // Glide loads the cover chosen above into the player's poster image.
            Glide.with(videoView.getContext()).load(itemModel.videoCover).into(videoView.posterImageView);

            titleView.setText(itemModel.title);
            timeView.setText(itemModel.trantime);
            commentCountView.setText(itemModel.read_counts + "阅读");
            authorView.setText(itemModel.auth);
            // Same margin rule as the text row: 2dp after an ellipsized author, 6dp otherwise,
            // applied only once a layout exists.
            authorView.post(new Runnable() {
                @Override
                public void run() {
                    Layout lay = authorView.getLayout();
                    if (lay != null) {
                        int lines = authorView.getLineCount();
                        int ellipsisCount = lay.getEllipsisCount(lines - 1);

                        LinearLayout.LayoutParams authParams = (LinearLayout.LayoutParams) authorView.getLayoutParams();
                        if (ellipsisCount > 0) {
                            authParams.setMargins(0, 0, AppUtils.dp(2.0F), 0);
                        } else {
                            authParams.setMargins(0, 0, AppUtils.dp(6.0F), 0);
                        }
                        authorView.setLayoutParams(authParams);

                    }

                }
            });
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {

                    AppJumper.jumpByBanner(NewsListAdapter.this.context, itemModel.jump_type, itemModel.jump_data);

                    //新闻点击量
                    HashMap<String, String> params = new HashMap<>();
                    params.put("newsID", itemModel.id);
                    Analytics.track("newsclick", params);
                    NewsStatus.shareEvent = "sharenewsclick";
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The returned type is the viewType that onCreateViewHolder branches on.
        return getData().get(position).type;
    }
}
