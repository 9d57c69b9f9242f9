/*
 * Settings screen for the signed-in user. onCreate finishes at once if MeHistoryStore has no
 * cached MeData. Otherwise it styles the status bar and title, then calls initView, which finds
 * the views, fills in profile data and wires the link rows, and then bindClickListeners, which
 * attaches listeners to fields that initView assigns, so that order must hold. A
 * private-visibility switch talks to the server through queryPrivateVisible and
 * updatePrivateVisible and caches the answer in SetTagTipsStore as "1" or "2", but
 * privateSettingHidden hides that row by default. A ticket-role row is shown or hidden from
 * SettingViewModel LiveData and an event-bus channel, and broadcasts either refresh the profile or
 * close the screen.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;
import app.dialog2.CommonAlertDialog;
import app.collect.Analytics;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.image.UserInfoHelper;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import callback.ListDataCallback;
import bus.LiveDataBus;
import app.storage.MeHistoryStore;
import app.storage.SetTagTipsStore;
import app.ui.DialogHelper;
import app.ui.ToastHelper;
import app.ui.callback.OnResultCallback;
import app.util2.AppUtils;
import app.util2.CacheCleaner;
import app.util2.JsonUtils2;
import app.util2.SdkLogger;
import app.viewmodel.SettingViewModel;

import certification.LoginManager;

import com.luck.picture.lib.utils.SpUtils;
import com.qihoo.manufacturer.PushManufactureManager;
import com.qihoo.wargame.sysinit.selfupgrade.SelfUpgradeMgr;
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanTicketRole;
import com.qihoo.wargame.usercenter.bean.MeData;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX;

import upload.ApiUrls;
import upload.HttpHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {

    /**
     * When true, the private row is GONE and onCreate skips queryPrivateVisible; this class only
     * reads it, and bindClickListeners still wires privateSwitch, so that view must exist in the
     * layout either way.
     */
    public boolean privateSettingHidden = true; // 为 true 时隐藏隐私设置
    /**
     * Assigned in initView before refreshUserInfo runs, which loads the round avatar into it.
     */
    public ImageView avatarImage;

    public TextView nicknameText;

    public TextView accountText;

    /**
     * Checked means the server flag "visible" is 1, unchecked means 2.
     */
    public Switch privateSwitch;
    /**
     * Its initial state comes from the "push_turn" preference, which defaults to true when never
     * written.
     */
    public Switch pushSwitch;

    public RelativeLayout clearCacheLayout;
    public RelativeLayout debunkLayout;
    public RelativeLayout aboutLayout;
    public RelativeLayout ticketRoleLayout;

    public TextView quitAccountText;

    /**
     * Shows CacheCleaner.getCacheSizeText(), first from a background thread in initView and again
     * after a successful clear.
     */
    public TextView clearCacheHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_setting);

        getTitleHelper().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The title's back arrow delegates to onBackPressed, so it behaves like the system back
        // key.
        getTitleHelper().setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The return comes before initView, so without cached profile data no views are bound, no
        // listeners are set and no requests are sent.
        MeData data = MeHistoryStore.getMeData();
        if (data == null) {
            finish();
            return;
        }


        // Status bar uses the same #f4f4f4 as the title background set below; light(true) asks for
        // dark status-bar content on that pale colour.
        UltimateBarX.statusBarOnly(this).fitWindow(true).color(Color.parseColor("#f4f4f4")).light(true).apply();

        getTitleHelper().setTitle("设置");
        Drawable drawable = getResources().getDrawable(com.hy.build.user.R.color.color_f4f4f4);
        getTitleHelper().setBackgroundDrawable(drawable);

        initView();

        bindClickListeners();


        // Only runs when the private row is shown. The callback maps the server value onto the
        // switch: 1 checks it, 2 unchecks it, and any other value or a failed call unchecks it. On
        // success the value is stored as a string (2 becomes "2") for initView to read on the next
        // visit, but a failed call leaves the stored value untouched.
        if (privateSettingHidden == false) {
            queryPrivateVisible(new OnResultCallback() {
                @Override
                public void onResult(boolean success, Object data) {
                    if (success && (data instanceof Integer)) {
                        int ivisible = (int) data;
                        SetTagTipsStore.saveSetTagTips(ivisible + "");
                        if (ivisible == 1) {
                            if (privateSwitch.isChecked() == true) {
                                // ignore
                            } else {
                                privateSwitch.setChecked(true);
                            }
                        } else if (ivisible == 2) {
                            if (privateSwitch.isChecked() == true) {
                                privateSwitch.setChecked(false);
                            } else {
                                // ignore
                            }
                        } else {
                            if (privateSwitch.isChecked() == true) {
                                privateSwitch.setChecked(false);
                            }
                        }
                    } else {
                        if (privateSwitch.isChecked() == true) {
                            privateSwitch.setChecked(false);
                        }
                    }
                }
            });
        }

        // Any value posted on this channel hides the ticket-role row; the activity is passed as
        // owner, so the subscription follows its lifecycle.
        LiveDataBus.INSTANCE.channel("ACTION_QUIT_TICKET_ROLE").observe(this, this::onQuitTicketRole);
    }

    /**
     * Must finish all findViewById calls before refreshUserInfo at the end, because that method
     * uses avatarImage, and before bindClickListeners, which dereferences the switches and
     * layouts.
     */
    public final void initView() {
        avatarImage = findViewById(R.id.me_head_icon);

        nicknameText = findViewById(R.id.me_nickname);

        accountText = findViewById(R.id.me_360account);

        privateSwitch = findViewById(R.id.me_private_switch);
        pushSwitch = findViewById(R.id.me_push_switch);

        clearCacheLayout = findViewById(R.id.me_clear_cache_parent);
        debunkLayout = findViewById(R.id.me_debunk_parent);
        aboutLayout = findViewById(R.id.me_about_parent);
        quitAccountText = findViewById(R.id.me_quit_account);

        clearCacheHint = findViewById(R.id.me_clear_cache_hint);
        ticketRoleLayout = findViewById(R.id.rl_picket);

        TextView checkUpdateText = findViewById(R.id.me_about_checkupdate);
        // The label is shown only when an upgrade mode is reported; INVISIBLE rather than GONE
        // keeps its space in the row.
        if (SelfUpgradeMgr.ins().getUpgradeMode() != null) {
            checkUpdateText.setVisibility(View.VISIBLE);
        } else {
            checkUpdateText.setVisibility(View.INVISIBLE);
        }

        if (privateSettingHidden == true) {
            findViewById(R.id.me_private_parent).setVisibility(View.GONE);
        } else {
            findViewById(R.id.me_private_parent).setVisibility(View.VISIBLE);
            // Only a cached "1" (case-insensitive) checks the switch; null, "2" or anything else
            // leaves it off until a query answer arrives.
            String ivisible = SetTagTipsStore.getSetTagTips();
            if ("1".equalsIgnoreCase(ivisible)) {
                privateSwitch.setChecked(true);
            } else {
                privateSwitch.setChecked(false);
            }
        }

        // May call finish() when user info is missing, yet initView carries on wiring the
        // remaining views.
        refreshUserInfo();

        // Sizing the cache can touch storage, so it runs off the UI thread and posts only the
        // finished text back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                super.run();

                final String text = CacheCleaner.getCacheSizeText();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() == false || isDestroyed() == false) {
                            clearCacheHint.setText(text);
                        }
                    }
                });

            }
        }.start();

        // Each link row opens a page through AppJumper with type "weblink"; DebouncedClickListener
        // routes taps into onThrottledClick so rapid repeats are throttled.
        findViewById(R.id.rl_third_sdk).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {
                AppJumper.jumpByBanner(SettingActivity.this,
                        "weblink",
                        "https://portal.example/infolist.html#/infolistprotocol");
            }
        });

        // The default of true means push is treated as on until the push handler below first
        // writes false under the same key.
        boolean pushOn = SpUtils.getBoolean(SettingActivity.this, "push_turn", true);
        pushSwitch.setChecked(pushOn);

        findViewById(R.id.rl_system_permission).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {
                Intent intent = new Intent(SettingActivity.this, PermissionManagerActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.rl_system_privacy).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {
                AppJumper.jumpByBanner(SettingActivity.this,
                        "weblink",
                        "https://portal.example/activity.html#/privacypolicy");
            }
        });

        findViewById(R.id.rl_satisfaction).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {
                AppJumper.jumpByBanner(SettingActivity.this,
                        "weblink",
                        "https://survey.example/sv/8a7348f782dd5");
            }
        });

        // The block-list page address comes from ApiUrls rather than a literal like the rows
        // above.
        findViewById(R.id.rl_black_list).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {
                AppJumper.jumpByBanner(SettingActivity.this,
                        "weblink",
                        ApiUrls.blockUserUrl);
            }
        });
    }

    /**
     * Re-reads MeData on every call, so the ACTION_UPDATE_USERINFO broadcast picks up fresh data.
     * If the data or user_info is missing, it finishes and shows the login tip. Otherwise it fills
     * avatar, nickname and account; for example, account "abc" shows "Nova账号:abc" and an empty
     * account shows a blank line. Each call ends by requesting the ticket role again.
     */
    public final void refreshUserInfo() {
        MeData data = MeHistoryStore.getMeData();

        nicknameText = findViewById(R.id.me_nickname);

        accountText = findViewById(R.id.me_360account);

        if (data == null || data.user_info == null) {
            finish();
            ToastHelper.showToastRes(R.string.login_tips_text);
            return;
        }


        SmartImageLoader.getInstance().loadRound(avatarImage, data.user_info.face_url, -1, -1, -1, R.drawable.me_default_avatar_icon);

        String nickname = UserInfoHelper.getNickname(data);
        nicknameText.setText(nickname);

        String account = UserInfoHelper.getAccountName(data);
        if (TextUtils.isEmpty(account)) {
            accountText.setText("");
        } else {
            accountText.setText("Nova账号:" + account);
        }
        SettingActivity.this.loadTicketRole();
    }

    /**
     * The payload is ignored; any event hides the row, and the null check covers an event arriving
     * before initView has bound it.
     */
    private void onQuitTicketRole(Object value) {
        SdkLogger.logDebug("ACTION_QUIT_TICKET_ROLE", "收到退出事件");
        if (ticketRoleLayout != null) {
            ticketRoleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * ViewModelProvider(this) returns the activity-scoped SettingViewModel, so repeated calls
     * share one instance. Each call still sends a new request for the current qid and registers
     * another observer with this activity as owner.
     */
    public final void loadTicketRole() {
        SettingViewModel settingViewModel = new ViewModelProvider(this)
                .get(SettingViewModel.class);
        settingViewModel.requestTicketRole(LoginManager.getInstance().getQid());

        settingViewModel.getTicketRoleData().observe(this, new ListDataCallback<BeanTicketRole>() {
            @Override
            public void onError(int ret, String msg) {
                // Code 1400 is only logged as a parameter error and leaves the row's visibility as
                // it was; every other error code hides the row.
                if (ret == 1400) {
                    SdkLogger.logDebug("SettingActivity", "参数错误");
                } else {
                    if (ticketRoleLayout != null) {
                        ticketRoleLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onEmpty() {
                if (ticketRoleLayout != null) {
                    ticketRoleLayout.setVisibility(View.GONE);
                }
            }

            // Each success shows the row and replaces its click listener, so a tap always jumps
            // with the latest ticketRole's jump type and data.
            @Override
            public void onSuccess(BeanTicketRole ticketRole) {
                if (ticketRoleLayout != null) {
                    ticketRoleLayout.setVisibility(View.VISIBLE);
                    ticketRoleLayout.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            if (ticketRole != null) {
                                AppJumper.jumpByBanner(SettingActivity.this, ticketRole.getJumpType(), ticketRole.getJumpData());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Relies on initView having assigned every field used here; calling it first would throw on
     * the null views.
     */
    public final void bindClickListeners() {
        privateSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs, the Switch has already toggled itself, so offline the
                // state is flipped back and no request is sent.
                if (AppUtils.isNetworkAvailable() == false) {
                    privateSwitch.setChecked(!privateSwitch.isChecked());
                    ToastHelper.showToastSafely(getString(R.string.yangxi_netmsg));
                    return;
                }

                // The switch's new state is sent: checked becomes visible "1", unchecked becomes
                // "2".
                updatePrivateVisible(privateSwitch.isChecked(), new OnResultCallback() {
                    @Override
                    public void onResult(boolean success, Object data) {
                        // A returned 1 or 2 is applied explicitly and cached. Any other integer is
                        // still cached (0 is stored as "0", which later shows as unchecked), and
                        // the switch is flipped back as a failure. A failed call only flips the
                        // switch back and caches nothing.
                        if (success && (data instanceof Integer)) {
                            int ivisible = (int) data;
                            SetTagTipsStore.saveSetTagTips(ivisible + "");
                            if (ivisible == 1) {
                                privateSwitch.setChecked(true);
                                ToastHelper.showToastSafely("修改隐私设置成功");
                            } else if (ivisible == 2) {
                                privateSwitch.setChecked(false);
                                ToastHelper.showToastSafely("修改隐私设置成功");
                            } else {
                                privateSwitch.setChecked(!privateSwitch.isChecked());
                                ToastHelper.showToastSafely("修改隐私设置失败");
                            }


                        } else {
                            privateSwitch.setChecked(!privateSwitch.isChecked());
                            ToastHelper.showToastSafely("修改隐私设置失败");
                        }

                        // The analytics event reflects the switch state after the response was
                        // handled, not the state the user requested.
                        if (privateSwitch.isChecked()) {
                            Analytics.trackEvent("freetoviewusers");
                        } else {
                            Analytics.trackEvent("dataforbiddencuser");
                        }
                    }
                });
            }
        });

        quitAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The "确定" text sits on the cancel-slot button and performs logout; the "取消" text
                // sits on the ok-slot button and only dismisses.
                final CommonAlertDialog dialog = new CommonAlertDialog(SettingActivity.this.getContext());
                dialog.setMessage("确定要退出？");
                dialog.setCancelButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        DialogHelper.dismissSafely(SettingActivity.this, dialog);

                        LoginManager.getInstance().logout();
                    }
                });
                dialog.setOkButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.dismissSafely(SettingActivity.this, dialog);
                    }
                });
                DialogHelper.showSafely(SettingActivity.this, dialog);
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppJumper.openAboutWotBox(SettingActivity.this.getContext());
            }
        });

        // Same button layout as the quit dialog: the cancel-slot "立即清理" starts clearing and the
        // ok-slot "取消" just closes.
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CommonAlertDialog dialog = new CommonAlertDialog(SettingActivity.this.getContext());
                dialog.setMessage("确认立即清理缓存？");
                dialog.setCancelButton("立即清理", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The wait dialog stays up until onClearFinished runs on the UI thread,
                        // after the worker thread returns.
                        showWaitDialog();

                        new Thread() {
                            @Override
                            public void run() {
                                super.run();

                                final boolean success = CacheCleaner.clearCaches();
                                SettingActivity.this.runOnUiThread(() -> {
                                    onClearFinished(success);
                                });

                            }

                            // Runs on the UI thread via runOnUiThread. It always dismisses the
                            // wait dialog; on failure no toast is shown and the size hint keeps
                            // its old text. On success the size is recomputed here on the UI
                            // thread, unlike the initial background computation.
                            private void onClearFinished(boolean success) {
                                dismissWaitDialog();

                                if (success) {
                                    ToastHelper.showToastSafely("清理完成");

                                    String text = CacheCleaner.getCacheSizeText();

                                    clearCacheHint.setText(text);
                                }
                            }
                        }.start();


                        // The confirmation dialog closes right after the thread starts, without
                        // waiting for the clear to finish.
                        dialog.dismiss();
                    }
                });
                dialog.setOkButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        debunkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppJumper.openSuggest(SettingActivity.this.getContext());
            }
        });


        // Branches on the stored preference, not on the switch's checked state. Each tap flips
        // both the push service and the preference, and the two stay aligned with the switch
        // because initView seeded the switch from the same key.
        pushSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpUtils.getBoolean(SettingActivity.this, "push_turn", true)) {
                    PushManufactureManager.getInstance().turnOffPush(SettingActivity.this);
                    SpUtils.putBoolean(SettingActivity.this, "push_turn", false);
                } else {
                    PushManufactureManager.getInstance().turnOnPush(SettingActivity.this);
                    SpUtils.putBoolean(SettingActivity.this, "push_turn", true);
                }
            }
        });

    }

    /**
     * Only calls super; profile data is not reloaded on return, so updates depend on the
     * ACTION_UPDATE_USERINFO broadcast.
     */
    @Override
    public void onRestart() {
        super.onRestart();

    }

    /**
     * Maps the boolean to visible "1" or "2" and sends it with HttpHelper.getAsync to setFlagUrl.
     * The do/while(false) is a breakable block: empty data or a JSON error falls through to
     * onResult(false, 0), and a parsed body gives onResult(true, visible). Because parseOK is set
     * before the callback, an exception thrown inside the callback is swallowed without a second,
     * false call. Transport failure reports the String "0"; callers check only the success flag
     * and instanceof Integer, so both failure shapes are handled alike.
     */
    public final void updatePrivateVisible(boolean isChecked, OnResultCallback callback) {

        HashMap<String, String> params = new HashMap<String, String>();

        if (isChecked) {
            params.put("visible", "1");
        } else {
            params.put("visible", "2");
        }

        HttpHelper.getAsync(getContext(), ApiUrls.setFlagUrl, params, new ResponseCallback() {

            @Override
            public void onSuccess(ApiResponse resp) {
                String message = resp.message;

                boolean parseOK = false;
                do {
                    if (TextUtils.isEmpty(resp.data)) {
                        break;
                    }

                    try {

                        JSONObject json = new JSONObject(resp.data);
                        int ivisible = JsonUtils2.optInt(json, "visible");

                        parseOK = true;

                        callback.onResult(true, ivisible);
                    } catch (Exception e) {
                    }

                } while (false);

                if (!parseOK) {
                    callback.onResult(false, 0);
                }
            }

            @Override
            public void onFailure(String failureMsg, HttpError error) {
                callback.onResult(false, "0");
            }
        });
    }

    /**
     * Sends no parameters to getFlagUrl and parses "visible" the same way updatePrivateVisible
     * does. Unparseable data and transport failure both report (false, "0"), which the onCreate
     * callback turns into an unchecked switch.
     */
    public final void queryPrivateVisible(OnResultCallback callback) {

        HashMap<String, String> params = new HashMap<String, String>();
        HttpHelper.getAsync(getContext(), ApiUrls.getFlagUrl, params, new ResponseCallback() {

            @Override
            public void onSuccess(ApiResponse resp) {
                String message = resp.message;

                boolean parseOK = false;
                do {
                    if (TextUtils.isEmpty(resp.data)) {
                        break;
                    }

                    try {

                        JSONObject json = new JSONObject(resp.data);

                        String accountId = JsonUtils2.optString(json, "account_id");
                        int ivisible = JsonUtils2.optInt(json, "visible");

                        parseOK = true;

                        callback.onResult(true, ivisible);
                    } catch (Exception e) {
                    }

                } while (false);

                if (!parseOK) {
                    callback.onResult(false, "0");
                }
            }

            @Override
            public void onFailure(String failureMsg, HttpError error) {
                callback.onResult(false, "0");
            }
        });
    }

    /**
     * ACTION_UPDATE_USERINFO reruns refreshUserInfo, which also requests the ticket role again;
     * ACTION_LOGINOUT closes this screen.
     */
    @Override
    public void onBroadcastReceiver(String event, Bundle bundle) {
        super.onBroadcastReceiver(event, bundle);

        if ("ACTION_UPDATE_USERINFO".equals(event)) { // 刷新用户信息
            SdkLogger.logDebug("nora_login", "收到登录广播，准备处理登录后数据");
            refreshUserInfo();
        } else if ("ACTION_LOGINOUT".equals(event)) {
            SdkLogger.logDebug("nora_login", "收到退出广播，准备处理数据");
            finish();
        }
    }

}
