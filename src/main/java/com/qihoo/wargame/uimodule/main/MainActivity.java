/*
 * Hosts the five bottom tabs. onCreate makes the window transparent, then either waits on the
 * privacy dialog or goes straight to requestInitConfig. requestInitConfig starts the config
 * request and loads the start ads, and the ads callback runs init() once: it sets the layout,
 * creates sessionHelper, builds and styles the tabs, selects tab 0, and handles the push and
 * deep-link extras of the launch intent. Later, broadcasts in onBroadcastReceiver and greenrobot
 * events open tabs, refresh tab visibility and resources, update the message dot and toggle an
 * overlay. Each tab is known by one index, 0 to 4, shared by tabIds, fragmentClassList, the
 * FragmentRouter and onClick.
 */
package com.qihoo.wargame.uimodule.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import base.EventBus;
import base.BaseActivity;

import re.FragmentRouter;

import app.collect.Analytics;

import certification.LoginManager;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.base.WarGameApp;
import com.qihoo.wargame.simplewebview.ToggleFlag;
import com.qihoo.wargame.sysinit.MainStartInitThread;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigBottomTab;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;
import com.qihoo.wargame.uimodule.main.news.MainSecondFragment;
import com.qihoo.wargame.uimodule.main.competition.CompetitionFragment;
import com.qihoo.wargame.uimodule.main.discover.MainFirstFragment;
import com.qihoo.wargame.uimodule.main.me.main.MainFourthFragment;
import com.qihoo.wargame.uimodule.main.splash.GameShowAdsViewHelper;
import com.qihoo.wargame.uimodule.main.wiki.MainThirdFragment;
import com.qihoo.wargame.usercenter.bean.MeData;
import com.qihoo.wg.wotbox.an.R;

import app.community.CommunityAccountManager;

import app.dialog2.GameAdsDialog;

import event.GetUnReadMsgEvent;
import events.LoginSuccessEvent;

import app.listener.DebouncedClickListener;
import app.listener.ResultCallback;

import app.live.ui.LiveRoomHelper;

import bus.LiveDataBus;

import login.LoginChecker;

import mainpage.DeepLinkParser;
import mainpage.MainPageHelper;

import prefs.PrefKeys;

import app.push.PushExtrasParser;
import app.push.PushSdkInitializer;

import app.util2.StatusBarUtils;

import tabres.TabResHelper;

import app.ui.ToastHelper;

import ui.JobCanceller;
import ui.PrivacyPolicyDialog;

import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import app.util2.StatusBarUtils;
import app.util2.WebViewVersion;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starting at 0 makes the first back press always show the quit toast, since the current time
     * minus 0 is far above the interval.
     */
    public long lastBackTime = 0;//记录上一次点击返回的时间
    public final int INTERVALTIME = 2000;//双击退出的间隔时长

    /**
     * Created lazily in updateBottomTabs, so it is null until init() has run.
     */
    public FragmentRouter tabPagerAdapter;

    /**
     * These four fields and competitionFragment are filled only by updateTabStyles, when their tab
     * is selected. Before that they are null.
     */
    public MainFirstFragment discoverFragment;
    public MainSecondFragment newsFragment;
    public MainThirdFragment wikiFragment;
    public MainFourthFragment accountFragment;
    public CompetitionFragment competitionFragment;
    /**
     * Index i here is the tab index used by selectTab, updateTabStyles and TabResHelper.
     * Bottom-tab config entry i drives the visibility of tabIds[i].
     */
    public static final int[] tabIds = {
            R.id.tab_first, R.id.tab_second, R.id.tab_third, R.id.tab_fourth, R.id.tab_fifth,};
    public static final int[] tabIcons = {
            R.drawable.main_first_icon,
            R.drawable.main_second_icon,
            R.drawable.main_third_icon,
            R.drawable.main_fourth_icon,
            R.drawable.main_competition_icon
    };
    public static final String[] tabAnimationFiles = {
            "main_first_icon_p.json",
            "main_second_icon_p.json",
            "main_second_icon_p.json",
            "main_third_icon_p.json",
            "main_fourth_icon_p.json",
            "main_competition_icon.json"
    };
    public static final int[] tabTitles = {
            R.string.host_first_tab,
            R.string.host_second_tab_news,
            R.string.host_third_tab,
            R.string.host_fourth_tab,
            R.string.host_fifth_tab,
    };
    /**
     * The body is empty and super is not called, so none of the superclass state saving writes
     * anything into outState.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }
    /**
     * Returned by EventBus.registerActivity in init(). onBroadcastReceiver passes it so finish
     * requests can target this instance.
     */
    public int logId = 0;

    /**
     * Created in init(). runResumeTasks and the message-dot refresh check it for null, because
     * they can run before init().
     */
    public MainPageHelper sessionHelper;
    public final Class[] fragmentClasses = {
            MainFirstFragment.class,  // 首页
            MainSecondFragment.class,  // 资讯
            MainThirdFragment.class,  // Wiki
            MainFourthFragment.class,  // 我的
            CompetitionFragment.class  // 赛事
    };

    /**
     * This list is what reaches the FragmentRouter, so its order must match tabIds. For example,
     * position 4 is CompetitionFragment for R.id.tab_fifth.
     */
    public final ArrayList<Class> fragmentClassList = new ArrayList<Class>() {{
        add(MainFirstFragment.class);
        add(MainSecondFragment.class);
        add(MainThirdFragment.class);
        add(MainFourthFragment.class);
        add(CompetitionFragment.class);
    }};

    public long startTime;
    public PrivacyPolicyDialog privacyDialog;
    public GameShowAdsViewHelper adsHelper;
    /**
     * Makes init() run at most once, even if the ads callback or requestInitConfig fires again.
     */
    public boolean initialized;
    public final View emptyView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display-cutout mode only exists from API 28, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            getWindow().setAttributes(lp);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Must exist before requestInitConfig, which calls adsHelper.loadAds on both branches
        // below.
        adsHelper = new GameShowAdsViewHelper(this);

        EventBus.init();
        // Without prior consent, config loading, init() and the resume tasks are all held back
        // until the user confirms in the dialog.
        if (!PrefKeys.isPrivacyAgreed()) {
            privacyDialog = new PrivacyPolicyDialog(getContext());
            privacyDialog.show(getContentLayout(),
                    getResources().getString(R.string.privacy_clause_dialog_message),
                    new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean confirm) {
                            // The agreement is saved first so that the isPrivacyAgreed check
                            // inside runResumeTasks passes a few lines later.
                            PrefKeys.setPrivacyAgreed(true);
                            if (WarGameApp.privacyCallback != null) {
                                WarGameApp.privacyCallback.onResult(true);
                            }
                            privacyDialog.dismiss();
                            SdkLogger.logDebug(logTag, "onFinish: 同意了隐私协议---");
                            requestInitConfig(); // 用户同意后再请求
                            runResumeTasks();
                        }
                    }
            );
        } else {
            requestInitConfig();
            runResumeTasks();
        }
    }

    public final void runResumeTasks() {
        // Does nothing unless privacy is agreed, isUIExists() holds and init() has run (a video
        // start ad defers init() until the video plays), since sessionHelper is created there.
        if (!PrefKeys.isPrivacyAgreed() || !isUIExists() || sessionHelper == null) {
            return;
        }
        PushSdkInitializer.requestNotifyPermission();
        sessionHelper.refreshMessagePoint();
        LoginChecker.check(this);
        WebViewVersion.instance.reportVersion(this,"onResume");
        sessionHelper.showAiPrompt();
    }


    /**
     * Returns 0 before the router exists, so callers before init() see the first tab.
     */
    public int getSelectedTab() {
        return tabPagerAdapter != null ? tabPagerAdapter.selectedIndex : 0;
    }

    public final void handleDeepLink(Intent intent) {
        if (intent == null) {
            return;
        }
        // Either extra may be absent. Both values are passed to performJump as they are, even when
        // null.
        String jumpType = intent.getStringExtra("deeplink_jump_type");
        String jumpData = intent.getStringExtra("deeplink_jump_data");
        DeepLinkParser.performJump(this, jumpType, jumpData);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() still returns the launch intent. Only the new
        // intent's deep link is handled here.
        super.onNewIntent(intent);
        SdkLogger.logDebug(logTag, "onNewIntent: 执行了---");
        handleDeepLink(intent);
    }

    /**
     * Reports a notification click only when the bundle holds a PushMessageModel under
     * key_message. isLive is "no" on the launch path and "yes" for the push broadcast. Any
     * exception, such as a wrong serialized type, drops the report.
     */
    public final void reportPushClick(Bundle bundle, String isLive) {
        if (bundle == null) {
            return;
        }
        try {
            PushMessageModel model = (PushMessageModel) bundle.getSerializable("key_message");
            HashMap<String, String> map = new HashMap<>();
            if (model != null) {
                map.put("message_description", model.description);
                map.put("message_title", model.title);
                map.put("isLive", isLive);
                map.put("qid", LoginManager.getInstance().getQid());
                Analytics.trackEventWithParams("NotificationMessageClicked", map);
            }
        } catch (Exception ignore) {

        }
    }

    public final void openTabFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A missing bottom_tab means init() has not set the layout yet, so no tab can be opened.
        if (findViewById(R.id.bottom_tab) == null) {
            return;
        }
        int tabIndex = -1;
        String strTab = bundle.getString("tab");
        String strChildTab = bundle.getString("child_tab");
        String strParams = bundle.getString("params");
        int childIndex = -1;
        // Both numbers are parsed in one try. If "tab" is "2" and child_tab is missing, the tab
        // becomes 2 and the child index stays -1. If "tab" fails to parse, both stay -1 and no
        // branch below matches.
        try {
            tabIndex = Integer.parseInt(strTab);
            childIndex = Integer.parseInt(strChildTab);
        } catch (Throwable ignore) {
        }
        if (tabIndex == 0) {   //首页关键tab
            // performClick goes through onClick, selectTab and updateTabStyles, which fill the
            // fragment field read on the next line.
            findViewById(R.id.tab_first).performClick();
            discoverFragment.setViewPagerCurrentItem(childIndex);
        }
        if (tabIndex == 1) {   //资讯关键tab
            // A tab hidden by the bottom-tab config is not opened, and the request ends here.
            if(findViewById(R.id.tab_second).getVisibility() == View.GONE) {
                return;
            }
            findViewById(R.id.tab_second).performClick();
            if (newsFragment != null) {
                newsFragment.setViewPagerCurrentItem(childIndex);
            }
        }
        if (tabIndex == 4) {   //赛事关键tab
            if(findViewById(R.id.tab_fifth).getVisibility() == View.GONE) {
                return;
            }
            findViewById(R.id.tab_fifth).performClick();
            if (competitionFragment != null) {
                competitionFragment.setViewPagerCurrentItem(childIndex);
            }
        }
        if (tabIndex == 2) {   //Wiki关键tab
            if(findViewById(R.id.tab_third).getVisibility() == View.GONE) {
                return;
            }
            findViewById(R.id.tab_third).performClick();
            if(!TextUtils.isEmpty(strParams)) {
                // The params are posted one second later, and only if the activity is still alive
                // by then.
                AppUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() == null || isFinishing() || isDestroyed()) {
                            return;
                        }
                        LiveDataBus.INSTANCE.get("ACTION_MAIN_OPEN_CURTAB").post(strParams);
                    }
                }, 1000);
            }
            wikiFragment.setViewPagerCurrentItem(childIndex);
        }
        if (tabIndex == 3) {   //我的关键tab
            findViewById(R.id.tab_fourth).performClick();
            accountFragment.setViewPagerCurrentItem(childIndex);
        }
    }

    public final void showAdsPopup() {
        GameAdsDialog dialog = new GameAdsDialog(getContext());
        // The dialog is shown only on a successful load, and only if the activity has not started
        // finishing or been destroyed in the meantime.
        dialog.loadAd(success -> showDialogIfAlive(dialog, success));
    }

    private void showDialogIfAlive(GameAdsDialog dialog, Boolean success) {
        if (success && !isFinishing() && !isDestroyed()) {
            dialog.show();
        }
    }

    public final void requestInitConfig() {
        SdkLogger.logDebug(logTag, "开始请求初始化接口---");
        MainStartInitThread.startConfigWarTankBox(this);
        // init() runs when the ads callback fires, whatever Boolean it carries, so page setup
        // waits on the ad load.
        adsHelper.loadAds(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean arg) {
                init();
            }
        });
        return;
    }

    public void selectTab(int index) {
        // The event carries the new index and, read before any restyling, the previously selected
        // index.
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("selected", getSelectedTab());
        EventBus.send("ACTION_MAIN_TAB_SELECTED", bundle);

        getSelectedTab();
        updateTabStyles(index);
    }

    /**
     * Needs the layout and the router, so it can run only after updateBottomTabs. The selected tab
     * gets dark text and its animation, and every other tab gets grey text and its static image.
     * It then caches the router's fragment for the selected index in the matching typed field.
     */
    public final void updateTabStyles(int selectedIndex) {

        for (int i = 0; i < tabIds.length; i++) {
            LottieAnimationView tab = findViewById(tabIds[i]).findViewById(R.id.tab_image);
            TextView tabText = findViewById(tabIds[i]).findViewById(R.id.tab_text);
            if (selectedIndex == i) {
                tabText.setTextColor(Color.parseColor("#282828"));
                if (selectedIndex == 0) {
                    // Tab 0 plays its own animation only while MainPageHelper.defaultIcon is still
                    // main_first_icon. Otherwise it plays the top animation.
                    if (MainPageHelper.defaultIcon == R.drawable.main_first_icon) {
                        TabResHelper.instance.playTabAnimation(tab, i);
                    } else {
                        TabResHelper.instance.playTopAnimation(tab);
                    }
                } else {
                    TabResHelper.instance.playTabAnimation(tab, i);
                }
            } else {
                tabText.setTextColor(Color.parseColor("#a5a5ac"));
                TabResHelper.instance.setTabImageView(tab, i);
            }
        }
        BaseFragment baseFragment = tabPagerAdapter.getFragment(selectedIndex);
        if (selectedIndex == 0) {
            discoverFragment = (MainFirstFragment) baseFragment;
        } else if (selectedIndex == 1) {
            newsFragment = (MainSecondFragment) baseFragment;
        } else if (selectedIndex == 2) {
            wikiFragment = (MainThirdFragment) baseFragment;
        } else if (selectedIndex == 3) {
            accountFragment = (MainFourthFragment) baseFragment;
        } else if (selectedIndex == 4) {
            competitionFragment = (CompetitionFragment) baseFragment;
        }
    }

    public final void updateBottomTabs() {
        if (tabPagerAdapter == null) {
            tabPagerAdapter = new FragmentRouter(getSupportFragmentManager(), fragmentClassList.toArray(new Class[fragmentClassList.size()]));
        }
        // The background is set from a callback, so it may arrive after this method returns.
        // setBottomBackground ignores a null drawable.
        SysConfigMgr.ins().getBottomTabBackImage(this::setBottomBackground);
        ArrayList<SysConfigBottomTab> tabs = SysConfigMgr.ins().getBottomTabConfig();
        // Config entries are matched to tabs by position. With an empty or null config list, the
        // tabs keep their current visibility.
        if (!ListUtils.isEmpty(tabs)) {
            for (int i = 0; i < tabs.size(); i++) {
                View tab = findViewById(tabIds[i]);
                if (tab != null) {
                    if (tabs.get(i).isShowTab()) {
                        tab.setVisibility(View.VISIBLE);
                    } else {
                        tab.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void setBottomBackground(Drawable backDrawable) {
        ImageView bottomImage = findViewById(R.id.bottom_image_bg);
        // Skips the update when the layout is not set yet or no drawable was supplied.
        if (bottomImage != null && backDrawable != null) {
            bottomImage.setImageDrawable(backDrawable);
        }
    }

    public final void init() {
        // The flag is set before any setup work, so a second call returns at once.
        if (initialized) return;
        SdkLogger.logDebug(logTag, "-------开始初始化页面---");
        initialized = true;
        setContentLayout(R.layout.activity_main);
        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // checked first.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // Created before initView wires the tab listeners, so onClick can use sessionHelper
        // without a null check.
        sessionHelper = new MainPageHelper(getContext());
        getTitleHelper().hideTitleBar();

        logId = EventBus.registerActivity("MainActivity");
        // initView and updateBottomTabs must run before selectTab(0), because updateTabStyles
        // reads tab views and the router.
        initView();
        updateBottomTabs();
        selectTab(0);
        // Reads extras from the launch intent, which onNewIntent never replaces.
        PushExtrasParser.dispatchMessage(this, getIntent());
        //通知栏点击上报
        reportPushClick(getIntent().getExtras(), "no");

        // 在所有初始化完成后处理深度链接
        SdkLogger.logDebug("12345", "----onCreate---解析H5传过来的scheme----");
        handleDeepLink(getIntent());
        LoginChecker.init(this, null);
        EmojiTextHelper.preload();
        WebViewVersion.instance.reportVersion(this,"init");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before init() or privacy consent, this returns at once because of the guards inside
        // runResumeTasks.
        runResumeTasks();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public final void initView() {
        SdkLogger.logWarning(logTag, "setImageView: 开始设置各个tab的图片");
        // Every tab is reset to its static image and text. The method runs again when new tab
        // resources arrive, and views not in the layout are skipped.
        for (int i = 0; i < tabIds.length; i++) {
            View tab = findViewById(tabIds[i]);
            if (tab != null) {
                tab.setOnClickListener(this);
                LottieAnimationView tabImage = tab.findViewById(R.id.tab_image);
                TextView tabText = tab.findViewById(R.id.tab_text);
                TabResHelper tabResHelper = TabResHelper.instance;
                tabResHelper.setTabImageView(tabImage, i);
                tabResHelper.setTabText(tabText, i);
            }
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // With INTERVALTIME 2000, presses at 10000 ms and 11500 ms (1500 apart) exit. A second
        // press at 12500 ms (2500 apart) shows the toast again and becomes the new reference time.
        if (currentTime - lastBackTime < INTERVALTIME) {
            // Other listeners are told about the exit before the activity finishes.
            EventBus.send("ACTION_ON_BACK_PRESSED", null);
            finish();
            super.onBackPressed();
        } else {
            ToastHelper.showToastSafely(getString(R.string.quit_alert));
            lastBackTime = currentTime;
            return;
        }
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // Only this action is matched without regard to case. The others use exact equals.
        if ("ACTION_PUSH_JUMP".equalsIgnoreCase(action)) {
            SdkLogger.logDebug("QPushMessageReceiver", "onBroadcastReceiver");
            reportPushClick(bundle, "yes");
            // The bundle is wrapped in a new intent so dispatchMessage reads it the same way as
            // launch-intent extras.
            Intent intent = new Intent();
            intent.putExtras(bundle);
            PushExtrasParser.dispatchMessage(this, intent);
        } else if ("ACTION_CLOSE_TANK_CONTRAST".equals(action)) {
            if (findViewById(R.id.bottom_tab) == null) {
                openTabFromBundle(bundle);
            } else {
                // When the bottom bar exists, only the styles are refreshed, with tab 2 selected.
                updateTabStyles(2);
            }
        } else if ("ACTION_MAIN_OPEN_CURTAB".equals(action)) {
            openTabFromBundle(bundle);
        } else if ("ACTION_POP_ADS_DADA_FINISH".equals(action)) {
            showAdsPopup();
        }  else if ("ACTION_UPDATE_USERINFO".equals(action)
                || "ACTION_LOGINOUT".equals(action)) {
            // These actions can arrive before init(), when sessionHelper is still null.
            if (sessionHelper != null) {
                sessionHelper.refreshMessagePoint();
            }
        } else if ("ACTION_UPDATE_BOTTOM_TAB".equals(action)) {
            SdkLogger.logWarning(logTag, "onBroadcastReceiver: 主页收到请求初始化接口成功的广播");
            updateBottomTabs();
            if(SysConfigMgr.ins().openAllPageGray()) {
                LiveDataBus.INSTANCE.get("ACTION_ACTIVITY_GRAY").post("");
            }
        } else if ("ACTION_UPDATE_BOTTOM_TAB_RES".equals(action)) {
            SdkLogger.logWarning(logTag, "onBroadcastReceiver: 主页收到底部tab资源下载好的广播");
            initView();
            // initView has just reset every tab to its static image, so the selected tab's
            // animation is played again.
            int selectedTab = getSelectedTab();
            View selectTabView = findViewById(tabIds[selectedTab]);
            if(selectTabView != null) {
                LottieAnimationView tabImage = selectTabView.findViewById(R.id.tab_image);
                TabResHelper.instance.playTabAnimation(tabImage, selectedTab);
            }
        }
        // Runs after any action, whether matched above or not, and finishes this instance when the
        // broadcast asks it by name and logId.
        if (EventBus.isFinishRequested(action, bundle, "MainActivity", logId)) {
            if (getContext() instanceof MainActivity) {
                Activity context = (Activity) getContext();
                context.finish();
            }
        }
    }

    /**
     * Declared below its first uses, but instance field initializers run during construction,
     * before any lifecycle method reads it.
     */
    public final String logTag = "TabResConfigHelper";

    @Override
    public void onDestroy() {
        // Tears down the live SDK, the greenrobot registration, the ads helper and the pending
        // job, in that order.
        super.onDestroy();
        LiveRoomHelper.uninitSdk();
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        if (adsHelper != null) {
            adsHelper.destroy();
        }
        JobCanceller.INSTANCE.cancelJob();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetUnReadMsgEvent getMsgEvent) {
        MeData meData = getMsgEvent.getMeData();
        if (meData != null) {
            View viewPoint = null;
            try {
                // Before the layout is set, the first lookup returns null and the chained call
                // throws. The catch leaves viewPoint null so the dot update is skipped.
                viewPoint = findViewById(R.id.tab_fourth).findViewById(R.id.view_new_message_point);
            } catch (Exception ignore) {
            }
            // Any nonzero unread count shows the dot on the fourth tab, and zero hides it.
            if (meData.currentUserInfo.messageCount != 0) {
                if (viewPoint != null) {
                    viewPoint.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewPoint != null) {
                    viewPoint.setVisibility(View.GONE);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent loginSuccessEvent) {
        // Only the refresh is started; the callback ignores its result.
        CommunityAccountManager.INSTANCE.refreshToken(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean arg) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleFlag toggleFlag) {
        boolean enabled = toggleFlag.isEnabled();
        View overLayoutView = findViewById(R.id.view_overlay);
        if (overLayoutView != null) {
            if (enabled) {
                // 显示遮罩并拦截其上的点击
                AppUtils.getMainHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        overLayoutView.setVisibility(View.VISIBLE);
                        // The listener does nothing, but having one makes the overlay consume taps
                        // so they do not reach the views underneath.
                        overLayoutView.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onThrottledClick(View v) {
                            }
                        });
                    }
                }, 0);
            } else {
                overLayoutView.setVisibility(View.GONE);
                // Removing the listener lets taps pass through again once the overlay is hidden.
                overLayoutView.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to its index in tabIds. Tabs 1 and 2 also turn on the immersive status
        // bar, and tab 3 removes the AI prompt.
        switch (v.getId()) {
            case R.id.tab_first: {
                selectTab(0);
                Analytics.trackEvent("tabfindingsclick");
                break;
            }
            case R.id.tab_second: {
                selectTab(1);
                Analytics.trackEvent("tabnewsclick");
                //激活沉浸式
                StatusBarUtils.setImmersive(getWindow(), true);
                break;
            }
            case R.id.tab_third: {
                selectTab(2);
                Analytics.trackEvent("tabwikiclick");
                //激活沉浸式
                StatusBarUtils.setImmersive(getWindow(), true);
                break;
            }
            case R.id.tab_fourth: {
                selectTab(3);
                Analytics.trackEvent("tabaccountclick");
                sessionHelper.removeAiPrompt();
                break;
            }
            case R.id.tab_fifth: {
                selectTab(4);
                Analytics.trackEvent("tabcompetitionclick");
                break;
            }
        }
    }

}
