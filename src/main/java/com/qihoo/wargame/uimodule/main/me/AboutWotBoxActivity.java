/*
 * Builds the about screen: it shows the app version and wires update checking, account deletion, a
 * row of tappable policy titles and a fixed web link, and it hides a debug screen behind rapid
 * taps on the version. onCreate sets the layout and then calls initView, which looks up the views
 * and attaches the listeners; setupPolicyLinks runs from inside initView. Account deletion is a
 * three-step chain: the cached dialog asks for confirmation, a login is requested with request
 * code 161, and onActivityResult logs the user out once that request returns result 1. An
 * ACTION_LOGINOUT broadcast closes the screen.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import certification.LoginManager;
import app.util2.AppConfig;
import app.dialog2.CommonAlertDialog;
import app.highlight.HighlightBuilder;
import app.highlight.SpanClickListener;
import app.highlight.TextRange;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.listener.ResultCallback;
import login.LoginChecker;
import app.util2.AppUtils;
import com.qihoo.wargame.sysinit.selfupgrade.SelfUpgradeMgr;
import com.qihoo.wg.wotbox.an.R;
import base.AppContextHolder;
import base.BaseActivity;

/**
 * 关于界面
 */
public class AboutWotBoxActivity extends BaseActivity {
    /**
     * Bound in initView; when the layout lacks this view it stays null and no deletion listener is
     * attached.
     */
    public TextView unregisterAccountView;

    /**
     * Created on the first showUnregisterDialog call and reused afterwards, so its layout is
     * inflated once per activity instance.
     */
    public CommonAlertDialog unregisterDialog;

    /**
     * Shows the account-deletion confirmation, building it on first use. The roles are swapped
     * from the usual pattern: the OK slot holds the keep-account choice and only dismisses, while
     * the cancel slot goes on with the deletion.
     */
    public final void showUnregisterDialog() {
        if (unregisterDialog == null) {
            // 自定义布局
            unregisterDialog = new CommonAlertDialog(this);
            // Inflated with a null parent because the dialog hosts the view; the title id comes
            // from the login module's R class while the message id comes from this app's R.
            View customLayout = View.inflate(this, R.layout.dialog_unregister_layout, null);
            TextView title = customLayout.findViewById(com.dallevex.berry.login.R.id.tv_title);
            TextView message = customLayout.findViewById(R.id.tv_message);
            title.setText(AppContextHolder.getAppContext().getString(R.string.dialog_unregister_title));
            message.setText(AppContextHolder.getAppContext().getString(R.string.dialog_unregister_message));
            unregisterDialog.setCustomView(customLayout);
            unregisterDialog.setOkButton("暂不注销", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unregisterDialog.dismiss();
                }
            });

            unregisterDialog.setCancelButton("继续注销", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, then a login is requested with code 161, the
                    // code onActivityResult checks before logging out.
                    unregisterDialog.dismiss();

                    // 需要登录再执行
                    LoginChecker.requestLogin(AboutWotBoxActivity.this, 161);
                }
            });
        }

        // Runs on every call, including later ones that reuse the cached dialog.
        unregisterDialog.show();
    }


    /**
     * 当前 app 版本号 View
     */
    public TextView appVersionView = null;
    /**
     * 检查更新按钮
     */
    public Button checkUpgradeButton = null;
    /**
     * 隐私政策
     */
    public TextView privacyPolicyView = null;
    public final TextView imIdView = null;
    /**
     * Taps counted toward the hidden debug entry; reset to 0 when ten taps land inside the window
     * or when a tap arrives after the window has expired.
     */
    public int clickCount = 0;
    /**
     * Time of the first tap in the current counting window, 0 when no window is open.
     */
    public long lastClickTime = 0;

    /**
     * Must run after setContentLayout, since every view here is looked up in that layout.
     */
    public final void initView() {
        appVersionView = findViewById(R.id.me_about_app_version);
        checkUpgradeButton = findViewById(R.id.me_about_check_upgrade_btn);
        unregisterAccountView = findViewById(R.id.tv_unregister_account);
        privacyPolicyView = findViewById(R.id.tv_privacy_policy);
        // 给版本号赋值
        if (appVersionView != null) {
            // Example: version name 3.2.1 in a beta build shows "V3.2.1 BETA"; outside beta it
            // shows "V3.2.1".
            appVersionView.setText("V" + AppUtils.getVersionName() + (AppConfig.isBeta ? " BETA" : ""));
        }

        appVersionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is measured from the first tap, not from the previous one. Example:
                // ten taps within 1.8 s in a beta build open DebugActivity; the same ten taps in a
                // non-beta build only reset the count; a tap 2.1 s after the first resets
                // everything, and the tap after that opens a new window.
                if (clickCount == 0) {
                    lastClickTime = System.currentTimeMillis();
                }
                clickCount++;
                long elapsed = System.currentTimeMillis() - lastClickTime;
                if (clickCount >= 10 && elapsed < FAST_RETURN_TIME) {
                    clickCount = 0;
                    lastClickTime = 0;
                    if(AppConfig.isBeta) {
                        Intent intent = new Intent(getContext(), DebugActivity.class);
                        getContext().startActivity(intent);
                        return;
                    }
                } else if (elapsed > FAST_RETURN_TIME) {
                    clickCount = 0;
                    lastClickTime = 0;
                    return;
                }
            }

            // Window length in milliseconds for the ten-tap sequence.
            private static final int FAST_RETURN_TIME = 2000;
        });


        if (checkUpgradeButton != null) {
            checkUpgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the upgrade check to SelfUpgradeMgr with this activity as its host.
                    SelfUpgradeMgr.ins().startSelfUpgradeFromMeAboutUi(AboutWotBoxActivity.this);
                }
            });
        }


        if (unregisterAccountView != null) {
            unregisterAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnregisterDialog();
                }
            });
        }

        // Called only after privacyPolicyView is assigned above, because every span it creates
        // targets that view.
        setupPolicyLinks();

        View beianLinkView = findViewById(R.id.tv_beian_num);
        // Opens a fixed web page through AppJumper when tv_beian_num is tapped.
        beianLinkView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AppJumper.openWebLink(AboutWotBoxActivity.this, "https://beian.miit.gov.cn/");
            }
        });

    }

    /**
     * All five titles sit in one string; setupPolicyLinks finds each by exact text, so a title
     * changed here must also be changed in its matching search call.
     */
    public final String policyText = "《隐私政策》 《坦克营地软件许可使用协议》 《儿童隐私政策》 《营业执照》 《算法备案》";

    /**
     * Colors each title in policyText and makes it tappable inside privacyPolicyView, each opening
     * its own web page, and then installs the styled text on the view.
     */
    public final void setupPolicyLinks() {
        HighlightBuilder highlightBuilder = HighlightBuilder.create(this, policyText);
        highlightBuilder.search("《隐私政策》")
                .applyColor(R.color.color_1677FF)
                .applyClickable(privacyPolicyView, new SpanClickListener() {
                    @Override
                    public void onSpanClick(CharSequence text, TextRange range, Object tag) {
                        AppJumper.openWebLink(AboutWotBoxActivity.this, "https://portal.example/activity.html#/privacypolicy");
                    }
                });

        highlightBuilder.search("《坦克营地软件许可使用协议》")
                .applyColor(R.color.color_1677FF)
                .applyClickable(privacyPolicyView, new SpanClickListener() {
                    @Override
                    public void onSpanClick(CharSequence text, TextRange range, Object tag) {
                        AppJumper.openWebLink(AboutWotBoxActivity.this, "https://portal.example/activity.html#/serviceagree");
                    }
                });

        highlightBuilder.search("《儿童隐私政策》")
                .applyColor(R.color.color_1677FF)
                .applyClickable(privacyPolicyView, new SpanClickListener() {
                    @Override
                    public void onSpanClick(CharSequence text, TextRange range, Object tag) {
                        AppJumper.openWebLink(AboutWotBoxActivity.this, "https://portal.example/childrenPolicy.html#/cpipp");
                    }
                });

        highlightBuilder.search("《营业执照》")
                .applyColor(R.color.color_1677FF)
                .applyClickable(privacyPolicyView, new SpanClickListener() {
                    @Override
                    public void onSpanClick(CharSequence text, TextRange range, Object tag) {
                        AppJumper.openWebLink(AboutWotBoxActivity.this, "http://portal.example/license.html#/license");
                    }
                });

        highlightBuilder.search("《算法备案》")
                .applyColor(R.color.color_1677FF)
                .applyClickable(privacyPolicyView, new SpanClickListener() {
                    @Override
                    public void onSpanClick(CharSequence text, TextRange range, Object tag) {
                        AppJumper.openWebLink(AboutWotBoxActivity.this, "https://docs.example/policy.html#/algorithmfiling");
                    }
                });
        // Set only after all five spans are registered; the builder itself is passed as the
        // CharSequence that carries them.
        privacyPolicyView.setText(highlightBuilder);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the login requested from the deletion dialog; other request codes,
        // or any result code other than 1, do nothing here.
        super.onActivityResult(requestCode, resultCode, data);
        // 需要登录之后执行的操作
        if (requestCode == 161) {
            if (resultCode == 1) {
                // Once login is confirmed, the callback logs the current account out through
                // LoginManager.
                LoginChecker.ensureLogin(this, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // 执行需要登录后的操作
                        LoginManager.getInstance().logout();
                    }

                });
            }
        }
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // Closes this screen on ACTION_LOGINOUT; other actions are left to the superclass call
        // above.
        if ("ACTION_LOGINOUT".equals(action)) {
            AboutWotBoxActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which finds its views in it.
        setContentLayout(R.layout.activity_me_sub_about_wot_box);
        getTitleHelper().setTitle("关于");
        initView();

    }


}
