/*
 * Shows a horizontal strip of top-streamer cards, each sized to a fraction of the screen width.
 * The holder constructor sizes the card and starts its looping "going" animation once. bind clears
 * the card, then parses the item's room string and refills the card only when the id is positive.
 * A debounced click jumps through AppJumper and logs a streamer-click event with that id. The item
 * data comes from the adapter's list, read through getData().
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

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wargame.bean.discover.DiscoverDataSubLive;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.util.HashMap;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

import app.collect.Analytics;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;

public class LiveHeadAdapter extends BaseRecyclerAdapter<DiscoverDataSubLive> {

    public Context mContext;

    public LiveHeadAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders of any other type are ignored.
        if (holder instanceof LiveHeadHolder) {
            LiveHeadHolder liveHeadHolder = (LiveHeadHolder) holder;
            liveHeadHolder.bind(position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, so every card inflates the same layout without attaching it to the
        // parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.discover_live_head_item_layout, parent, false);
        LiveHeadHolder liveHeadHolder = new LiveHeadHolder(view);
        return liveHeadHolder;
    }

    public class LiveHeadHolder extends BaseViewHolder {
        public RelativeLayout parentLayout;
        public ImageView headIcon, logo;
        public TextView viewCount, nickname, from;
        public LottieAnimationView goingIcon;

        public LiveHeadHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.real_parent);
            goingIcon = itemView.findViewById(R.id.discover_live_head_isgoing);
            headIcon = itemView.findViewById(R.id.discover_live_head_headicon);
            viewCount = itemView.findViewById(R.id.discover_live_head_viewcount);
            nickname = itemView.findViewById(R.id.discover_live_head_nickname);
            from = itemView.findViewById(R.id.discover_live_head_from);
            logo = itemView.findViewById(R.id.discover_live_viewcount_logo);
            // The card width is screenWidth*136/375 in integer math, so a 1080 px screen gives
            // 146880/375 = 391 px. The cast requires real_parent's params to be
            // RecyclerView.LayoutParams.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) parentLayout.getLayoutParams();
            lp.width = AppUtils.getScreenWidth(mContext) * 136 / 375;
            parentLayout.setLayoutParams(lp);
            // The animation starts once per holder, not once per bind; bind only sets its
            // visibility.
            goingIcon.playAnimation();
        }

        @Override
        public void bind(int position) {
            // The card is cleared first; null items and items with an empty room stay blank.
            DiscoverDataSubLive item = getData().get(position);
            itemView.setOnClickListener(null);
            nickname.setText("");
            from.setText("");
            viewCount.setText("");
            // The default avatar is shown until a valid item's image loads over it.
            headIcon.setImageResource(R.drawable.me_default_avatar_icon);
            if (item != null && !TextUtils.isEmpty(item.room)) {
                long room = -1;
                // A malformed or overflowing string, such as "12a", throws here; the exception is
                // swallowed and room stays -1.
                try {
                    room = Long.parseLong(item.room);
                } catch (Exception e) {
                }
                // Any id of zero or below returns early, leaving the cleared card without a
                // listener.
                if (room <= 0) {
                    return;
                }

                nickname.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
                from.setText(TextUtils.isEmpty(item.from) ? "" : item.from);
                // Only an exact match of this literal gets the first hot logo and #FFB135; every
                // other source gets the other logo and #FF7C35. Both branches show the same count
                // text.
                if ("斗鱼".equals(item.from)) {
                    String countNumText = !TextUtils.isEmpty(item.attention_counts) ? item.attention_counts : "";
                    logo.setImageResource(R.drawable.douyu_hot_3x);

                    from.setTextColor(Color.parseColor("#FFB135"));
                    viewCount.setText(countNumText);
                } else {
                    String countNumText = !TextUtils.isEmpty(item.attention_counts) ? item.attention_counts : "";
                    logo.setImageResource(R.drawable.huya_hot_3x);
                    viewCount.setText(countNumText);
                    from.setTextColor(Color.parseColor("#FF7C35"));
                }


                SmartImageLoader.getInstance().loadRound(headIcon, item.head_img, AppUtils.dp2px(24.0F), AppUtils.dp2px(24.0F), -1, R.drawable.me_default_avatar_icon);
                // The icon is set VISIBLE only for valid items and is never hidden in this class.
                goingIcon.setVisibility(View.VISIBLE);
                long finalRoom = room;
                itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        AppJumper.jumpByBanner(mContext, item.jump_type, item.jump_data);
                        HashMap<String, String> parameters = new HashMap<String, String>();
                        // The room id is logged under the key streamerUID with the event name
                        // topstreamerclick.
                        parameters.put("streamerUID", finalRoom + "");
                        Analytics.logEvent("topstreamerclick", parameters);
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position returns the data size, so all cards share one view type.
        return getData().size();
    }
}
