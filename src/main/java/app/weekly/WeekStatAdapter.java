/*
 * Binds weekly stat entries to rows inflated from weekly_7d_stat_item. Each row shows a title and
 * value, a trend drawn with a small and a large icon chosen by type, and an average line. bind
 * reads the entry at its position from the adapter's data list. Win-rate entries, and entries with
 * an empty cname, are shown as percentages.
 */
package app.weekly;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wargame.bean.week.WeekWn8Stat;
import com.qihoo.wg.wotbox.an.R;

import app.util2.AppUtils;
import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

public class WeekStatAdapter extends BaseRecyclerAdapter<WeekWn8Stat.ListInfo> {

    /**
     * Used only to get the inflater for new rows.
     */
    public Context context;

    public WeekStatAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof StatViewHolder) {
            ((StatViewHolder)holder).bind(position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.weekly_7d_stat_item, parent,
                false);

        return new StatViewHolder(view);
    }

    public class StatViewHolder extends BaseViewHolder {

        public ImageView trendLargeImage;

        public LinearLayout trendParent;
        public TextView trendSmallText;
        public ImageView trendSmallImage;
        public TextView trendSmallNum;

        public TextView argText;
        public TextView fightText;
        public TextView fightNumText;

        public StatViewHolder(View v) {
            super(v);

            trendLargeImage = (ImageView) v.findViewById(R.id.stat_trend_large_img);
            trendParent = (LinearLayout) v.findViewById(R.id.wn8_7d_stat_trend_parent);
            trendSmallText = (TextView) v.findViewById(R.id.trend_small_text);
            trendSmallImage = (ImageView) v.findViewById(R.id.trend_small_img);
            trendSmallNum = (TextView) v.findViewById(R.id.trend_small_num);
            argText = (TextView) v.findViewById(R.id.stat_arg_tv);
            fightText = (TextView) v.findViewById(R.id.wn8_7d_stat_fight);
            fightNumText = (TextView) v.findViewById(R.id.wn8_7d_stat_fightnum);
            // The number style is applied once when the holder is created, and it persists across
            // rebinds.
            AppUtils.applyNumberStyle(fightNumText);
        }

        @Override
        public void bind(int position) {
            WeekWn8Stat.ListInfo data = getData().get(position);
            // A null entry returns before any view is set, so a recycled row keeps its previous
            // contents.
            if (data == null) {
                return;
            }

            //title
            fightText.setText(TextUtils.isEmpty(data.cname) ? "-" : data.cname);
            fightNumText.setText(TextUtils.isEmpty(data.num) ? "-" : "" + data.num);

            //trend
            WeekWn8Stat.Trend trend = data.trend;
            // INVISIBLE rather than GONE keeps the trend's space, so rows stay aligned when a
            // trend is missing or has an empty num or type.
            if (trend == null
                || TextUtils.isEmpty(trend.num) || TextUtils.isEmpty(trend.type)) {
                trendParent.setVisibility(View.INVISIBLE);
                trendLargeImage.setVisibility(View.INVISIBLE);
            } else {
                trendParent.setVisibility(View.VISIBLE);
                trendLargeImage.setVisibility(View.VISIBLE);

                // The small text is reset on each bind because holders are recycled.
                trendSmallText.setText("");
                trendSmallNum.setText("" + trend.num);

                // 名称为空或胜率时按百分比显示
                if ("".equals(data.cname) || "win_rate".equals(data.name)) {
                    // For example, a win_rate entry with num "52.3" and trend num "1.2" shows
                    // "52.3%" and "1.2%"; an empty num shows "" instead of "-".
                    trendSmallNum.setText(trend.num + "%");
                    fightNumText.setText(TextUtils.isEmpty(data.num) ? "" : data.num + "%");
                }

                //小体积
                String t = trend.type;
                // Type "0" clears the small text and number and shows the equal icons. "-1" and
                // "1" pick the lower and upper icons. Any other type hides the trend the same way
                // a missing trend does.
                if ("0".equals(t)) {
                    trendSmallText.setText("");
                    trendSmallNum.setText("");
                    trendSmallImage.setImageResource(R.drawable.week_equal_small_3x);

                    //大体积
                    trendLargeImage.setImageResource(R.drawable.week_equal_3x);
                } else if ("-1".equals(t)) {
                    trendSmallImage.setImageResource(R.drawable.week_lower_small_3x);
                    trendLargeImage.setImageResource(R.drawable.week_lower_3x);
                } else if ("1".equals(t)) {
                    trendSmallImage.setImageResource(R.drawable.week_upper_small_3x);
                    trendLargeImage.setImageResource(R.drawable.week_upper_3x);
                } else {
                    trendParent.setVisibility(View.INVISIBLE);
                    trendLargeImage.setVisibility(View.INVISIBLE);
                }
            }

            //arg
            WeekWn8Stat.Avg avg = data.avg;
            // The average line is blank when the average or its num is missing.
            if (avg == null || TextUtils.isEmpty(avg.num)) {
                argText.setText("");
            } else {
                if (TextUtils.isEmpty(avg.cname)) {
                    // The entry's own cname is replaced with "" so the text below never prints
                    // "null".
                    avg.cname = "";
                }

                float avgNum = 0;
                try {
                    // An unparseable num leaves avgNum at 0, so 0 is what gets formatted.
                    avgNum = Float.parseFloat(avg.num);
                } catch (Exception e) {
                }
                // Two decimal places, then a space and the unit name.
                argText.setText(AppUtils.formatDecimal(avgNum, 2) + " " + avg.cname);
            }

            // name为空时平均值不保留小数
            if ("".equals(data.name)) {
                // When the entry's name is an empty string, this block overwrites the text just
                // set, re-parsing the value and formatting it with 0 digits.
                if (avg == null || TextUtils.isEmpty(avg.num)) {
                    argText.setText("");
                } else {
                    if (TextUtils.isEmpty(avg.cname)) {
                        avg.cname = "";
                    }

                    float avgNum = 0;
                    try {
                        avgNum = Float.parseFloat(avg.num);
                    } catch (Exception e) {

                    }
                    argText.setText(AppUtils.formatNumber(avgNum, 0) + " " + avg.cname);
                }
            }
        }
    }
}
