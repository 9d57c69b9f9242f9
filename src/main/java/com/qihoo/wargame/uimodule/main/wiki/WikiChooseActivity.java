package com.qihoo.wargame.uimodule.main.wiki;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wg.wotbox.an.R;

import java.util.LinkedList;

import app.sieve.SieveAdapter;
import app.sieve.SieveStore;
import base.BaseActivity;
import base.EventBus;

/**
 * Filter page of a list, by "filter_type": the garage (mycarport, the title list), the tank list
 * (tank, the choose list) and the ship list (ship, the filter list). Each filter group lists its
 * options through a SieveAdapter, where a tap picks or unpicks one. Confirming tells that list to
 * load again with the picked options; resetting unpicks them all.
 */
public class WikiChooseActivity extends BaseActivity {
    private LinkedList<SieveInfo> sieveList;
    private String updateAction;
    private LinearLayout groupsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_wiki_choose);
        getTitleHelper().setTitle(getString(R.string.wiki_choose_title));
        groupsLayout = findViewById(R.id.ll_choose_groups);
        String filterType = getIntent().getStringExtra("filter_type");
        if ("tank".equals(filterType)) {
            sieveList = SieveStore.getChooseList();
            updateAction = "ACTION_WIKI_DATA_UPDATE";
        } else if ("ship".equals(filterType)) {
            sieveList = SieveStore.getFilterList();
            updateAction = "ACTION_SHIP_WIKI_DATA_UPDATE";
        } else {
            sieveList = SieveStore.getTitleList();
            updateAction = "ACTION_MY_CARP_CHOOESE_DATA_UPDATE";
        }
        showGroups();
        findViewById(R.id.tv_choose_reset).setOnClickListener(v -> {
            for (SieveInfo info : sieveList) {
                for (SieveInfo.NameValue value : info.condition_list) {
                    value.isSelected = false;
                }
            }
            showGroups();
        });
        findViewById(R.id.tv_choose_confirm).setOnClickListener(v -> {
            EventBus.post(updateAction, new Bundle());
            finish();
        });
    }

    private void showGroups() {
        groupsLayout.removeAllViews();
        for (SieveInfo info : sieveList) {
            TextView title = (TextView) getLayoutInflater().inflate(R.layout.item_wiki_choose_title, groupsLayout, false);
            title.setText(info.cname);
            groupsLayout.addView(title);
            RecyclerView options = new RecyclerView(this);
            options.setLayoutManager(new GridLayoutManager(this, 3));
            options.setNestedScrollingEnabled(false);
            SieveAdapter adapter = new SieveAdapter(this);
            adapter.setData(info.condition_list);
            options.setAdapter(adapter);
            groupsLayout.addView(options, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
