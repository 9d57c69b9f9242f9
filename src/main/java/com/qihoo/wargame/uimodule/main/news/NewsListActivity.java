/*
 * Standalone screen that shows one NewsChildFragment through FragmentRouter with an empty argument
 * Bundle, so the child reads index 0 and, when NewsStatus.parentTitles is null, uses its
 * placeholder category. On destroy it removes every fragment in one transaction, committed with
 * state loss allowed.
 */
package com.qihoo.wargame.uimodule.main.news;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.qihoo.wg.wotbox.an.R;

import base.BaseActivity;
import re.FragmentRouter;

public class NewsListActivity extends BaseActivity {

    /**
     * FragmentRouter position 0, shown in onCreate, maps to NewsChildFragment.
     */
    public final Class[] fragmentClasses = new Class[]{
            NewsChildFragment.class
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_news_list_layout);

        FragmentRouter fragmentRouter = new FragmentRouter(getSupportFragmentManager(), fragmentClasses);
        Bundle bundle = new Bundle();
        fragmentRouter.showFragment(bundle, 0);

        getTitleHelper().setTitle("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                trans.remove(fragment);
            }
        }

        // Allows the commit even if the activity state was already saved, which commit would
        // reject.
        trans.commitAllowingStateLoss();
    }
}
