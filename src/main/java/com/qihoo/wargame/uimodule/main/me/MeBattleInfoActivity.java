/*
 * Hosts BattleInfoFragment as the only page of a TabPagerAdapter. It hands the fragment the
 * launching intent's extras with isMyself forced to false and leaves the title blank.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.os.Bundle;

import com.qihoo.wg.wotbox.an.R;

import base.BaseActivity;
import app.common.lib.pager.TabPagerAdapter;
import app.common.lib.ui.profile.battle.BattleInfoFragment;

public class MeBattleInfoActivity extends BaseActivity {
    public final Class[] fragmentClasses = new Class[]{BattleInfoFragment.class};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.me_battle_info_act_layout);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentClasses);
        Bundle bundle = getIntent().getExtras();
        // Overrides any isMyself value the caller put in the extras.
        bundle.putBoolean("isMyself", false);
        adapter.selectFragment(bundle, 0);
        getTitleHelper().setTitle("");
    }
}
