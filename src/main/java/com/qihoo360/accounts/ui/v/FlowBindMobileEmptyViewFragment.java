package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qihoo360.accounts.ui.base.p.FlowBindMobilePresenter;

import account.login.BaseFragment2;
import account.login.BindPresenter;

/**
 * The page of the bind-phone flow that shows nothing itself: its presenter asks the account
 * server how the signed-in account can prove itself, then goes on to the bind-phone page or the
 * security-ways page (or finishes when a phone is bound already).
 */
@BindPresenter(FlowBindMobilePresenter.class)
public class FlowBindMobileEmptyViewFragment extends BaseFragment2 {
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        if (mRootView == null) {
            mRootView = new FrameLayout(inflater.getContext());
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }
}
