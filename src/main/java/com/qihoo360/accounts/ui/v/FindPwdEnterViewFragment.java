/*
 * Shows the entry step of password recovery, with a title bar and two buttons that pick between
 * the phone route and the other route. Both buttons share this fragment as their click listener,
 * and onClick forwards the bundle saved by the latest onCreateView to the chosen page.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;

import resource.ResourceUtils;

import loginlayout.TitleBar;

public class FindPwdEnterViewFragment extends BaseFragment2 implements View.OnClickListener{

    private View mRootView;
    private TitleBar mTitleBar;
    private Button mModifyPwdPhoneBtn;
    private Button mModifyPwdEmailBtn;

    private Bundle mBundle;

    private void initViews(Bundle args) {
        // Stored so onClick can pass the same arguments on to the next page.
        this.mBundle = args;
        mTitleBar = new TitleBar(this, mRootView, args);
        mTitleBar.setTitle(ResString.find_pwd_title);
        mModifyPwdPhoneBtn = (Button) mRootView.findViewById(Ids.modify_pwd_phone_btn);
        mModifyPwdEmailBtn = (Button) mRootView.findViewById(Ids.modify_pwd_email_btn);
        TextView titleTV =  (TextView) mRootView.findViewById(Ids.find_pwd_enter_title);
        titleTV.setText(ResourceUtils.getString(mActivity, ResString.find_pwd_enter_text));
        mModifyPwdPhoneBtn.setOnClickListener(this);
        mModifyPwdEmailBtn.setOnClickListener(this);
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.find_pwd_enter_view,
                    group, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup parentViewGroup = (ViewGroup) parent;
                parentViewGroup.removeView(mRootView);
            }
        }
        // Unlike the sibling pages, runs on every call, including when the cached root is reused,
        // so the title bar and listeners are rebuilt each time with the newest bundle.
        initViews(bundle);
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches by view id; clicks from any other view are ignored.
        if (id == Ids.modify_pwd_phone_btn) {
            showView("qihoo_account_find_pwd_input", mBundle);
        } else if (id == Ids.modify_pwd_email_btn) {
            showView("qihoo_account_find_pwd_other_input",mBundle);
        }
    }
}
