/*
 * Binds weekly usage entries to two-text rows inflated from weekly_7d_used_item: a name, and a
 * number with "-" shown for empty values. Win-rate entries, and entries with an empty cname, show
 * the number as a percentage.
 */
package app.weekly;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wargame.bean.week.WeekWn8Used;
import com.qihoo.wg.wotbox.an.R;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

public class WeekUsedAdapter extends BaseRecyclerAdapter<WeekWn8Used.ListInfo> {

    public Context context;

    public WeekUsedAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof UsedViewHolder) {
            ((UsedViewHolder)holder).bind(position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.weekly_7d_used_item, parent,
                false);

        return new UsedViewHolder(view);
    }

    public class UsedViewHolder extends BaseViewHolder {

        public TextView nameText;
        public TextView numText;

        public UsedViewHolder(View v) {
            super(v);

            nameText = (TextView) v.findViewById(R.id.wn8_7d_used_name);
            numText = (TextView) v.findViewById(R.id.wn8_7d_used_num);
        }

        @Override
        public void bind(int position) {
            WeekWn8Used.ListInfo data = getData().get(position);
            // A null entry returns before any text is set, so a recycled row keeps its previous
            // name and number.
            if (data == null) {
                return;
            }

            nameText.setText(TextUtils.isEmpty(data.cname) ? "-" : data.cname);
            numText.setText(TextUtils.isEmpty(data.num) ? "-" : "" + data.num);

            // 名称为空或胜率时按百分比显示
            if ("".equals(data.cname) || "win_rate".equals(data.name)) {
                // For example, a win_rate entry with num "48" shows "48%"; with an empty num it
                // shows "" instead of the "-" set above. An empty cname triggers the same percent
                // format, while the name itself still shows "-".
                numText.setText(TextUtils.isEmpty(data.num) ? "" : data.num + "%");
            }
        }
    }
}
