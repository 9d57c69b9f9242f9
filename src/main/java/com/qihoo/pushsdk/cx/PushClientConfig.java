/*
 * Holds SDK configuration for the whole process in two kinds of storage. Plain static fields such
 * as ids, secrets, vendor keys, report URLs and limits are lost when the process dies and must be
 * set before `PushClientAgent.start` reads them. Flags written through `SharePreferenceUtils`
 * persist across restarts. Several getters apply a fallback order: the app key comes from the
 * manifest, then the product id; the secret comes from code, then the manifest; the device id
 * comes from the user id, then the device id. The report-server setters validate URLs before
 * storing them, and the keep-alive setters write straight into `KeepAliveSwitches`.
 */
package com.qihoo.pushsdk.cx;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NetUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;

import java.io.File;

import daemon.KeepAliveSwitches;

import com.qihoo.pushsdk.connection.ConnectionConfig;

@SuppressWarnings("WeakerAccess")
public class PushClientConfig {

	private static final String TAG = "PushClientConfig";
	
	public static String getSDKVersion() {
		return version;
	}

	/**
	 * Holds one of the `QDasReportChannel` values. It defaults to 0 and only the `int` overload of
	 * `setQdasReportServer` changes it.
	 */
	private static int sQdasReportChannel = 0;
	private static String sQdasReportServerUrl = null;
	private static String sQdasReportConfigServerUrl = null;
	//海外版GDPR加密上报地址
	private static String sQdasReportEncryptionServerUrl = null;

	/**
	 * Defaults to false until `setUseForgroundServiceKeepAlive` is called.
	 */
	private static boolean useForgroundServiceKeepAlive;
	private static boolean useSigStrToKeepAlive = false;

	/**
	 * Returns true unconditionally, with no setter.
	 */
	public static boolean isSupportNewQs() {
		return true;
	}

	public static boolean isUseForgroundServiceKeepAlive() {
		return useForgroundServiceKeepAlive;
	}

	public static boolean isUseSigStrToKeepAlive() {
		return useSigStrToKeepAlive;
	}

	/**
	 * 是否使用前台服务保活
	 * @param useForgroundService 传入true：使用前台服务保活
	 */
	public static void setUseForgroundServiceKeepAlive(boolean useForgroundService) {
		PushClientConfig.useForgroundServiceKeepAlive = useForgroundService;
	}

	public static void setUseSigStrToKeepAlive(boolean useSigStrToKeepAlive) {
		PushClientConfig.useSigStrToKeepAlive = useSigStrToKeepAlive;
	}

	private static boolean isTestServer = false;
	public static void setTestServer(boolean testServer) {
		isTestServer = testServer;
	}
	public static boolean isIsTestServer() {
		return isTestServer;
	}

	/**
	 * QDAS上报通道：国内\海外
	 */
	public class QDasReportChannel {
		/**
		 * These three constants span the 0–2 range that `setQdasReportServer(int)` accepts.
		 */
		public static final int INTERNEL = 0;
		public static final int OVERSEA_NON_GDPR = 1;
		public static final int OVERSEA_GDPR = 2;
	}
	
	public static boolean getCloseSdkParseMessage(Context context){
		return SharePreferenceUtils.getInstance(context).getCloseSdkParseMessage();
	}
	
	private static final String version = "2.5.9";

	//手动设置的appID，xml中未配置APP_KEY时使用
	private static String mProductId;
	//设置userID，在代码配置了userId后将覆盖默认M2号
	private static String mUserId;
	//代码设置的appsecret，优先于xml配置
	private static String APP_SECRET;

	/**
	 * Unlike `PushClientAgent.start`, this does not look at the key saved in shared preferences.
	 * For example, with no manifest `APP_KEY` and product id "p", it returns "p".
	 */
	public static final String getAppKey(Context context) {
		String appKey = AndroidUtils.getMetaData(context.getApplicationContext(), PushClientAgent.APP_KEY);
		if (TextUtils.isEmpty(appKey))
			appKey = mProductId;
		return appKey;
	}

	/**
	 * A secret set in code wins. An empty one falls back to the manifest `APP_SECRET` metadata.
	 */
	public static final String getAppSecret(Context context) {
		if (TextUtils.isEmpty(APP_SECRET))
			return AndroidUtils.getMetaData(context.getApplicationContext(), PushClientAgent.APP_SECRET);
		else
			return APP_SECRET;
	}

	/**
	 * Uses the same user-id-then-device-id fallback as `PushClientAgent.start`.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = getUserId();
		if (TextUtils.isEmpty(deviceId))
			return AndroidUtils.getDeviceM2(context);
		else
			return deviceId;
	}

	public static void setAppSecret(String appSecret) {
		PushClientConfig.APP_SECRET = appSecret;
	}

	public static void setProductId(String productId) {
		PushClientConfig.mProductId = productId;
	}

	public static String getProductId() {
		return PushClientConfig.mProductId;
	}

	public static String getUserId() {
		return PushClientConfig.mUserId;
	}

	public static void setUserId(String userId) {
		PushClientConfig.mUserId = userId;
	}

	//是否开启日志
	public static void setLogcatLog (boolean islog) {
		LogUtils.setLogcatLog(islog);
	}

	/**
	 * Persisted, so the setting survives process restarts, unlike the static fields here.
	 */
	public static void setCloseSdkParseMessage(Context c, boolean closeSdkParse) throws Exception {
		LogUtils.i(LogUtils.TAG, "CloseSdkParseMessage setCloseSdkParseMessage="+closeSdkParse);
		SharePreferenceUtils.getInstance(c).setCloseSdkParseMessage(closeSdkParse);
	}

	public static void setEnableNetwork(Context c, boolean enableNetwork){
		SharePreferenceUtils.getInstance(c).setEnableNetwork(enableNetwork);
	}
	public static boolean isNetworkEnable(Context c){
		return SharePreferenceUtils.getInstance(c).getEnableNetwork();
	}

	//设置最大通知条数
	private static int mMaxNotificationNumber = 0;
	/**
	 * Defaults to 0. The value is stored without a range check, and its readers decide what it
	 * means.
	 */
	public static void setMaxNotificationNumber(int maxNumber) {
		mMaxNotificationNumber = maxNumber;
	}
	public static int getMaxNotificationNumber() {return mMaxNotificationNumber;}

	/**
	 * Read by both `start` methods to decide whether an app secret is required.
	 */
	public static boolean isSupportOpenApi(Context context) {
		return SharePreferenceUtils.getInstance(context).getSupportOpenApi();
	}

	public static boolean isSupportMultiplex(Context context) {
		return SharePreferenceUtils.getInstance(context).getSupportMultiplex();
	}

	public static void setSupportOpenApi(Context ctx, boolean flag) {
		SharePreferenceUtils.getInstance(ctx).setSupportOpenApi(flag);
	}

	public static void setSupportMultiplex(Context ctx, boolean flag) {
		SharePreferenceUtils.getInstance(ctx).setSupportMultiplex(flag);
	}

	/* OPPO 推送 */
	private static String OPPO_APP_KEY;
	private static String OPPO_APP_SECRET;

	/**
	 * The vendor key pairs below are kept only in memory and are null until set.
	 */
	public static void setOppoAppKey(String appKey) {
		PushClientConfig.OPPO_APP_KEY = appKey;
	}

	public static String getOppoAppKey() {
		return PushClientConfig.OPPO_APP_KEY;
	}

	public static void setOppoAppSecret(String appSecret) {
		PushClientConfig.OPPO_APP_SECRET = appSecret;
	}

	public static String getOppoAppSecret() {
		return PushClientConfig.OPPO_APP_SECRET;
	}

	/* 魅族推送 */
	private static String MEIZU_APP_ID;
	private static String MEIZU_APP_KEY;

	public static void setMeizuAppId(String appId) {
		PushClientConfig.MEIZU_APP_ID = appId;
	}

	public static String getMeizuAppId() {
		return PushClientConfig.MEIZU_APP_ID;
	}

	public static void setMeizuAppKey(String appKey) {
		PushClientConfig.MEIZU_APP_KEY = appKey;
	}

	public static String getMeizuAppKey() {
		return PushClientConfig.MEIZU_APP_KEY;
	}

	/* 小米推送 */
	private static String MIUI_APP_ID;
	private static String MIUI_APP_KEY;

	public static void setMiuiAppId(String appId) {
		PushClientConfig.MIUI_APP_ID = appId;
	}

	public static String getMiuiAppId() {
		return PushClientConfig.MIUI_APP_ID;
	}

	public static void setMiuiAppKey(String appKey) {
		PushClientConfig.MIUI_APP_KEY = appKey;
	}

	public static String getMiuiAppKey() {
		return PushClientConfig.MIUI_APP_KEY;
	}


	/**
	 * Starts file logging with whatever `AppContext` holds. `PushClientAgent.start` sets that
	 * context, so calling this earlier uses the value from before start.
	 */
	public static void setFileLog(boolean islog) {
		new StringBuilder().append("setFileLog:").append(islog);
		LogUtils.initFileLog(AppContext.getContext());
		LogUtils.setFileLog(islog);
	}

	public static void setAlphaIconName(String imageName){
		alphaIconName = imageName;
	}
	public static String getAlphaIconName(){
		return alphaIconName;
	}
	/**
	 * Null by default, while `mUserDefinedLayoutName` below defaults to an empty string.
	 */
	private static String alphaIconName = null;

	private static String mUserDefinedLayoutName = "";

	public static String getUserDefinedLayoutName() {
		return mUserDefinedLayoutName;
	}

	public static void setUserDefinedLayoutName(String name) {
		PushClientConfig.mUserDefinedLayoutName = name;
	}

	/**
	 * @param file
	 */
	public static void setFileLogPath(File file) {
		LogUtils.setFileLogPath(file);
	}

	/**
	 * A single timeout value is applied to ping, read and write alike.
	 */
	public static void setHeartBeatTimeOut(long timeout) {
		ConnectionConfig.getInstance().setPingTimeout(timeout);
		ConnectionConfig.getInstance().setReadTimeout(timeout);
		ConnectionConfig.getInstance().setWriteTimeout(timeout);
	}

	public PushClientConfig() {
		super();
	}

	/**
	 * 设置监控日志发送地址
	 *
	 * @param in_url 直接上报
	 * @param config_url config地址
	 */
	public static void setQdasReportServer(String in_url, String config_url) {
		// 做地址检查
		if(!NetUtils.validateUrl(in_url) || !NetUtils.validateUrl(config_url)){
			// Both URLs are checked before either field is assigned, so an invalid input leaves
			// the previous pair unchanged.
			throw new IllegalArgumentException("qdas report address is not valid");
		}
		sQdasReportServerUrl = in_url;
		sQdasReportConfigServerUrl = config_url;
	}


	/**
	 * 海外产品在设置channel后需要调用这个方法设置上传的监控日志地址
	 * @param in_url
	 */
	public static void setQdasReportServer(String in_url, String encrypt_url, String config_url) {
		// 做地址检查
		if(!NetUtils.validateUrl(in_url) || !NetUtils.validateUrl(encrypt_url) || !NetUtils.validateUrl(config_url)){
			// All three URLs must pass validation. On failure none of the three fields change.
			throw new IllegalArgumentException("qdas report address is not valid");
		}
		sQdasReportServerUrl = in_url;
		sQdasReportEncryptionServerUrl = encrypt_url;
		sQdasReportConfigServerUrl = config_url;
	}

	/**
	 * 设置上报channel，超出0~2的值被忽略
	 * @param channel 0.国内 1.非GDPR  2.GDPR
	 */
	public static void setQdasReportServer(int channel) {
		// Values outside 0–2 are ignored. For example, passing 3 keeps the previous channel.
		if(channel>=0 && channel <= 2){
			sQdasReportChannel = channel;
		}
	}

	/**
	 * 获取加密qdas上报地址
	 * @return
	 */
	public static String getQdasReportEncryptionServerUrl() {
		return sQdasReportEncryptionServerUrl;
	}

	/**
	 * 获取qdas上报地址,提供给网络请求
	 * @return
	 */
	public static String getQdasReportServerUrl() {
		return sQdasReportServerUrl;
	}
	
	/**
	 * 获取qdasconfig地址,提供给网络请求
	 * @return
	 */
	public static String getQdasReportConfigServerUrl() {
		return sQdasReportConfigServerUrl;
	}

	public static int getQdasReportChannel() {
		return sQdasReportChannel;
	}

	/**
	 * Shared by every instance. `getApiSecret()` returns this field, while `getApiSecret(Context)`
	 * reads the manifest instead, so the two sources are independent.
	 */
	private static String API_KEY = "API_SECRET_PLACEHOLDER";

	/**
	 * Writes the shared static field, so the value becomes visible through `getApiSecret()`
	 * everywhere.
	 */
	public void setApiSecret(String apiSecret){
		this.API_KEY = apiSecret;

	}

	public static String getApiSecret(Context context) {
		String apiKey = AndroidUtils.getMetaData(context, "API_SECRET");
		return apiKey;
	}


	public static String getApiSecret(){
		return API_KEY;
	}

	//常驻保活相关开关
	public static void setBootKeepLive(boolean isOpen){
		// These switches write static fields of KeepAliveSwitches directly.
		KeepAliveSwitches.bootKeepLive = isOpen;
	}
	/**
	 * The same direct static write as `setBootKeepLive`, applied to the account switch and then
	 * the job switch.
	 */
	public static void setAccountKeepLive(boolean isOpen){
		KeepAliveSwitches.accountKeepLive = isOpen;
	}
	public static void setJobKeepLive(boolean isOpen){
		KeepAliveSwitches.jobKeepLive = isOpen;
	}

}
