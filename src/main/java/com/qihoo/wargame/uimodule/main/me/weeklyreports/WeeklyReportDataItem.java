/*
 * Wraps one weekly-report configuration entry and turns it into a list row. getView reuses or
 * inflates the row layout, caches a ViewHolder in the view's tag, and has the holder bind the
 * entry's title, logo image and click behaviour. A click opens the configured jump target and
 * records an analytics event.
 */
package com.qihoo.wargame.uimodule.main.me.weeklyreports;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.qihoo.wargame.sysinit.sysconfig.SysConfigDataWeekly;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import app.jump.AppJumper;
import com.qihoo.wargame.uimodule.main.news.NewsStatus;
import app.collect.Analytics;

@Keep()
public class WeeklyReportDataItem {

    public SysConfigDataWeekly mWeeklyConfig = null;
    public Context mContext;

    public boolean fastDismissAllowed = true;
    public int swipeDir = 0x0F;
    public int dismissDir   = 0x0F;
    public int maxRotation = 8;

    public WeeklyReportDataItem(Context context, SysConfigDataWeekly config) {
        mContext = context;
        this.mWeeklyConfig = config;
    }

    /**
     * 复用view和holder，再绑定数据
     */
    public View getView(View view, ViewGroup parent){
        if (view == null) {
            view = View.inflate(mContext, R.layout.weekly_report_item, null);
        }
        // The holder lives in the view's tag, so a recycled row skips the findViewById lookups; a
        // view passed in without a tag gets a fresh holder.
        ViewHolder holder = (ViewHolder) view.getTag();
        if(holder == null){
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        holder.bindData(mWeeklyConfig);
        return view;
    }

    public class ViewHolder {

        public ImageView weeklyImage = null;
        public TextView timeText = null;
        public View rootView = null;

        public ViewHolder(View view) {
            weeklyImage = view.findViewById(R.id.weekly_img);
            timeText = view.findViewById(R.id.me_weekly_time);
            rootView = view.findViewById(R.id.me_card_item_root);
        }

        /**
         * Binding is skipped entirely when the config or any of the three views is missing, so a
         * layout without one of these ids leaves the row with no text, image or click listener.
         */
        public void bindData(final SysConfigDataWeekly config) {
            if (config == null) {
                return;
            } else if (timeText == null) {
                return;
            } else if (weeklyImage == null) {
                return;
            } else if (rootView == null) {
                return;
            }
            // A new listener is set on every bind, replacing the one from the row's previous
            // entry, and it captures this config.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click does nothing unless both jump_type and jump_data are non-empty; only
                    // then are the analytics event sent and NewsStatus.shareEvent set.
                    if (!TextUtils.isEmpty(config.jump_type) && !TextUtils.isEmpty(config.jump_data)) {
                        AppJumper.jumpByBanner(mContext, config.jump_type, config.jump_data);
                        Analytics.onEvent("weeklyreportclick");
                        NewsStatus.shareEvent = "shareweeklyreportsclick";
                    }
                }
            });
            timeText.setText(config.title);
            // With an empty logo the image view shows empty_weekly, which is also the loader's
            // fallback image.
            if (!TextUtils.isEmpty(config.logo)) {
                SmartImageLoader.getInstance().loadCenterInside(weeklyImage, config.logo, -1, -1, R.drawable.empty_weekly);
            } else {
                weeklyImage.setImageResource(R.drawable.empty_weekly);
            }
        }
    }
}
