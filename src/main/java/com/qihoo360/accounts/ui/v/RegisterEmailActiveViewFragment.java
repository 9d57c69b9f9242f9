package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.RegisterEmailActivePresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import base.Callback2;

import account.ui.EmailActivateView;

import app.account.ui.InputUtils;

import loginlayout.TitleBar;

/**
 * 邮箱激活提示
 */
@BindPresenter(RegisterEmailActivePresenter.class)
public class RegisterEmailActiveViewFragment extends BaseFragment2 implements EmailActivateView {

    private View mRootView;
    private TextView mEmailTV;
    private Button mActiveBtn;

    /**
     * Sets up the title and caches the email text and button. Every other method of this fragment
     * relies on these fields.
     */
    private void initViews(Bundle args) {
        TitleBar titleBar = new TitleBar(this, mRootView, args);
        titleBar.setTitle(ResString.registerEmailActiveTitle);
        mEmailTV = mRootView.findViewById(Ids.registerEmailText);
        mActiveBtn = mRootView.findViewById(Ids.registerEmailActiveButton);

        // The input helper's execute action is routed to the active button. It therefore triggers
        // whatever listener setActiveAction installed, exactly like a tap.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mActiveBtn.performClick();
            }
        });
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup happen once. A reused root view is detached from its previous parent
        // so it can be returned for the new container.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.registerEmailActiveFragment, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    /**
     * 邮件激活跳转事件
     */
    @Override
    public void setActiveAction(final Callback2 callback) {
        // Needs initViews to have run, since mActiveBtn is assigned there. A null callback turns
        // the click into a no-op.
        mActiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callback) {
                    callback.call();
                }
            }
        });
    }

    /**
     * 设置展示邮箱
     */
    @Override
    public void setEmail(String email) {
        // Also depends on the inflated view; mEmailTV is null before onCreateView.
        mEmailTV.setText(email);
    }
}
