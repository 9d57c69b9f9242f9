/*
 * Builds the overseas login landing page from three optional string arrays in the fragment
 * arguments: login ways, auth login ways and register ways. Login and register ways become
 * inflated button rows whose text comes from getButtonContent, and login and auth ways get icons
 * from getButtonImage. Auth ways are plain image views sized in code. After the buttons are added,
 * a posted task pushes the bottom section down so it sits near the screen bottom when the content
 * is shorter than the screen.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.OverseasLoginPresenter;

import account.login.BaseFragment2;
import account.login.BindPresenter;
import res.Ids;
import res.IdsExtra;
import res.Layouts;
import util.DensityUtils;
import app.account.ui.DisplayUtils;

/**
 * 海外登陆页面
 */

@BindPresenter(OverseasLoginPresenter.class)
public class OverseasLoginViewFragment extends BaseFragment2 {

    private View mRootView;

    private ViewGroup mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContainer = container;

        // On later calls the cached root is returned as is, and initViews does not run again.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.overseas_login_view, container, false);
            initViews(savedInstanceState);
        }

        return mRootView;
    }

    private void initViews(Bundle args) {
        // With null args no buttons are added, but the layout-adjust task below is still posted.
        if (args != null) {
            String[] loginWays = args.getStringArray("qihoo_account_overseas_login");
            if (loginWays != null) {
                ViewGroup llButtonGroup = (ViewGroup) mRootView.findViewById(Ids.login_button_group);
                for (int i = 0; i < loginWays.length; i++) {
                    // Each login way gets a row inflated into the login group, with text and icon
                    // both chosen from the way string.
                    View item = LayoutInflater.from(getAppViewActivity()).inflate(Layouts.overseas_login_button_item, llButtonGroup, false);
                    TextView tvButton = item.findViewById(Ids.button_text);
                    tvButton.setText(getButtonContent(loginWays[i]));
                    ImageView ivButton = item.findViewById(Ids.button_icon);
                    ivButton.setImageResource(getButtonImage(loginWays[i]));
                    llButtonGroup.addView(item);
                }
            }

            String[] authLoginWays = args.getStringArray("qihoo_account_overseas_auth_login");
            if (authLoginWays != null) {
                ViewGroup llButtonGroup = (ViewGroup) mRootView.findViewById(Ids.auth_login_group);
                for (int i = 0; i < authLoginWays.length; i++) {
                    // Auth ways show only an icon: each is a 40dp square created in code, with
                    // 12dp margins on every side, converted to pixels for the current screen
                    // density.
                    ImageView item = new ImageView(getAppViewActivity());
                    item.setImageResource(getButtonImage(authLoginWays[i]));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getAppViewActivity(), 40.0F), DensityUtils.dpToPx(getAppViewActivity(), 40.0F));
                    layoutParams.setMargins(DensityUtils.dpToPx(getAppViewActivity(), 12.0F), DensityUtils.dpToPx(getAppViewActivity(), 12.0F), DensityUtils.dpToPx(getAppViewActivity(), 12.0F), DensityUtils.dpToPx(getAppViewActivity(), 12.0F));
                    item.setLayoutParams(layoutParams);
                    llButtonGroup.addView(item);
                }
            }

            String[] registerWays = args.getStringArray("qihoo_account_overseas_register");
            if (registerWays != null) {
                ViewGroup llButtonGroup = (ViewGroup) mRootView.findViewById(Ids.register_button_group);
                for (int i = 0; i < registerWays.length; i++) {
                    // Register rows set only their text; the icon view keeps whatever the item
                    // layout gives it.
                    View item = LayoutInflater.from(getAppViewActivity()).inflate(Layouts.overseas_login_button_item, llButtonGroup, false);
                    TextView tvButton = item.findViewById(Ids.button_text);
                    tvButton.setText(getButtonContent(registerWays[i]));
                    llButtonGroup.addView(item);
                }
            }
        }

        // Deferred with post because during onCreateView the views have not been measured yet, so
        // getMeasuredHeight would not reflect the added buttons.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup contentViewGroup = (ViewGroup) mRootView.findViewById(Ids.content_layout);
                ViewGroup bottomViewGroup = (ViewGroup) mRootView.findViewById(Ids.bottom_layout);
                // If the content is 1400px tall on a 1920px screen, the bottom group gets a top
                // margin of 1920 - 1400 = 520px; otherwise its margins are left unchanged.
                if (contentViewGroup.getMeasuredHeight() < DisplayUtils.getScreenHeight(getAppViewActivity())) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomViewGroup.getLayoutParams();
                    int height = DisplayUtils.getScreenHeight(getAppViewActivity()) - contentViewGroup.getMeasuredHeight();
                    layoutParams.setMargins(layoutParams.leftMargin, height, layoutParams.rightMargin, layoutParams.bottomMargin);
                    bottomViewGroup.setLayoutParams(layoutParams);
                }
            }
        });
    }

    private String getButtonContent(String way) {
        // Unknown way strings fall through to the "Email Login" default, as "emaillogin" does.
        String content = "Email Login";
        switch (way) {
            case "mobilelogin":
                content = "Mobile Login";
                break;
            case "smslogin":
                content = "sms Login";
                break;
            case "mobileregister":
                content = "Mobile Registration";
                break;
            case "emailregister":
                content = "Email Registration";
                break;
            case "emaillogin":
            default:
                break;
        }
        return content;
    }

    private int getButtonImage(String way) {
        // Any unmatched way, including an auth way not listed here, gets the email icon.
        int icon = IdsExtra.icon_email;
        switch (way) {
            case "douyin":
                icon = IdsExtra.icon_douyin;
                break;
            case "mobilelogin":
                icon = IdsExtra.icon_mobile;
                break;
            case "google":
                icon = IdsExtra.icon_google;
                break;
            case "weixin":
                icon = IdsExtra.icon_weixin;
                break;
            case "smslogin":
                icon = IdsExtra.icon_sms;
                break;
            case "qq":
                icon = IdsExtra.icon_qq;
                break;
            case "weibo":
                icon = IdsExtra.icon_weibo;
                break;
            case "facebook":
                icon = IdsExtra.icon_facebook;
                break;
            case "emaillogin":
            default:
                break;
        }
        return icon;
    }
}
