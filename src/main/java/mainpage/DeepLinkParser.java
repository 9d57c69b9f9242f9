/*
 * Handles an incoming deep-link intent whose URI host is "activity": handleDeepLink checks the
 * action, URI and host, reads jump_type and a URL-decoded jump_data from the query, and then takes
 * one of two routes. If ActivityTracker reports MainActivity alive, the jump runs at once through
 * handleDirectJump and performJump, which calls AppJumper.jumpByBanner and then posts the
 * splash-finish event. Otherwise startMainActivityWithParams relaunches MainActivity with both
 * values as extras. Every failed check falls back to startMainActivity, which opens MainActivity
 * with no parameters.
 */
package mainpage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.wargame.uimodule.main.MainActivity;

import app.util2.AppUtils;
import app.util2.SdkLogger;

import bus.LiveDataBus;

import java.util.Map;

import app.jump.AppJumper;

import bf.ActivityTracker;

/**
 * 深度链接解析器
 * 
 * 核心职责：
 * - 解析host为activity的DeepLink中的jump_type和jump_data参数
 * - 处理跳转参数解析和校验
 * - 执行跳转逻辑
 * 
 * 设计说明：
 *    - 直接复用现有的JumpToActivity.jumpBanner()跳转逻辑
 */
public class DeepLinkParser {
    /**
     * The checks run in order: null inputs, action, URI, host, then both parameters. The first
     * failure logs and falls back to a plain MainActivity launch. When the context itself is null,
     * that fallback only logs, so nothing is opened.
     */
    public static void handleDeepLink(Context context, Intent intent) {
        SdkLogger.logDebug("DeepLinkParser", "开始处理DeepLink跳转");
        
        // 1. 参数校验
        if (context == null || intent == null) {
            SdkLogger.logError("DeepLinkParser", "上下文或Intent为空，直接打开首页");
            startMainActivity(context);
            return;
        }
        
        String action = intent.getAction();
        // 1.1 action校验
        if ("android.intent.action.VIEW".equals(action) == false) {
            SdkLogger.logError("DeepLinkParser", "非ACTION_VIEW动作，action=" + action + "，直接打开首页");
            startMainActivity(context);
            return;
        }
        
        // 1.2 获取uri 
        Uri uri = intent.getData();
        if (uri == null) {
            SdkLogger.logError("DeepLinkParser", "Uri数据为空，直接打开首页");
            startMainActivity(context);
            return;
        }
        
        SdkLogger.logDebug("DeepLinkParser", "解析到Uri: " + uri.toString());
        
        // 1.3 解析host和跳转参数
        String host = uri.getHost();
        String jumpType = null;
        String jumpData = null;
        // Any other host leaves jumpType and jumpData null, so the parameter check below fails and
        // the plain launch is used.
        if ("activity".equals(host)) {
            SdkLogger.logDebug("DeepLinkParser", "匹配到host: activity");
            
            // 提取参数
            String uriString = uri.toString();
            Map<String, String> params = AppUtils.parseQuery(uriString);
            if (params != null) {
                jumpType = params.get("jump_type");
                jumpData = params.get("jump_data");
                // Only jump_data is URL-decoded; jump_type is used exactly as it appears in the
                // query.
                jumpData = AppUtils.urlDecode(jumpData);
                SdkLogger.logDebug("DeepLinkParser", "解析到jump_type: " + jumpType + ", jump_data: " + jumpData);
            } else {
                SdkLogger.logError("DeepLinkParser", "解析参数失败，params为null");
            }
        } else {
            SdkLogger.logError("DeepLinkParser", "不匹配的host: " + host + "，预期host: activity");
        }
        
        //1.4 jump_type和jump_data校验
        if (!TextUtils.isEmpty(jumpType) && !TextUtils.isEmpty(jumpData)) {
            SdkLogger.logDebug("DeepLinkParser", "参数校验通过，准备处理跳转");
            // 4.1 检测MainActivity是否存活
            boolean isAlive = ActivityTracker.INSTANCE.isAlive();
            SdkLogger.logDebug("DeepLinkParser", "MainActivity是否存活: " + isAlive);
            if (isAlive) {
                SdkLogger.logDebug("DeepLinkParser", "MainActivity已存在，执行直接跳转");
                handleDirectJump(context, intent, uri, jumpType, jumpData);
            } else {
                SdkLogger.logDebug("DeepLinkParser", "MainActivity未存在，启动MainActivity并携带参数");
                startMainActivityWithParams(context, intent, jumpType, jumpData);
            }
        } else {
            SdkLogger.logError("DeepLinkParser", "参数无效，jumpType=" + jumpType + ", jumpData=" + jumpData + "，直接打开首页");
            startMainActivity(context);
            return;
        }
    }
    
    /**
     * 处理直接跳转（MainActivity已存在时）
     * 
     * @param context 上下文
     * @param intent Intent对象
     * @param uri Uri对象
     * @param jumpType 跳转类型
     * @param jumpData 跳转数据
     */
    public static void handleDirectJump(Context context, Intent intent, Uri uri, String jumpType, String jumpData) {
        // intent and uri must be non-null, because both are dereferenced here without a check. The
        // action, host and parameter checks are repeated because this method is public and may be
        // called without handleDeepLink. A non-VIEW action returns silently, with no log.
        String action = intent.getAction();
        // 只有ACTION_VIEW动作才处理
        if (!Intent.ACTION_VIEW.equals(action)) {
            return;
        }
        if ("activity".equals(uri.getHost()) && !TextUtils.isEmpty(jumpType) && !TextUtils.isEmpty(jumpData)) {
            SdkLogger.logDebug("DeepLinkParser", "执行直接跳转，jumpType=" + jumpType + ", jumpData=" + jumpData);
            performJump(context, jumpType, jumpData);
        } else {
            SdkLogger.logError("DeepLinkParser", "直接跳转条件不满足，取消跳转");
        }
    }
    
    /**
     * 执行跳转逻辑
     * 
     * @param context 上下文
     * @param jumpType 跳转类型
     * @param jumpData 跳转数据
     */
    public static void performJump(Context context, String jumpType, String jumpData) {
        if (context == null || TextUtils.isEmpty(jumpType) || TextUtils.isEmpty(jumpData)) {
            SdkLogger.logError("DeepLinkParser", "performJump参数无效，context=" + (context != null) + ", jumpType=" + jumpType + ", jumpData=" + jumpData);
            return;
        }
        SdkLogger.logDebug("DeepLinkParser", "执行跳转逻辑，调用JumpToActivity.jumpBanner");
        // The finish event is posted only after jumpByBanner returns, so an exception thrown there
        // skips it.
        AppJumper.jumpByBanner(context, jumpType, jumpData);

        // 通知关闭启动页
        LiveDataBus.instance.channel("FINISH_SPLASH_ACTIVITY").post("");
        SdkLogger.logDebug("DeepLinkParser", "已发送关闭启动页事件");
    }
    
    /**
     * 启动MainActivity
     * 
     * @param context 上下文
     */
    public static void startMainActivity(Context context) {
        if (context == null) {
            SdkLogger.logError("DeepLinkParser", "startMainActivity: 上下文为空，无法启动MainActivity");
            return;
        }
        
        Intent newIntent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity, such
        // as an application context.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkLogger.logDebug("DeepLinkParser", "直接启动MainActivity（无参数）");
        context.startActivity(newIntent);
    }
    
    /**
     * 启动MainActivity并携带跳转参数
     * 
     * @param context 上下文
     * @param originalIntent 原始Intent对象
     * @param jumpType 跳转类型
     * @param jumpData 跳转数据
     */
    public static void startMainActivityWithParams(Context context, Intent originalIntent, String jumpType, String jumpData) {
        if (context == null) {
            SdkLogger.logError("DeepLinkParser", "startMainActivityWithParams: 上下文为空，无法启动MainActivity");
            return;
        }
        
        Intent newIntent = new Intent(context, MainActivity.class);
        // Extras are copied from the original intent first, so the two deeplink_ extras written
        // below replace any copied values with the same keys. originalIntent must be non-null
        // here.
        newIntent.putExtras(originalIntent);
        
        // 将原始Intent的Uri复制到新Intent
        newIntent.setData(originalIntent.getData());
        
        // 将跳转参数存储到新Intent中，供MainActivity处理
        newIntent.putExtra("deeplink_jump_type", jumpType);
        newIntent.putExtra("deeplink_jump_data", jumpData);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkLogger.logDebug("DeepLinkParser", "启动MainActivity并携带参数，jumpType=" + jumpType + ", jumpData=" + jumpData);
        context.startActivity(newIntent);
    }
}
