/*
 * Shows a chooser page that offers a password change by phone or by email, and opens the matching
 * page with the same argument bundle it received. onCreateView inflates the layout once, detaches
 * a reused root from any old parent, and reruns initViews, which stores the bundle and points both
 * buttons at this fragment's onClick.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;

import loginlayout.TitleBar;

public class ModifyPwdEnterViewFragment extends BaseFragment2 implements View.OnClickListener {
    private View mRootView;
    private Button mModifyPwdPhoneBtn;
    private Button mModifyPwdEmailBtn;
    private TitleBar mTitleBar;
    /**
     * Argument bundle from the latest initViews call, forwarded unchanged to whichever page is
     * chosen.
     */
    private Bundle mBundle;

    private void initViews(Bundle args) {
        mBundle = args;
        mTitleBar = new TitleBar(this, mRootView, args);
        mTitleBar.setTitle(ResString.modify_pwd_title);
        mModifyPwdPhoneBtn = ((Button) mRootView.findViewById(Ids.modifyPwdByPhoneButton));
        mModifyPwdEmailBtn = ((Button) mRootView.findViewById(Ids.modifyPwdByEmailButton));
        mModifyPwdPhoneBtn.setOnClickListener(this);
        mModifyPwdEmailBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id, so a click from any other view does nothing.
        if (view.getId() == Ids.modifyPwdByPhoneButton) {
            showView("qihoo_account_modify_password_view", mBundle);
        } else if (view.getId() == Ids.modifyPwdByEmailButton) {
            showView("qihoo_account_modify_password_email_view", mBundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.modifyPwdEnter, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        initViews(savedInstanceState);
        return mRootView;
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }
}
