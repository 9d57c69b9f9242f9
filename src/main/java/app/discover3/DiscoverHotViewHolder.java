/*
 * Shows one feed row of hot topics: a header with an optional title and an optional jump button,
 * above a horizontal list fed by one topic adapter that the holder keeps. The constructor sets up
 * the list's layout, spacing and adapter once. bind(pos) reads the DiscoverData at that position
 * from the shared DiscoverAdapter and marks it with isOnBind. It fills the header and list only
 * when the item has hot_talk entries, and picks the header's top margin from the type of the item
 * just above.
 */
package app.discover3;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.bean.discover.DiscoverData;
import com.qihoo.wargame.uimodule.main.discover.topic.DiscoverHotTopic;
import com.qihoo.wargame.uimodule.main.news.NewsStatus;
import com.qihoo.wg.wotbox.an.R;

import app.collect.Analytics;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;
import discover2.DiscoverAdapter;
import app.base.BaseViewHolder;
import config.ClanTabConfig;

import java.util.ArrayList;

public class DiscoverHotViewHolder extends BaseViewHolder {

    public RelativeLayout topView;
    public TextView titleView;
    public TextView allButton;
    public RecyclerView hotRecycler;

    public Context context;
    public DiscoverAdapter adapter;
    public DiscoverHotTopicAdapter hotTopicAdapter;
    /**
     * The data item last bound here; together with the item's isOnBind flag it lets bind skip an
     * item this holder already shows.
     */
    private DiscoverData boundData;

    public DiscoverHotViewHolder(Context ctx, DiscoverAdapter adapter, View view){
        super(view);

        this.context = ctx;
        this.adapter = adapter;

        titleView = view.findViewById(R.id.tank_title);
        allButton = view.findViewById(R.id.tank_all);
        topView = view.findViewById(R.id.top_view);

        hotRecycler = view.findViewById(R.id.recycler_view2);
        hotRecycler.setBackgroundColor(Color.TRANSPARENT);
        hotRecycler.setPadding(AppUtils.dp2px(0), AppUtils.dp2px(0), AppUtils.dp2px(0), AppUtils.dp2px(0));
        hotRecycler.setLayoutManager(new LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false));
        // Adds the spacing decoration only when the list has none, so the spacing is not applied
        // twice.
        if (hotRecycler.getItemDecorationCount() == 0) {
            hotRecycler.addItemDecoration(new DiscoverAdapter.ItemSpacingDecoration());
        }
        // One topic adapter per holder, reused on every bind and given the new items each time.
        hotTopicAdapter = new DiscoverHotTopicAdapter(ctx);

    }

    @Override
    public void bind(int pos) {
        // A holder that already shows this data item returns at once while isOnBind stays
        // true.
        if (adapter.getData().get(pos).isOnBind && boundData == adapter.getData().get(pos)) {
            return ;
        }
        adapter.getData().get(pos).isOnBind = true;
        boundData = adapter.getData().get(pos);

        DiscoverData discoverData = adapter.getData().get(pos);
        // 热门话题
        ArrayList<DiscoverHotTopic> items = discoverData.hot_talk;
        // With null or empty hot_talk nothing below runs, so the header and list keep whatever an
        // earlier bind left, though the item is still marked bound.
        if(items != null && items.size() > 0){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topView.getLayoutParams();
            // Positions 0 and 1 keep their current margins. Further down, an item right after an
            // "ai_comment" row gets no top gap: for pos 3 after such a row the margins become 20,
            // 0, 20, 10 dp; otherwise the top margin is 20 dp.
            if (pos > 1) {
                if (adapter.getData().get(pos - 1).data_type.equals("ai_comment")) {
                    params.setMargins(AppUtils.dp2px(20), AppUtils.dp2px(0), AppUtils.dp2px(20), AppUtils.dp2px(10));
                } else {
                    params.setMargins(AppUtils.dp2px(20), AppUtils.dp2px(20), AppUtils.dp2px(20), AppUtils.dp2px(10));
                }
            }
            topView.setLayoutParams(params);
            if (!TextUtils.isEmpty(discoverData.data_title)) {
                titleView.setText(discoverData.data_title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setText("");
                titleView.setVisibility(View.GONE);
            }
            // The button shows only when there is jump text. Its click follows the item's
            // jump_type and jump_data, logs the event, and updates NewsStatus.shareEvent and
            // ClanTabConfig.
            if (discoverData.jump_text.isEmpty()) {
                allButton.setVisibility(View.GONE);
            } else {
                allButton.setText(discoverData.jump_text);
                allButton.setVisibility(View.VISIBLE);
                allButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        AppJumper.jumpByBanner(context, discoverData.jump_type, discoverData.jump_data);
                        Analytics.onEvent("alltanksclick");
                        NewsStatus.shareEvent = "rankshareclick";
                        ClanTabConfig.update(context);
                    }
                });
            }
            // The adapter is set again on every bind, before the items are replaced.
            hotRecycler.setAdapter(hotTopicAdapter);
            hotTopicAdapter.setItems(items);
        }

    }
}
