/*
 * Web-view fragment that shows its loading state before the base setup runs. It then passes each
 * refresh-state change from the web view straight to setEnableRefresh on the refresh view, so
 * pull-to-refresh follows the web view.
 */
package com.qihoo.wargame.uimodule.main.competition;

import android.os.Bundle;
import android.view.View;

import com.qihoo.wargame.widget.BaseWebViewFragment;
import com.qihoo.wargame.widget.customwebview.CustomWebView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompetitionSubFragment extends BaseWebViewFragment {

    @NotNull
    private static final String TAG = "CompetitionSubFragment";
    @NotNull
    public static final Companion Companion = new Companion();

    @Override
    public void onViewCreated(@Nullable final Bundle savedInstanceState, @Nullable final View view) {
        // Called before super.onViewCreated, so the loading indicator is requested before the base
        // class sets up the web view.
        showWebLoading("");
        super.onViewCreated(savedInstanceState, view);
        this.getMWebView().setRefreshStateListener(new CustomWebView.RefreshStateListener() {
            @Override
            public void onRefreshStateChanged(boolean isRefreshing) {
                // The flag is passed through unchanged.
                getRefreshView().setEnableRefresh(isRefreshing);
            }
        });
    }

    public static final class Companion {

        public Companion() {
        }
    }
}
