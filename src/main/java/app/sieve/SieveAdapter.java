/*
 * Lists filter options as text rows whose selected state is the isSelected flag on each
 * SieveInfo.NameValue in the base adapter's data. A tap flips that flag on the data object itself,
 * redraws every row and reports the option's ename to analytics, so several rows can be selected
 * at once. selectItem instead leaves one option selected before handing the list to the base
 * adapter. Collapsed mode caps the visible rows at six.
 */
package app.sieve;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.wiki.SieveInfo;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;
import app.collect.Analytics;
import app.listener.DebouncedClickListener;

public class SieveAdapter extends BaseRecyclerAdapter<SieveInfo.NameValue> {

    public Context context;
    public boolean collapsed = false;

    public SieveAdapter(Context mContext) {
        this.context = mContext;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only this adapter's own holder type is bound; onCreateViewHolder always creates that
        // type.
        if (holder instanceof SieveItemViewHolder) {
            ((SieveItemViewHolder) holder).bind(position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.siever_tv_item, parent, false);
        return new SieveItemViewHolder(itemView);
    }

    public class SieveItemViewHolder extends BaseViewHolder {
        public TextView itemText;

        public SieveItemViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.siever_item_tv);
        }

        @Override
        public void bind(int position) {
            // A null entry returns early, so the row keeps whatever text and state it was last
            // bound with.
            SieveInfo.NameValue value = SieveAdapter.this.getData().get(position);
            if (value == null) {
                return;
            }
            itemText.setText(TextUtils.isEmpty(value.cname) ? "" : value.cname);
            itemView.setSelected(value.isSelected);

            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // Changing the data object keeps the new state through rebinding, and anyone
                    // holding the same list sees it too. notifyDataSetChanged then redraws every
                    // row.
                    value.isSelected = !value.isSelected;
                    SieveAdapter.this.notifyDataSetChanged();

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("filtertype", value.ename);
                    Analytics.trackEvent("filtertypeclcik", hashMap);
                }
            });
        }
    }

    public void selectItem(List<SieveInfo.NameValue> list, int position) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // A negative position leaves every flag unchanged. Otherwise only that index ends up
        // selected: position 1 of three items gives false, true, false. A position past the end
        // clears them all.
        if (position >= 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i == position) {
                    list.get(i).isSelected = true;
                } else {
                    list.get(i).isSelected = false;
                }
            }
        }
        setData(list);
    }

    @Override
    public int getItemCount() {
        final int count = super.getItemCount();
        // With 10 items and collapsed set, 6 rows show; with 4 items, all 4 show either way.
        return count > 6 && collapsed ? 6 : count;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        notifyDataSetChanged();
    }
}
