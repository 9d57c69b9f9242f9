/*
 * Shows live-room cards for the discover feed, capped at maxCount rows when that is positive.
 * onCreateViewHolder inflates each card and sizes its cover from the screen width. bind fills the
 * card from the DiscoverDataSubLive at that position and installs a debounced click listener. The
 * click jumps through AppJumper and logs an analytics event with the room id. The shared state is
 * the adapter's data list, read through getData(), and mContext.
 */
package app.discover.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.bean.discover.DiscoverDataSubLive;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.util.HashMap;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

import app.collect.Analytics;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.live.ui.LiveRoomHelper;
import app.util2.AppUtils;

public class DiscoverLiveAdapter extends BaseRecyclerAdapter<DiscoverDataSubLive> {

    public Context mContext;
    /**
     * Any value of zero or below means no cap; a positive value limits the rows shown but never
     * raises the count above the data size.
     */
    public int maxCount = -1;

    public DiscoverLiveAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof LiveItemHolder) {
            LiveItemHolder liveItemHolder = (LiveItemHolder) holder;
            liveItemHolder.bind(position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the view itself; viewType is
        // ignored, so every row uses this one layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.discover_live_child_layout, parent, false);
        LiveItemHolder liveItemHolder = new LiveItemHolder(view);
        return liveItemHolder;
    }

    @Override
    public int getItemCount() {
        // With maxCount 4, 10 items give 4 rows and 2 items give 2 rows; with maxCount -1, 10
        // items give 10 rows.
        int superCount = super.getItemCount();
        if (maxCount <= 0) {
            return superCount;
        } else {
            if (maxCount < superCount) {
                return maxCount;
            }
        }
        return superCount;
    }

    public class LiveItemHolder extends BaseViewHolder {
        public ImageView liveImage, headIcon, logo;
        public TextView viewCount, nickname, from, title;

        public LiveItemHolder(View itemView) {
            super(itemView);
            liveImage = itemView.findViewById(R.id.discover_live_img);
            headIcon = itemView.findViewById(R.id.discover_live_headicon);
            viewCount = itemView.findViewById(R.id.discover_live_viewcount);
            nickname = itemView.findViewById(R.id.discover_live_nickname);
            from = itemView.findViewById(R.id.discover_live_from);
            title = itemView.findViewById(R.id.discover_live_title);
            logo = itemView.findViewById(R.id.discover_video_logo);
            // Integer math runs left to right, so a 1080 px wide screen gives 1080*158/375 = 455,
            // then 455*88/155 = 258 px. Any Throwable, such as a failed cast of the params, is
            // swallowed and the layout's own height stays.
            try {
                // cover height follows the screen width
                int liveImageHeight = AppUtils.getScreenWidth(mContext) * 158 / 375 * 88 / 155;
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) liveImage.getLayoutParams();
                layout.height = liveImageHeight;
                liveImage.setLayoutParams(layout);
            } catch (Throwable throwable) {
            }
        }

        @Override
        public void bind(int position) {
            // Views are not reset before this check, so a skipped row keeps whatever text, images
            // and listener its last successful bind set.
            DiscoverDataSubLive item = getData().get(position);
            if (item != null && !TextUtils.isEmpty(item.room)) {


                long room;
                // A room id of zero or below returns before any view is written.
                room = LiveRoomHelper.parseRoomId(item);
                if (room <= 0){
                    return;
                }

                title.setText(TextUtils.isEmpty(item.room_name) ? "" : item.room_name);
                nickname.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
                from.setText(TextUtils.isEmpty(item.from) ? "" : item.from);
                // Only an exact match of this literal source gets the first logo and #FFB135.
                // Every other source, including an empty one, gets the viewer icon and #FF7C35.
                if ("斗鱼".equals(item.from)) {
                    logo.setImageResource(R.drawable.douyu_small_3x);
                    from.setTextColor(Color.parseColor("#FFB135"));
                } else {
                    logo.setImageResource(R.drawable.discover_live_viewer);
                    from.setTextColor(Color.parseColor("#FF7C35"));
                }
                viewCount.setText(!TextUtils.isEmpty(item.attention_counts) ? item.attention_counts : "");
                // The avatar is requested at 24 dp square, with the default avatar drawable as its
                // last argument.
                SmartImageLoader.getInstance().loadRound(headIcon, item.head_img, AppUtils.dp2px(24.0F), AppUtils.dp2px(24.0F), -1, R.drawable.me_default_avatar_icon);
                SmartImageLoader.getInstance().loadRound(liveImage, item.room_src, -1, -1, AppUtils.dp2px(6.0F));

                // The listener captures this room value and this item, so each bind replaces the
                // previous listener with one tied to the current data.
                long finalRoom = room;
                itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        // The jump runs before the event is logged; roomID is sent as the decimal
                        // string of the parsed id.
                        AppJumper.jumpByBanner(mContext, item.jump_type, item.jump_data);
                        HashMap<String, String> parameters = new HashMap<String, String>();
                        parameters.put("roomID", finalRoom + "");
                        Analytics.logEvent("roomclick", parameters);
                    }
                });
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same value, the current data size, so all rows share one view
        // type.
        return getData().size();
    }

}
