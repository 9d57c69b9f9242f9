/*
 * Shows the ways the user can verify their identity, each as a clickable item row in a vertical
 * container, with a title and a tips line above them. The bound presenter supplies the data by
 * calling showLoginEmailView and showSecEmailView. Those calls rely on onCreateView having run
 * first, since it inflates the root view and sets the container. The root view is inflated only
 * once and reused. Each onCreateView call empties the container, so the presenter has to call the
 * show methods again to fill it.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.SecWaysPresenter;

import res.Ids;
import res.IdsExtra;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import base.Callback2;

import account.ui.EmailChoiceView;

import resource.ResourceUtils;

import loginlayout.TitleBar;
import loginlayout.SecWayItemView;

@BindPresenter(SecWaysPresenter.class)
public class SecWaysFragment extends BaseFragment2 implements EmailChoiceView {

    private View mRootView;
    //安全途径容器
    private LinearLayout mSecWaysContainer;

    private TextView mSecWaysTips;

    //登录邮箱item
    private SecWayItemView mLoginEmailView;

    //安全邮箱item
    private SecWayItemView mSecEmailView;

    /**
     * Runs only on the first inflation of the root view. Later onCreateView calls keep the title,
     * container reference and tips text set here.
     */
    private void initViews(Bundle args) {

        final TitleBar titleBar = new TitleBar(this, mRootView, args);
        titleBar.setTitle(ResString.secWaysTitle);
        mSecWaysContainer = mRootView.findViewById(Ids.secWaysContainer);

        mSecWaysTips = mRootView.findViewById(Ids.secWaysTips);
        mSecWaysTips.setText(ResourceUtils.getString(mActivity, ResString.secWaysTips));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a reused root view is first detached from its old
        // parent. Otherwise attaching it again would throw IllegalStateException.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.secWaysFragment, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        //每次都重新加载子view
        mSecWaysContainer.removeAllViews();
        return mRootView;
    }


    /**
     * 展示登录邮箱Item
     *
     * @param email    登录邮箱
     * @param callback 点击事件回调
     */
    @Override
    public void showLoginEmailView(String email, Callback2 callback) {
        // A null or empty email adds no row, so that way is simply absent from the list.
        if (TextUtils.isEmpty(email)) {
            return;
        }
        // The item view is created once and kept in the field. Later calls rebind the same view
        // with the new email and callback instead of building a new one.
        if (mLoginEmailView == null) {
            mLoginEmailView = new SecWayItemView(mActivity,mSecWaysContainer);
        }

        mLoginEmailView.bind(IdsExtra.secWayEmailIcon, ResourceUtils.getString(mActivity, ResString.loginEmailLabel), email, callback);
        addView(mLoginEmailView);
    }

    /**
     * 展示安全邮箱Item
     *
     * @param email    安全邮箱
     * @param callback 点击事件回调
     */
    @Override
    public void showSecEmailView(String email, Callback2 callback) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        if (mSecEmailView == null){
            mSecEmailView = new SecWayItemView(mActivity,mSecWaysContainer);
        }
        mSecEmailView.bind(IdsExtra.secWayEmailIcon, ResourceUtils.getString(mActivity, ResString.secEmailLabel), email, callback);
        addView(mSecEmailView);
    }

    /**
     * Appends the item's view at the end of the container, so rows appear in the order the
     * presenter calls the show methods.
     */
    private void addView(SecWayItemView itemView) {
        mSecWaysContainer.addView(itemView.getView());
    }
}
