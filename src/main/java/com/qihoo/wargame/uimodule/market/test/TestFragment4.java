/*
 * A bottom-sheet fragment that reports a fixed height of 1000 and supplies a view in two ways.
 * setLayout returns a new empty TextView, while onCreateView inflates a refresh-list layout
 * without attaching it to the container. The remaining lifecycle overrides only call through to
 * the base class, and the adapter field is never assigned here.
 */
package com.qihoo.wargame.uimodule.market.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.market.MarketListAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.qihoo.wargame.widget.BaseFullBottomSheetFragment;
import com.qihoo.wg.wotbox.an.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TestFragment4 extends BaseFullBottomSheetFragment {
    @NotNull
    public static final String EXTRA_TEXT = "extra_text";
    @NotNull
    public static final Companion Companion = new Companion(null);
    @NotNull
    public static final String TAG = "TestFragment2";
    @Nullable
    private MarketListAdapter mAdapter;

    @Override
    public int getHeight() {
        // The height is returned as a bare 1000, with no unit conversion in this class.
        return 1000;
    }

    @Override
    @NotNull
    public View setLayout(@Nullable LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // The TextView is created on the activity's context and is returned with no text or layout
        // parameters set.
        TextView textView = new TextView(getActivity());
        return textView;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Passing false as attachToRoot returns the inflated layout's own root instead of the
        // container, and the fragment framework attaches that root later.
        return inflater.inflate(R.layout.common_recycle_refresh_layout, container, false);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
