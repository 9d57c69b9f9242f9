package com.qihoo.architecure.mvp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;

import app.mvp.BasePresenter;
import base.BaseActivity;
import base.BaseMvpActivity;

/**
 * A fragment with a presenter: the presenter of the type the subclass names is made when the
 * fragment is created, attached to it (the fragment is its view) and detached when it is
 * destroyed. Receivers registered here hear the page broadcasts as "ACTION_BASE_BROADCAST"
 * intents carrying the broadcast's "action" and "bundle".
 */
public abstract class BaseMVPFragment<P extends BasePresenter> extends BaseFragment {
    public static final String ACTION_BASE_BROADCAST = "ACTION_BASE_BROADCAST";

    public P mPresenter;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            Activity host = getActivity();
            mPresenter.attachView(host instanceof BaseActivity ? (BaseActivity) host : null, this);
        }
    }

    public P createPresenter() {
        return BaseMvpActivity.presenterOf(this);
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        receivers.clear();
        super.onDestroy();
    }

    /** The same receiver registered again is kept once. */
    public void registerBroadcastReceiver(BroadcastReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        if (receivers.isEmpty() || getContext() == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BASE_BROADCAST);
        intent.putExtra("action", action);
        intent.putExtra("bundle", bundle);
        for (BroadcastReceiver receiver : new ArrayList<>(receivers)) {
            receiver.onReceive(getContext(), intent);
        }
    }

    /**
     * Shows the loading, empty and no-network views inside parent (a part of the page, such as a
     * sheet's content) instead of over the whole page.
     */
    public void setNestedParentLayout(ViewGroup parent) {
        View root = getView();
        View status = root == null ? null : root.findViewById(R.id.base_status);
        if (parent == null || status == null || status.getParent() == parent) {
            return;
        }
        ((ViewGroup) status.getParent()).removeView(status);
        parent.addView(status, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
