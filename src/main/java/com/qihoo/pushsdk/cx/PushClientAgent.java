/*
 * Acts as the single entry point an app uses to start, restart and stop the push connection, send
 * alias commands and save SDK settings. `start` picks the app id in a fixed order: the key saved
 * in shared preferences, then manifest metadata, then the product id set in code. It takes the
 * user id from `PushClientConfig`, or the device id if none is set. It checks these values, then
 * starts `PushService` and runs the manufacturer register, turn-on and status-query sequence.
 * `replaceAppId` stops the service, saves the new key and starts again. The setters only write
 * preference flags, which other code reads later.
 */
package com.qihoo.pushsdk.cx;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushManufactureManager;
import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.ThirdPartyManager;
import com.qihoo.pushsdk.keepalive.DaemonService;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;
import com.qihoo360.ld.sdk.DeviceIdCallback;
import com.qihoo360.ld.sdk.DeviceIdInfo;
import com.qihoo360.ld.sdk.LDSdk;

public class PushClientAgent {
	/**
	 * Created on the first `getInstance` call and shared by every caller afterwards.
	 */
	private static PushClientAgent instance;
	/**
	 * Time in milliseconds of the last accepted alias command. `setAlias` and `unsetAlias` share
	 * it, so a call to either one blocks both for 5000 ms.
	 */
	private Long time = 0L;
	/**
	 * False only between the stop and the restart inside `replaceAppId`, unless `setNeedRestart`
	 * changes it.
	 */
	private boolean needRestart = true;

	/**
	 * Double-checked locking: the lock is taken only while `instance` is still null, and the
	 * second check stops two threads from both creating one.
	 */
	public static PushClientAgent getInstance() {
		if (null == instance) {
			synchronized (PushClientAgent.class) {
				if (null == instance) {
					instance = new PushClientAgent();
				}
			}
		}
		return instance;
	}

	/**
	 * activeStatistics用于设置应用用户活跃度，一般在应用入口中的OnCreated调用即可。
	 *
	 * @param context
	 */
	public void activeStatistics(Context context) {
        if (context == null) {
            return;
        }
		// No intent is sent when the process name is empty. Otherwise the name travels to
		// `DaemonService` as the "process" extra.
		String process = AndroidUtils.getCurrentProcessName();
		if (TextUtils.isEmpty(process)) {
			return;
		}
		// Any `Throwable` from `startService` is handed to the error reporter instead of being
		// thrown to the caller.
		try {
			Intent service = new Intent(context, DaemonService.class);
			service.putExtra("process", process);
			context.startService(service);
		} catch (Throwable e) {
			QDasManager.onError(context, e, "error_qihoo");
		}
	}

	/**
	 * 替换appid
	 * @param context
	 * @param appId
	 */
	public void replaceAppId(Context context, String appId) throws Exception {
		QDasManager.init(context.getApplicationContext());

		// Cleared before stopping and set back only after the restart. If a validation exception
		// below is thrown, it stays false and the service stays stopped.
		needRestart = false;
		PushService.stop(context.getApplicationContext());

		String pushUserId = PushClientConfig.getUserId();
		if (TextUtils.isEmpty(pushUserId)) {
			pushUserId = AndroidUtils.getDeviceM2(context);
		}
		// These checks run after the stop, so an empty `appId` leaves the push connection down and
		// throws.
		if (TextUtils.isEmpty(appId)) {
			throw new Exception("APP_KEY is Empty");
		}
		if (TextUtils.isEmpty(pushUserId)) {
			throw new Exception("userId is Empty");
		}

		AppContext.setContext(context);
		// Saves the key that `start` later prefers over the manifest `APP_KEY`, so the replacement
		// lasts across restarts.
		SharePreferenceUtils.getInstance(context.getApplicationContext()).setAppKey(appId);
		PushService.start(context.getApplicationContext(), appId, pushUserId);
		needRestart = true;

        // Same four-step sequence as the end of `start`: pick the manufacturer, register, turn
        // push on, then query the third-party status.
        PushManufactureManager.getInstance().getPushManufacturer(context.getApplicationContext());
        PushManufactureManager.getInstance().register(context.getApplicationContext());
        PushManufactureManager.getInstance().turnOnPush(context.getApplicationContext());
        ThirdPartyManager.getInstance().queryPushStatus(context.getApplicationContext());
	}

	/**
	 * 这个方法用于设置别名
	 * @param context
	 * @param alias
	 * @return
	 */
	public boolean setAlias(Context context, String alias) {
		// Rate limited by the shared `time`. For example, an accepted call at 10000 ms followed by
		// one at 13000 ms gives 3000 < 5000, so it returns false. A call at 15000 ms is accepted.
		// Rejected calls do not move `time`.
		if (context != null && !TextUtils.isEmpty(alias)) {
			long tempTime = System.currentTimeMillis();
			if (tempTime - time < 5000) {
				return false;
			}
			time = tempTime;
			PushMessageManager.getInstance().sendCommand(context, "set_alias", alias);
			return true;
		}
		return false;
	}
	
	/**
	 * 启动命令，用于启动sdk长链接与其他辅推pushsdk, 必须要在xml中配置appid/appsecret/reciver/service
	 * @param context
	 * @throws Exception
	 */
	public void start(Context context) throws Exception {
		if (context == null) {
			throw new Exception("Context is Empty");
		}
		QDasManager.init(context.getApplicationContext());

		// App id priority example: manifest "A", saved key "B", product id "C" resolves to "B".
		// With no saved key it is "A", and with neither it is "C".
		String appId = AndroidUtils.getMetaData(context, PushClientAgent.APP_KEY);
		
		String pushAppId = SharePreferenceUtils.getInstance(context.getApplicationContext()).getAppKey();
		// Uses `equals("")` rather than `TextUtils.isEmpty`, so the saved key must be non-null
		// here.
		if (!pushAppId.equals("")) {
			appId = pushAppId;
		}
		if (TextUtils.isEmpty(appId)) {
			// 使用手动设置appId
			appId = PushClientConfig.getProductId();
		}

		String pushUserId = PushClientConfig.getUserId();
		if (TextUtils.isEmpty(pushUserId)) {
			pushUserId = AndroidUtils.getDeviceM2(context);
		}

		AppContext.setContext(context);

		// Starts the OAID lookup without waiting for it. It runs before validation, so it happens
		// even when `start` then throws.
		getLdSdkResult(context);

		if (TextUtils.isEmpty(appId)) {
			throw new Exception("APP_KEY is Empty");
		}
		if (TextUtils.isEmpty(pushUserId)) {
			throw new Exception("userId is Empty");
		}
		// The secret is required only when open-API support is off. The code-set secret counts as
		// well as the manifest one.
		if (!PushClientConfig.isSupportOpenApi(context) && TextUtils.isEmpty(PushClientConfig.getAppSecret(context))) {
			throw new Exception("APP_SECRET is Empty");
		}
		
		PushService.start(context, appId, pushUserId);

		PushManufactureManager.getInstance().getPushManufacturer(context.getApplicationContext());
		PushManufactureManager.getInstance().register(context.getApplicationContext());
		PushManufactureManager.getInstance().turnOnPush(context.getApplicationContext());
		ThirdPartyManager.getInstance().queryPushStatus(context.getApplicationContext());
	}

	/**
	 * 用于删除别名。它与setAlias相对应。
	 * @param context
	 * @return
	 */
	public boolean unsetAlias(Context context) {
		// Shares the 5-second window with `setAlias`, and sends an empty argument with the
		// "unset_alias" command.
		if (context == null) {
			return false;
		}
		long tempTime = System.currentTimeMillis();
		if (tempTime - time < 5000) {
			return false;
		}
		time = tempTime;
		PushMessageManager.getInstance().sendCommand(context, "unset_alias", "");
		return true;
	}

	/**
	 * <p>说明:传入的Context用于启动sdk 和 使用常用的工具类,
	 * 必须要在xml中当前app配置appid/appsecret/reciver/service。</p>
	 * <p>pushUserId 是app自己对用户的唯一标识</p>
	 * <p>appSecret 是appId的密钥</p>
	 * @param context
	 * @param iCheckInterface 为null时按start(context)启动
	 * @throws Exception
	 */
	public void start(Context context, ICheckInterface iCheckInterface) throws Exception {
		// 1、检测SDK的外部配置和context是否正常
		if (context == null) {
			throw new Exception("Context is Empty");
		}

		// A null callback falls through to `start(context)`. The callback path below does not call
		// `AppContext.setContext` or `getLdSdkResult`.
		if(iCheckInterface == null) {
			start(context);
			return;
		}

		QDasManager.init(context.getApplicationContext());

		String appId = AndroidUtils.getMetaData(context, PushClientAgent.APP_KEY);

		String pushAppId = SharePreferenceUtils.getInstance(context.getApplicationContext()).getAppKey();
		if (!pushAppId.equals("")) {
			appId = pushAppId;
		}
		if (TextUtils.isEmpty(appId)) {
			// 使用手动设置appId
			appId = PushClientConfig.getProductId();
		}

		String pushUserId = PushClientConfig.getUserId();
		if (TextUtils.isEmpty(pushUserId)) {
			pushUserId = AndroidUtils.getDeviceM2(context);
		}

		// 2、检测SDK的内部配置
		if (TextUtils.isEmpty(appId)) {
			throw new Exception("APP_KEY is Empty");
		}
		if (TextUtils.isEmpty(pushUserId)) {
			throw new Exception("userId is Empty");
		}
		if (!PushClientConfig.isSupportOpenApi(context) && TextUtils.isEmpty(PushClientConfig.getAppSecret(context))) {
			throw new Exception("APP_SECRET is Empty");
		}

		// 3、启动并注册
		iCheckInterface.start(appId, pushUserId);
        // `iCheckInterface.start` takes the place of `PushService.start`. The manufacturer
        // registration then runs as in `start`.
        PushManufactureManager.getInstance().getPushManufacturer(context.getApplicationContext());
        PushManufactureManager.getInstance().register(context.getApplicationContext());
        PushManufactureManager.getInstance().turnOnPush(context.getApplicationContext());
        ThirdPartyManager.getInstance().queryPushStatus(context.getApplicationContext());

	}

	/**
	 * 停止命令，用于关闭sdk长链接
	 *
	 * @param context
	 */
	public void stop(Context context) {
		// Leaves `needRestart` unchanged.
		PushService.stop(context.getApplicationContext());
	}

	/**
	 * Manifest metadata key names, used both here and by `PushClientConfig`.
	 */
	public static final String APP_KEY = "APP_KEY";
	public static final String APP_SECRET = "APP_SECRET";
	private static final String TAG = "PushClientAgent";
	public boolean getNeedRestart() {
		return needRestart;
	}

	public void setNeedRestart(boolean needRestart) {
		this.needRestart = needRestart;
	}

	/**
	 * The result comes back through the callback. Only a non-empty OAID is written, so a null or
	 * empty result keeps any OAID already stored.
	 */
	public void getLdSdkResult(final Context context) {
		LDSdk.getOAID(new DeviceIdCallback() {
			@Override
			public void onValue(DeviceIdInfo deviceIdInfo) {
				if (deviceIdInfo != null) {
				    String oaid = deviceIdInfo.getOAID();
					if (!TextUtils.isEmpty(oaid)) {
							SharePreferenceUtils.getInstance(context).setSharedPreKeyOaid(oaid);
					}
				}
			}
		});
	}

	/**
	 * Each of these setters stores a flag in shared preferences. The flag takes effect when some
	 * reader next checks it, not immediately.
	 */
	public void setCloseThirdParty(Context context, boolean isCloseThirdParty) {
		SharePreferenceUtils.getInstance(context).setCloseThird(isCloseThirdParty);
	}

	public void setCollectImei(Context context, boolean isCollectImei) {
		SharePreferenceUtils.getInstance(context).setShareKeyCollectImei(isCollectImei);
	}

	public void setDebugLog(Context context, boolean isOpen) {
		SharePreferenceUtils.getInstance(context).setShareKeyDebugLog(isOpen);
	}

	public void setDispatcherUrl(Context context, String dispUrl) {
		SharePreferenceUtils.getInstance(context.getApplicationContext()).setDispatcherUrl(dispUrl);
	}

	/**
	 * 海外版本：设置获取子仓地址
	 * @param ctx
	 */
	public void setQDasUrl(Context ctx, String cfgUrl, String oursUrl, String msUrl) {
		// All three report URLs are stored together in one preference write.
		SharePreferenceUtils.getInstance(ctx.getApplicationContext()).setQDasUrl(cfgUrl, oursUrl, msUrl);
	}

	/**
	 * 设置是否支持FCM推送
	 * @param ctx
	 */
	public void setSupportFCMPush(Context ctx, boolean isEnable) {
		SharePreferenceUtils.getInstance(ctx).setSupportFCMPush(isEnable);
	}


}
