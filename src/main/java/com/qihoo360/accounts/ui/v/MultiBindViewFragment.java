/*
 * Shows a prompt page with an agreement checkbox and a continue button, serving the presenter
 * named in the annotation through ContinueView. onCreateView stores the argument bundle on every
 * call but inflates and wires the page only on the first. Later calls just detach the retained
 * root from its old parent, so initViews runs once per fragment instance. The presenter fills the
 * prompt text, reads the checkbox and sets the continue action.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.MultiBindPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import resource.ResourceUtils;

import base.Callback2;

import tools.UrlOpener;

import account.ui.ContinueView;

import loginlayout.HeaderHelper;

@BindPresenter(MultiBindPresenter.class)
public class MultiBindViewFragment extends BaseFragment2 implements ContinueView {

    private View mRootView;
    private TextView mPromptContentView;
    private CheckBox mCheckView;
    private Button mContinueBtn;

    private Bundle mArgsBundle;

    /**
     * Depends on onCreateView storing mArgsBundle before calling it, since both the header helper
     * and its title call read that bundle.
     */
    private void initViews() {
        HeaderHelper header = new HeaderHelper(this, mRootView, mArgsBundle);
        header.setTitle(mArgsBundle, "qihoo_account_bind_mobile_page_title", ResString.multi_bind_title);

        mPromptContentView = ((TextView) mRootView.findViewById(Ids.multiBindPromptText));
        mCheckView = (CheckBox) mRootView.findViewById(Ids.multiBindAgreeCheckBox);
        mContinueBtn = ((Button) mRootView.findViewById(Ids.multiBindContinueButton));

        mRootView.findViewById(Ids.multiBindCustomerHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help page opens through the web view, with arguments built by UrlOpener from
                // the localized help title and the help address.
                Bundle bundle = UrlOpener.createArgs(ResourceUtils.getString(mActivity, ResString.customer_help_title), "https://accounts.example/findpwdwap/customerhelper?client=app");
                showView("qihoo_account_web_view", bundle);
            }
        });
    }

    @Override
    public boolean isProtocolChecked() {
        return mCheckView.isChecked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Updated on every call, even when the view is reused and initViews is skipped.
        mArgsBundle = savedInstanceState;

        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.multiBind, container, false);
            initViews();
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        return mRootView;
    }

    @Override
    public void onContinueButtonClick(final Callback2 callback) {
        // Replaces any earlier listener; with a null callback a click does nothing.
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showPrompt(String email) {
        mPromptContentView.setText(email);
    }

}
