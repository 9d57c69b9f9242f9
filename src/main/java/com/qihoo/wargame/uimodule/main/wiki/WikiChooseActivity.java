package com.qihoo.wargame.uimodule.main.wiki;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.search.before.FlowLayout;
import com.qihoo.wg.wotbox.an.R;

import java.util.LinkedList;

import app.sieve.SieveStore;
import base.BaseActivity;
import base.EventBus;

/**
 * Filter page of the garage ("filter_type" mycarport): the filter groups of the cached filter
 * options, each option a tile that is picked or not. Confirming tells the garage to load again
 * with the picked options; resetting unpicks them all.
 */
public class WikiChooseActivity extends BaseActivity {
    private LinkedList<SieveInfo> sieveList;
    private LinearLayout groupsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_wiki_choose);
        getTitleHelper().setTitle(getString(R.string.wiki_choose_title));
        groupsLayout = findViewById(R.id.ll_choose_groups);
        sieveList = SieveStore.getTitleList();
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
            EventBus.post("ACTION_MY_CARP_CHOOESE_DATA_UPDATE", new Bundle());
            finish();
        });
    }

    private void showGroups() {
        groupsLayout.removeAllViews();
        for (SieveInfo info : sieveList) {
            TextView title = (TextView) getLayoutInflater().inflate(R.layout.item_wiki_choose_title, groupsLayout, false);
            title.setText(info.cname);
            groupsLayout.addView(title);
            FlowLayout flow = new FlowLayout(this);
            for (SieveInfo.NameValue value : info.condition_list) {
                TextView option = (TextView) getLayoutInflater().inflate(R.layout.item_wiki_choose_option, flow, false);
                option.setText(value.cname);
                option.setSelected(value.isSelected);
                option.setOnClickListener(v -> {
                    value.isSelected = !value.isSelected;
                    v.setSelected(value.isSelected);
                });
                flow.addView(option);
            }
            groupsLayout.addView(flow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
