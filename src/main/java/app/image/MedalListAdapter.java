/*
 * Shows achievement medals in a RecyclerView. onCreateViewHolder inflates one medal_list_item per
 * row, and onBindViewHolder passes the position to MedalViewHolder.bind, which fills the icon and
 * mark text from the adapter's data and sets a click that opens AchievementInfoActivity with the
 * whole list.
 */
package app.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.bean.AchievementInfo;
import com.qihoo.wargame.uimodule.main.me.AchievementInfoActivity;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;
import app.listener.DebouncedClickListener;
import app.ui.ToastHelper;
import app.util2.AppUtils;

public class MedalListAdapter extends BaseRecyclerAdapter<AchievementInfo> {

    /**
     * Used both to inflate rows and to start the detail screen.
     */
    public Context context;

    public MedalListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Inner (non-static) class, so bind can read the adapter's getData() and context.
     */
    public class MedalViewHolder extends BaseViewHolder {

        public ImageView icon;
        public TextView markView;

        public MedalViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image_view);
            markView = view.findViewById(cn.jzvd.R.id.text);
        }

        @Override
        public void bind(final int position) {
            // A null entry is skipped without binding anything.
            final AchievementInfo infoBean = getData().get(position);
            if (infoBean == null) {
                return;
            }
            // A null value or "0" (any case) gets the grayscale tag, set before loadRound runs;
            // the else branch clears it so a recycled view keeps no gray tag from an earlier item.
            if (infoBean.value == null || "0".equalsIgnoreCase(infoBean.value)) {
                // 奖章灰色
                icon.setTag(R.id.grayscale, SmartImageLoader.GRAYSCALE);
            } else {
                icon.setTag(R.id.grayscale, null);
            }

            SmartImageLoader.getInstance().loadRound(icon, infoBean.icon, AppUtils.dpToPx(50), AppUtils.dpToPx(50), 15);
            markView.setText(infoBean.mark);
            // The first four items get extra top margin
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            // Both branches set the margin because recycled views keep their old layout params;
            // example: position 2 gets 20dp, position 4 gets 0.
            if (position == 0 || position == 1 || position == 2 || position == 3) {
                layoutParams.topMargin = AppUtils.dpToPx(20);
            } else {
                layoutParams.topMargin = AppUtils.dpToPx(0);
            }
            icon.setLayoutParams(layoutParams);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    // With no network the tap only shows a toast.
                    if (!AppUtils.isNetworkAvailable()) {
                        ToastHelper.showToastRes(R.string.yangxi_netmsg);
                        return;
                    }
                    // position is the value captured when this row was bound.
                    AchievementInfoActivity.start(context, getData(), position);
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only MedalViewHolder instances are bound; any other holder is left as it is.
        if (holder instanceof MedalViewHolder) {
            ((MedalViewHolder) holder).bind(position);
        }
    }

    @Override
    public MedalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.medal_list_item, parent, false);
        return new MedalViewHolder(view);
    }
}
