/*
 * Defers all SDK startup until the user has accepted the privacy agreement, then runs one fixed
 * startup sequence. onCreate reads a stored flag. If the user has already agreed, it calls
 * startMainProcess at once. Otherwise it leaves a callback in the static privacyCallback, and
 * whatever invokes that callback later starts the same sequence. startMainProcess calls its init
 * helpers one after another on the calling thread: tracking, native, database, stats, local 3D
 * service, login check, push and SIM login.
 */
package com.qihoo.wargame.base;

import com.qihoo.gamecenter.sdk.jni.QHSdkJNI;
import com.qihoo.wargame.stat.qos.QhOaidUtils;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.usercenter.db.UserDataBase;
import app.db.UserItemModelAdapter;
import com.raizlabs.android.dbflow.config.FlowManager;

import app.push.PushSdkInitializer;

import bf.ActivityTracker;

import app.collect.Analytics;

import app.webcache.Html3DCache;

import base.AppContextHolder;

import login.LoginChecker;
import app.login.SimCardLoginManager;

import app.db.DatabaseCipher;

import re.ProcessUtils;

import app.util2.SdkLogger;

import app.listener.ResultCallback;

import com.raizlabs.android.dbflow.structure.database.OpenHelper;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;

import prefs.PrefKeys;

/**
 * 应用入口，用户同意隐私协议后初始化各SDK
 */
public class WarGameApp extends AppContextHolder {

    /**
     * Null until onCreate finds the agreement not yet accepted. It then holds a lambda that routes
     * into onPrivacyAgreed.
     */
    public static ResultCallback<Boolean> privacyCallback;

    /**
     * The agree argument is only logged past, never tested, so any invocation of the callback
     * starts the main process.
     */
    private void onPrivacyAgreed(Boolean agree) {
        SdkLogger.logInfo("tag_WarGameApp", "用户点击了同意隐私协议，进程名：" + ProcessUtils.getProcessName(this));
        startMainProcess();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkLogger.logDebug("tag_WarGameApp", "run: ------------------attachBaseContext: 开始初始化SDK----");

        // This flag alone decides between starting now and waiting for the callback.
        boolean privacyAgreed = PrefKeys.isPrivacyAgreed();

        // In the waiting case nothing below startMainProcess runs, so no SDK is touched before
        // consent.
        if (!privacyAgreed) {
            // 等待用户同意隐私协议后再初始化
            privacyCallback = agree -> onPrivacyAgreed(agree);
        } else {
            SdkLogger.logWarning("tag_WarGameApp", "用户已经同意过隐私协议，进程名：" + ProcessUtils.getProcessName(this));
            startMainProcess();
        }

    }

    /**
     * 主进程启动
     */
    public final void startMainProcess() {

        // The activity tracker is registered against MainActivity and started before any other
        // SDK, so it is already running when they start.
        ActivityTracker activityTracker = ActivityTracker.INSTANCE;
        activityTracker.register(this, MainActivity.class);
        activityTracker.start();

        SdkLogger.logDebug("getRunningAppProcesses", "当前是在主进程");

        QHSdkJNI.initJni();

        // Database setup comes before login checking and the later SDKs in this sequence.
        initDatabase();          //数据库初始化
        initStatSdk();           //初始化统计
        Html3DCache.getInstance().startLocalService(getBaseContext());           //启动本地3D服务
        SdkLogger.logDebug("getRunningAppProcesses", "当前是在主进程");
        // 校验登录状态
        LoginChecker.check(WarGameApp.this);

        initAnalytics();//消息推送初始化

        initOptionalSdk();//可选SDK初始化
    }


    //数据库初始化
    public final void initDatabase() {

        // Registers UserDataBase with DBFlow and hands it an OpenHelperCreator, so every open of
        // that database goes through DatabaseCipher instead of the default helper.
        FlowManager.init(com.raizlabs.android.dbflow.config.FlowConfig.builder(this)
                .addDatabaseConfig(new com.raizlabs.android.dbflow.config.DatabaseConfig.Builder(UserDataBase.class)
                        .openHelper(new com.raizlabs.android.dbflow.config.DatabaseConfig.OpenHelperCreator() {
                            @Override
                            public OpenHelper createHelper(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition,
                                                  DatabaseHelperListener dbWrapper) {
                                return new DatabaseCipher(databaseDefinition, dbWrapper);
                            }
                        })
                        .build()
                ).build());
        // FlowManager.getDatabase can only resolve UserDataBase after the init call above has
        // registered its config, so this must stay after it.
        new UserItemModelAdapter(FlowManager.getDatabase(UserDataBase.class));
    }

    // 数据采集sdk初始化
    public final void initStatSdk() {
        // The OAID helper is set before Analytics.init within this step.
        QhOaidUtils.setQosSdk(this);

        Analytics.init(this);
    }


    /**
     * Despite the method name, the only work done here is starting push delivery through
     * PushSdkInitializer.
     */
    public final void initAnalytics() {
        // 客户端消息推送接入

        PushSdkInitializer.startPush(this);
    }

    /**
     * 可选要加载的SDK
     */
    public final void initOptionalSdk() {
        // SIM card login setup is the last step of the startup sequence.
        SimCardLoginManager.init(this);
    }
}
