/*
 * Reuses MobileRegisterInputFragment with "support_oversea_type" set to true in the arguments
 * before the parent builds its view. The flag is written into the caller's bundle, so it stays
 * there afterwards.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.base.p.MobileRegisterInputPresenter;

import account.login.BindPresenter;

/** The overseas phone registration: the phone registration page with its country picker shown. */
@BindPresenter(MobileRegisterInputPresenter.class)
public class OSMobileRegisterInputFragment extends MobileRegisterInputFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // This line needs a non-null bundle; a null one throws NullPointerException here.
        args.putBoolean("support_oversea_type", true);
        return super.onCreateView(inflater, container, args);
    }
}
