package com.qihoo.wargame.uimodule.main.community.main;

import android.os.Bundle;
import android.view.View;

import com.qihoo.wargame.widget.BaseWebViewFragment;

import org.jetbrains.annotations.Nullable;

/**
 * One tab of the community home: the web page named by the "url" argument, loaded by the base
 * fragment, which also reloads it after a login when "refresh" is set.
 */
public final class CommunitySubFragment extends BaseWebViewFragment {

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState, @Nullable View view) {
        showWebLoading("");
        super.onViewCreated(savedInstanceState, view);
    }
}
