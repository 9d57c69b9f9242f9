/*
 * Shows a battle-info screen by passing the launching intent's extras, with "isMyself" set to
 * false, to MainFourthFragment.
 */
package com.qihoo.wargame.uimodule.main.me.main;

import android.os.Bundle;

import com.qihoo.wg.wotbox.an.R;

import base.BaseActivity;
import re.FragmentRouter;

public class MeBattleInfoActivity extends BaseActivity {
    public final Class[] fragmentClasses = {MainFourthFragment.class};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.me_battle_info_act_layout);
        FragmentRouter mRouter = new FragmentRouter(getSupportFragmentManager(), fragmentClasses);
        Bundle bundle = getIntent().getExtras();
        // Overwrites any "isMyself" value the caller sent.
        bundle.putBoolean("isMyself", false);
        // Index 0 picks MainFourthFragment, the only entry in fragmentClasses.
        mRouter.showFragment(bundle,0);
        getTitleHelper().setTitle("");
    }
}
