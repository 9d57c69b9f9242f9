/*
 * Binds a list of news models to RecyclerView rows, choosing a video row for type 2 and a text row
 * for every other type. Each holder fills title, time, read count and author from the model. It
 * also installs a debounced click listener that jumps to "cmsdetail" with the model's appurl
 * through AppJumper. Video rows drive a GameVideoView on top of the Jzvd player, whose static
 * state the adapter consults when a row detaches and when pauseVideos walks the holders of the
 * RecyclerView passed to the constructor.
 */
package app.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import cn.jzvd.Jzvd;

import com.qihoo.wargame.uimodule.main.news.NewsListItemModel;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wargame.videoplayer.GameVideoView;
import com.qihoo.wargame.videoplayer.VideoMediaExo;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util2.AppUtils;
import app.util2.ListUtils;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;

import adapter.BaseAdapter2;
import app.base.BaseViewHolder;

import kotlin.text.StringsKt;

public final class NewsListAdapter extends BaseAdapter2<NewsListItemModel> {

    /**
     * Used for inflating rows and, through contextOf, for navigation and Glide loads.
     */
    @NotNull
    public Context context;

    /**
     * Kept so pauseVideos can look up the holders currently bound to positions.
     */
    @NotNull
    public final RecyclerView recyclerView;

    /**
     * Returns the model's own type, or 0 when the data list or the item at position is null; the
     * value feeds onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        List<NewsListItemModel> dataList = getData();
        if (dataList != null) {
            NewsListItemModel model = dataList.get(position);
            if (model != null) {
                return model.type;
            }
        }
        return 0;
    }

    @Override
    @NotNull
    public BaseViewHolder<NewsListItemModel> onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        BaseViewHolder<NewsListItemModel> viewHolder;
        // Only 2 selects the video layout; 0 and any other value, such as 1 or 7, get the text
        // layout and TextViewHolder, so an unrecognised type still renders as text.
        if (viewType == 2) {
            View view = LayoutInflater.from(this.context).inflate(
                R.layout.item_wiki_guide_news_video, viewGroup, false);
            viewHolder = new VideoViewHolder(this.context, view);
        } else if (viewType != 0) {
            View view = LayoutInflater.from(this.context).inflate(
                R.layout.item_wiki_guide_news_text, viewGroup, false);
            viewHolder = new TextViewHolder(this.context, view);
        } else {
            View view = LayoutInflater.from(this.context).inflate(
                R.layout.item_wiki_guide_news_text,viewGroup, false);
            viewHolder = new TextViewHolder(this.context, view);
        }
        return  viewHolder;
    }

    /**
     * releaseAllVideos takes no holder, so it is only called when the detached row holds the
     * current Jzvd player.
     */
    @Override
    public void onViewDetachedFromWindow(@NotNull BaseViewHolder baseViewHolder) {
        super.onViewDetachedFromWindow(baseViewHolder);
        if (baseViewHolder instanceof VideoViewHolder
                && Jzvd.CURRENT_JZVD == ((VideoViewHolder) baseViewHolder).videoView) {
            Jzvd.releaseAllVideos();
        }
    }

    /**
     * Visits every adapter position, but findViewHolderForAdapterPosition returns null for rows
     * not currently laid out, so only attached VideoViewHolders receive pauseVideo.
     */
    public final void pauseVideos() {
        int itemCount = getItemCount();
        for (int position = 0; position < itemCount; position++) {
            RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).pauseVideo();
            }
        }
    }

    public NewsListAdapter(@NotNull Context context, @NotNull RecyclerView recyclerView) {
        super(context);
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * Text row whose views are looked up in the constructor and may be null if the layout lacks an
     * id, hence the null checks in bind.
     */
    public final class TextViewHolder extends BaseViewHolder<NewsListItemModel> {
        @Nullable
        public TextView authorView;
        @Nullable
        public TextView commentCountView;
        @Nullable
        public ImageView imageView;
        @Nullable
        public TextView timeView;
        @Nullable
        public TextView titleView;

        @Override
        public void bind(@NotNull NewsListItemModel newsListItemModel, int position) {
            // The image is shown only when picurl has at least one entry and the first one is
            // non-empty; otherwise it is made INVISIBLE, which keeps its layout space.
            if (!ListUtils.isEmpty(newsListItemModel.picurl)) {
                if (TextUtils.isEmpty(newsListItemModel.picurl.get(0))) {
                    if (this.imageView != null) {
                        this.imageView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (this.imageView != null) {
                        this.imageView.setVisibility(View.VISIBLE);
                    }
                    // Only the first picture URL is used; the corner radius is 3 dp converted to
                    // pixels by AppUtils.dp2px.
                    SmartImageLoader.getInstance().loadRound(
                        this.imageView, newsListItemModel.picurl.get(0), -1, -1, AppUtils.dp2px(3.0f),
                        R.drawable.news_item_img_round_bg);
                }
            } else {
                if (this.imageView != null) {
                    this.imageView.setVisibility(View.INVISIBLE);
                }
            }
            if (this.titleView != null) {
                this.titleView.setText(newsListItemModel.title);
            }
            if (this.timeView != null) {
                this.timeView.setText(newsListItemModel.trantime);
            }

            if (this.timeView != null) {
                this.timeView.setText(newsListItemModel.trantime);
            }
            if (this.commentCountView != null) {
                // read_counts is concatenated unparsed; a null value shows as 0 in front of the
                // suffix.
                this.commentCountView.setText((newsListItemModel.read_counts != null
                    ? newsListItemModel.read_counts : "0") + "\u9605\u8bfb");
            }

            if (this.authorView != null) {
                // A null auth falls back to a fixed label; an empty string is shown as is.
                this.authorView.setText( newsListItemModel.auth !=null? newsListItemModel.auth : "\u8f66\u8bc4");
            }
            // A new listener is set on every bind, so a recycled row always opens the item it was
            // last bound to.
            itemView.setOnClickListener(new TextItemClickListener(NewsListAdapter.this, newsListItemModel));
        }

        /**
         * Holds the adapter and item captured at bind time; DebouncedClickListener calls
         * onThrottledClick, which resolves the context through contextOf.
         */
        public final class TextItemClickListener extends DebouncedClickListener {

            public final NewsListAdapter adapter;

            public final NewsListItemModel item;

            public TextItemClickListener(NewsListAdapter newsListAdapter,
                NewsListItemModel newsListItemModel) {
                adapter = newsListAdapter;
                item = newsListItemModel;
            }

            @Override
            public void onThrottledClick(@NotNull View view) {
                AppJumper.jump(contextOf(adapter), "cmsdetail", item.appurl);
            }
        }

        public TextViewHolder(@NotNull Context context, @NotNull View view) {
            super(context, view);
            this.titleView = (TextView) view.findViewById(R.id.news_title);
            this.timeView = (TextView) view.findViewById(R.id.news_time);
            this.imageView = (ImageView) view.findViewById(R.id.news_img);
            this.authorView = (TextView) view.findViewById(R.id.news_from_author);
            this.commentCountView = (TextView) view.findViewById(R.id.news_comment_count);
        }
    }

    public final class VideoViewHolder extends BaseViewHolder<NewsListItemModel> {
        @NotNull
        public GameVideoView videoView;
        @Nullable
        public TextView authorView;
        @Nullable
        public TextView commentCountView;
        @Nullable
        public TextView timeView;
        @Nullable
        public TextView titleView;

        /**
         * The pause call is static and receives nothing from this holder; any exception it throws
         * is ignored.
         */
        public final void pauseVideo() {
            try {
                Jzvd.goOnPlayOnPause();
            } catch (Exception e) {
            }
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(@NotNull NewsListItemModel newsListItemModel, int position) {
            if (this.titleView != null) {
                this.titleView.setText(newsListItemModel.title);
            }
            // The first picture URL overwrites videoCover on the model itself. When picurl is null
            // or empty, the model keeps whatever cover it already had, and that cover is then used
            // for setVideoInfo and the poster.
            List<String> list = newsListItemModel.picurl;
            if (list != null && list.size() > 0) {
                newsListItemModel.videoCover = newsListItemModel.picurl.get(0);
            }
            this.videoView.setVideoInfo(
                newsListItemModel.appvideourl,
                newsListItemModel.videoCover,
                newsListItemModel.title);

            // Below Android M the player is set up without a media class; from M on VideoMediaExo
            // is passed as the engine class.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                this.videoView.setUp(
                    newsListItemModel.appvideourl, newsListItemModel.title, 0);
            } else {
                this.videoView.setUp(
                    newsListItemModel.appvideourl, newsListItemModel.title, 0,
                    VideoMediaExo.class);
            }

            // The cover is loaded as a bitmap, center-cropped, then rounded with radius 3, which
            // Glide's RoundedCorners reads as pixels; the same drawable serves as placeholder and
            // error image.
            com.bumptech.glide.Glide.with(contextOf(NewsListAdapter.this)).asBitmap().load(newsListItemModel.videoCover).transform(
                    new CenterCrop(),new RoundedCorners(3))
                    .placeholder(R.drawable.news_item_img_round_bg).error(R.drawable.news_item_img_round_bg)
                    .into(this.videoView.posterImageView);

            if (this.titleView != null) {
                this.titleView.setText(newsListItemModel.title);
            }
            itemView.setOnClickListener(new VideoItemClickListener(NewsListAdapter.this, newsListItemModel));

            if (this.timeView != null) {
                this.timeView.setText(newsListItemModel.trantime);
            }
            if (this.commentCountView != null) {
                // Shows 0 unless read_counts is non-null, isBlank rejects it, and toIntOrNull returns an
                // Integer.
                int readCount = 0;
                // For example "12" gives 12, " " gives 0 through isBlank, and "1.2k" gives 0
                // because toIntOrNull returns null, whereas a text row would show "1.2k"
                // unchanged.
                String readCounts = newsListItemModel.read_counts;
                if (readCounts != null) {
                    if (StringsKt.isBlank(readCounts)) {
                        readCounts = null;
                    }
                    if (readCounts != null) {
                        Integer parsed = StringsKt.toIntOrNull(readCounts);
                        if (parsed != null) {
                            readCount = parsed;
                        }
                    }
                }
                this.commentCountView.setText(readCount + "\u9605\u8bfb");
            }

            if (this.authorView != null) {
                this.authorView.setText( newsListItemModel.auth !=null? newsListItemModel.auth : "\u8f66\u8bc4");
            }
        }

        /**
         * Same behaviour as the text row's listener: opens "cmsdetail" with the appurl of the item
         * captured when the row was bound.
         */
        public final  class VideoItemClickListener extends DebouncedClickListener {

            public final NewsListAdapter adapter;

            public final NewsListItemModel item;

            public VideoItemClickListener(NewsListAdapter newsListAdapter,
                NewsListItemModel newsListItemModel) {
                adapter = newsListAdapter;
                item = newsListItemModel;
            }

            @Override
            public void onThrottledClick(@NotNull View view) {
                AppJumper.jump(contextOf(adapter), "cmsdetail", item.appurl);
            }
        }

        public VideoViewHolder(@NotNull Context context, @NotNull View view) {
            super(context, view);
            this.videoView = (GameVideoView) view.findViewById(R.id.gameVideoView);
            this.titleView = (TextView) view.findViewById(R.id.news_title);
            this.timeView = (TextView) view.findViewById(R.id.news_time);
            this.authorView = (TextView) view.findViewById(R.id.news_from_author);
            this.commentCountView = (TextView) view.findViewById(R.id.news_comment_count);
        }
    }

    /**
     * Static accessor for the adapter's context, used by both click listeners and the Glide
     * request in video rows.
     */
    public static final Context contextOf(NewsListAdapter adapter) {
        return adapter.context;
    }
}
