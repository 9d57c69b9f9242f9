/*
 * A fragment that only gives its base class a layout resource and does nothing once its view
 * exists; onViewCreated here takes the bundle first and the view second and uses neither.
 */
package com.qihoo.wargame.uimodule.market.test;

import android.os.Bundle;
import android.view.View;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wg.wotbox.an.R;

import org.jetbrains.annotations.Nullable;

public final class TestFragment3 extends BaseFragment {
    
    @Override
    public int getContentLayout() {
        return R.layout.simple_fragment_layout;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState, @Nullable View view) {
    }
}
