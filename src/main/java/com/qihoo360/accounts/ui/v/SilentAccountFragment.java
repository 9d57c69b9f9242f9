/*
 * Displays the account carried as a LoginError under the "silentInfo" argument: its avatar,
 * nickname, user ID, real-name status and registration date, plus buttons for the user's answer.
 * The layout switches between a full-page form and a compact form with a visible top area and
 * tighter spacing. The answers lead to one of three outcomes. Some send the local broadcast
 * "qihoo_account_silent_account". The phone-not-in-use answer opens the modify-phone view. The
 * not-mine answer opens a confirmation dialog whose register option calls the presenter's
 * callback. onCreateView stores the arguments bundle and the parent container, and the click
 * handlers and dialog read them later. Every answer is also logged through QHStatManager.
 */
package com.qihoo360.accounts.ui.v;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.SilentAccountPresenter;

import res.IdsExtra;
import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import connection.ImageLoader;

import base.Callback2;

import model.LoginError;

import account.ui.RegisterEntryView;

import resource.ResourceUtils;

import util.DensityUtils;
import app.account.ui.AuthDialogManager;

/**
 * 静默登录结果提示
 */
@BindPresenter(SilentAccountPresenter.class)
public class SilentAccountFragment extends BaseFragment2 implements RegisterEntryView {

    private View mRootView;
    /**
     * The bundle handed to onCreateView. It is passed on to the modify-phone view and to the
     * dialog, and is replaced by an empty bundle on the first phone-not-in-use click if it is
     * null.
     */
    private Bundle mArgsBundle;
    /**
     * The parent container given to onCreateView. The dialog is attached to it in compact mode, or
     * to its parent in full-page mode.
     */
    private ViewGroup mContainer;

    /**
     * args must be non-null, because it is read without a check. The silentInfo entry may be
     * absent, in which case the account fields keep their layout defaults.
     */
    private void initViews(Bundle args) {
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        LoginError loginError = args.getParcelable("silentInfo");
        // These default to the primary type text and line. They are reassigned below only for the
        // two recognised error codes, and the margin adjustments further down act on whichever
        // views they end up pointing to.
        ImageView iv_silent_user_head = (ImageView) mRootView.findViewById(Ids.silentUserHead);
        TextView tv_silent_type_phone = (TextView) mRootView.findViewById(Ids.silentTypeTextPrimary);
        View tv_silent_phone_type_line = mRootView.findViewById(Ids.silentTypeLinePrimary);
        if (loginError != null) {
            // The error code picks which of the two type text/line pairs is visible and hides the
            // other. Any other code leaves both pairs as the layout defines them.
            if ("3001005".equals(loginError.errorCode)) {
                tv_silent_type_phone = (TextView) mRootView.findViewById(Ids.silentTypeTextPrimary);
                tv_silent_type_phone.setVisibility(View.VISIBLE);
                mRootView.findViewById(Ids.silentTypeTextSecondary).setVisibility(View.GONE);

                tv_silent_phone_type_line = mRootView.findViewById(Ids.silentTypeLinePrimary);
                tv_silent_phone_type_line.setVisibility(View.VISIBLE);
                mRootView.findViewById(Ids.silentTypeLineSecondary).setVisibility(View.GONE);

            } else if ("3001006".equals(loginError.errorCode)) {
                tv_silent_type_phone = (TextView) mRootView.findViewById(Ids.silentTypeTextSecondary);
                tv_silent_type_phone.setVisibility(View.VISIBLE);
                mRootView.findViewById(Ids.silentTypeTextPrimary).setVisibility(View.GONE);

                tv_silent_phone_type_line = mRootView.findViewById(Ids.silentTypeLineSecondary);
                tv_silent_phone_type_line.setVisibility(View.VISIBLE);
                mRootView.findViewById(Ids.silentTypeLinePrimary).setVisibility(View.GONE);
            }
            // Loads the avatar cropped to a circle, showing the default head image until it
            // arrives.
            new ImageLoader.ImageBuilder(getAppViewActivity())
                    .setUrl(loginError.avatarUrl)
                    .setCircle(true)
                    .setPlaceholder(IdsExtra.defaultUserHead)
                    .setImageView(iv_silent_user_head).build().load();

            // 用户昵称
            TextView nickName = (TextView) mRootView.findViewById(Ids.silentNickname);
            // Each text field falls back to the same default string when its value is null or
            // empty.
            nickName.setText(!TextUtils.isEmpty(loginError.nickname) ? loginError.nickname : ResourceUtils.getString(mActivity, ResString.silentDefaultValue));

            // 用户ID
            TextView userId = (TextView) mRootView.findViewById(Ids.silentUserId);
            userId.setText(!TextUtils.isEmpty(loginError.userId) ? loginError.userId : ResourceUtils.getString(mActivity, ResString.silentDefaultValue));

            // 实名状态
            TextView tv_real_name = (TextView) mRootView.findViewById(Ids.silentRealName);

            tv_real_name.setText(!TextUtils.isEmpty(loginError.realNameStatus) ? loginError.realNameStatus : ResourceUtils.getString(mActivity, ResString.silentDefaultValue));

            // 注册时间
            try {
                // regTime is read as seconds and multiplied by 1000 to get the milliseconds Date
                // expects; for example "1" becomes 1000 ms. The result is formatted as
                // year-month-day in the default time zone. A non-numeric value throws
                // NumberFormatException, which is logged here, and the registration time then
                // keeps its layout text.
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                if (!TextUtils.isEmpty(loginError.regTime)) {
                    long timestamp = Long.parseLong(loginError.regTime) * 1000;
                    String date = formatter.format(new Date(timestamp));
                    TextView reg_time = (TextView) mRootView.findViewById(Ids.silentRegTime);
                    reg_time.setText(date);
                }
            } catch (Throwable e) {
                Log.e("quc_account", "regtime is error: " + e);
            }

        }

        // In compact mode the top area is shown and spacing is tightened. All sizes are dp values
        // converted to pixels by dip2px. The casts assume the type text, description and line sit
        // in a LinearLayout, and the avatar, its frame and the content sit in FrameLayouts.
        if (!isFullPage) {
            mRootView.findViewById(Ids.silentTopLayout).setVisibility(View.VISIBLE);
            // 对间距进行微调
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_silent_type_phone.getLayoutParams();
            params.topMargin = DensityUtils.dip2px(getAppViewActivity(), 16);
            tv_silent_type_phone.setLayoutParams(params);
            // TextView.setTextSize(float) interprets the value in sp.
            tv_silent_type_phone.setTextSize(16f);

            View tv_silent_phone_desc = mRootView.findViewById(Ids.silentPhoneDesc);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_silent_phone_desc.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dip2px(getAppViewActivity(), 20);
            tv_silent_phone_desc.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams line_layoutParams = (LinearLayout.LayoutParams) tv_silent_phone_type_line.getLayoutParams();
            line_layoutParams.topMargin = DensityUtils.dip2px(getAppViewActivity(), 24);
            tv_silent_phone_type_line.setLayoutParams(line_layoutParams);

            FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) iv_silent_user_head.getLayoutParams();
            // The avatar becomes 56dp square inside a 76dp square frame, leaving a 10dp ring on
            // each side.
            coverParams.height = DensityUtils.dip2px(getAppViewActivity(), 56);
            coverParams.width = DensityUtils.dip2px(getAppViewActivity(), 56);
            iv_silent_user_head.setLayoutParams(coverParams);

            coverParams = (FrameLayout.LayoutParams) mRootView.findViewById(Ids.silentUserHeadFrame).getLayoutParams();
            coverParams.height = DensityUtils.dip2px(getAppViewActivity(), 76);
            coverParams.width = DensityUtils.dip2px(getAppViewActivity(), 76);
            mRootView.findViewById(Ids.silentUserHeadFrame).setLayoutParams(coverParams);

            FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) mRootView.findViewById(Ids.silentContentLayout).getLayoutParams();
            contentParams.topMargin = DensityUtils.dip2px(getAppViewActivity(), 45);
            mRootView.findViewById(Ids.silentContentLayout).setLayoutParams(contentParams);

        } else {
            // In full-page mode the top area is hidden and the layout's own margins are kept.
            mRootView.findViewById(Ids.silentTopLayout).setVisibility(View.GONE);

        }
        // 关闭按钮
        mRootView.findViewById(Ids.silentCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView();
            }
        });

        // 立即登录
        mRootView.findViewById(Ids.silentBelongToMeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same local broadcast as the in-use answer and the dialog's
                // continue-login option.
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("qihoo_account_silent_account"));
                QHStatManager.getInstance().onEvent("silent_account_belong_to_me_button");

            }
        });
        // 当前手机号已不再使用
        mRootView.findViewById(Ids.silentMobileNotInUseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty bundle is stored back into the field, so later clicks and the dialog
                // reuse it.
                if (mArgsBundle == null) {
                    mArgsBundle = new Bundle();
                }
                showView("qihoo_account_modify_phone_enter_view", mArgsBundle, 3);
                QHStatManager.getInstance().onEvent("silent_account_mobile_not_in_use_button");

            }
        });
        // 当前手机号仍在使用中
        mRootView.findViewById(Ids.silentMobileInUseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same broadcast as the belong-to-me answer, but logged under a different event
                // name.
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("qihoo_account_silent_account"));
                QHStatManager.getInstance().onEvent("silent_account_mobile_in_use_button");
            }
        });
    }

    /**
     * Builds and shows the not-mine confirmation dialog. args must be non-null because its
     * full-page flag is read directly, and mContainer must already be set by onCreateView.
     */
    private void showDialogView(Bundle args, final Callback2 callback) {
        ViewGroup container;
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        if (!isFullPage) {
            container = mContainer;
        } else {
            // 全屏模式下不在我们自己的容器上添加弹窗
            container = (ViewGroup) mContainer.getParent();
        }
        // The cast relies on the dialog manager returning a CommonTitleDialog for this key.
        final CommonTitleDialog dialog = (CommonTitleDialog) AuthDialogManager.getSharedInstance().createDialog(this, container, "qihoo_account_common_title_view", args);
        dialog.setTitle(ResourceUtils.getString(mActivity, ResString.silentDialogTitle));
        dialog.setContent(ResourceUtils.getString(mActivity, ResString.silentDialogContent));
        dialog.setTexts(ResourceUtils.getString(mActivity, ResString.silentContinueLogin), ResourceUtils.getString(mActivity, ResString.silentRegisterNewAccount));

        dialog.setOnClickEvent(new CommonTitleDialog.OnClickEvent() {
            @Override
            public void onClick(View v, int index) {
                // Index 1 sends the same broadcast as the belong-to-me answer. Index 2 calls the
                // callback only if one was given. Any other index does nothing.
                switch (index) {
                    case 1: // 继续登录
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("qihoo_account_silent_account"));
                        QHStatManager.getInstance().onEvent("silent_account_continue_login_button");
                        break;
                    case 2: // 注册新账号
                        if (callback != null) {
                            callback.call();
                        }
                        QHStatManager.getInstance().onEvent("silent_account_register_new_account_button");
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both fields are overwritten on every call, even when the existing root view is reused
        // and initViews does not run. Click handlers therefore see the most recent bundle and
        // container.
        mArgsBundle = savedInstanceState;
        mContainer = container;
        // The root view is inflated once; on later calls it is detached from its old parent before
        // being returned, because a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.silentAccountFragment, container, false);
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
     * Must be called after onCreateView, since it looks up the button in mRootView. Each click
     * opens a new dialog built from the current mArgsBundle.
     */
    @Override
    public void setRegListener(final Callback2 callback) {
        // 不属于我操作
        mRootView.findViewById(Ids.silentNotBelongToMeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDialogView(mArgsBundle, callback);
                QHStatManager.getInstance().onEvent("silent_account_not_belong_to_me_button");
            }
        });
    }
}
