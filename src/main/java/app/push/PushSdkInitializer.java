/*
 * Starts the push client and reports its per-device setup. buildPushInfo assembles diagnostic text
 * saying whether the device supports the manufacturer auxiliary channel, plus the app id and key
 * read from manifest metadata for a few recognised brands. startPush configures logging, starts
 * the push client agent, then applies the stored on/off choice to the manufacturer channel.
 * requestNotifyPermission asks for notification permission only when PushSwitch allows it.
 */
package app.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.luck.picture.lib.utils.SpUtils;
import com.qihoo.manufacturer.PushManufactureManager;
import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;

import app.util2.PushSwitch;
import app.util2.SdkLogger;

public class PushSdkInitializer {

    public static String buildPushInfo(Context context) {
        String pushInfo;
        if (AndroidUtils.isSupportManufacturerPushService(context)) {
            // The two messages say the device brand and model do or do not support the
            // manufacturer auxiliary channel. Both end with a newline so any brand lines start on
            // their own line.
            pushInfo = "TIP:" + Build.BRAND + " " + Build.MODEL + " 支持厂商辅助通道\n";
        } else {
            pushInfo = "TIP:" + Build.BRAND + " " + Build.MODEL + " 不支持厂商辅助通道\n";
        }
        // Both sides are lowercased, so BRAND matches in any letter case. Since BRAND equals at
        // most one compared name, at most one brand block appends text.
        if (TextUtils.equals("Xiaomi".toLowerCase(), Build.BRAND.toLowerCase())) {
            String appid = AndroidUtils.getMetaData(context, "MIPUSH_APPID");
            // replace removes every occurrence of the prefix, not only a leading one, before the
            // value is shown.
            appid = appid.replace("MI_", "");
            String appkey = AndroidUtils.getMetaData(context, "MIPUSH_APPKEY");
            appkey = appkey.replace("MI_", "");
            pushInfo += "MIPUSH_APPID:" + appid + "\n";
            pushInfo += "MIPUSH_APPKEY:" + appkey;
        }
        if (TextUtils.equals("Huawei".toLowerCase(), Build.BRAND.toLowerCase()) ||
                TextUtils.equals("honor".toLowerCase(), Build.BRAND.toLowerCase())) {
            // This block and the last one append metadata as read, without prefix stripping.
            pushInfo += "HMS_APPID:" + AndroidUtils.getMetaData(context, "com.huawei.hms.client.appid");
        }
        if (TextUtils.equals("Meizu".toLowerCase(), Build.BRAND.toLowerCase())) {
            String appid = AndroidUtils.getMetaData(context, "MEIZUPUSH_APPID");
            appid = appid.replace("MZ_", "");
            String appkey = AndroidUtils.getMetaData(context, "MEIZUPUSH_APPKEY");
            appkey = appkey.replace("MZ_", "");
            pushInfo += "MeizuAppID:" + appid + "\n";
            pushInfo += "MeizuAppKey:" + appkey;
        }
        if (TextUtils.equals("oppo".toLowerCase(), Build.BRAND.toLowerCase())) {
            String appid = AndroidUtils.getMetaData(context, "OPUSH_APPKEY");
            appid = appid.replace("OPPO_", "");
            String appkey = AndroidUtils.getMetaData(context, "OPUSH_APPSECRET");
            appkey = appkey.replace("OPPO_", "");
            pushInfo += "OPPO_APPKEY:" + appid + "\n";
            pushInfo += "OPUSH_APPSECRET:" + appkey;
        }
        if (TextUtils.equals("vivo".toLowerCase(), Build.BRAND.toLowerCase())) {
            String appid = AndroidUtils.getMetaData(context, "com.vivo.push.app_id");
            String appkey = AndroidUtils.getMetaData(context, "com.vivo.push.api_key");
            pushInfo += "VIVO_APPID:" + appid + "\n";
            pushInfo += "VIVO_APPKEY:" + appkey;
        }
        return pushInfo;
    }

    public static void startPush(Context context) {
        // Both the logcat and file logs of the push SDK follow SdkLogger's switch.
        LogUtils.setLogcatLog(SdkLogger.isLogEnabled());
        PushClientConfig.setFileLog(SdkLogger.isLogEnabled());
        try {
            PushClientAgent.getInstance().activeStatistics(context);
            // Statistics activation and the restart flag are set before start. Any exception from
            // here on is swallowed, so if start throws, the manufacturer channel is neither turned
            // on nor off.
            PushClientAgent.getInstance().setNeedRestart(true);
            PushClientAgent.getInstance().start(context);
            // The stored "push_turn" preference defaults to true, so a user who never changed it
            // gets the manufacturer channel turned on.
            if (SpUtils.getBoolean(context, "push_turn", true)) {
                PushManufactureManager.getInstance().turnOnPush(context);
            } else {
                PushManufactureManager.getInstance().turnOffPush(context);
            }
        } catch (Exception e) {
        }
    }

    public static void requestNotifyPermission() {
        // When PushSwitch reports notification permission as disabled, no request is made.
        if(!PushSwitch.INSTANCE.isNotificationPermissionEnabled()){
            return;
        }
        PushManufactureManager.getInstance().requestNotificationPermission();
    }
}
