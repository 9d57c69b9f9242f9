/*
 * Turns deep-link strings into in-app navigation: each public method handles one kind of link,
 * parses its query string with AppUtils.parseQueryParams, decodes the values it needs, and then
 * starts an activity, asks AppJumper to open a screen, opens a 3D page through Html3DCache, or
 * posts an EventBus event. Most methods stop quietly when the link yields no parameter map.
 * Activities started from a non-Activity context get FLAG_ACTIVITY_NEW_TASK, which Android
 * requires outside an activity.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import base.EventBus;
import app.jump.AppJumper;
import app.ui.ToastHelper;
import app.webcache.Html3DCache;
import com.qihoo.wargame.simplewebview.audio.UploadAudioImgWebActivity;
import com.qihoo.wargame.uimodule.main.community.search.post.CommunitySearchActivity;
import com.qihoo.wargame.uimodule.main.me.CarportListActivity;

import java.util.Map;

public class SchemeRouter {
    /**
     * Reads the ship id from the tankid parameter, like openTank3d, and differs only in passing
     * "3dship" as the page type. param is forwarded without decoding, unlike the other values, and
     * scanForActivity supplies an activity from the given context.
     */
    public static void openShip3d(Context context,String data){
        SdkLogger.logDebug("parseSchemeUri", "解析的open3dTank的url是：" + data);

        Uri uri = Uri.parse(data);
        if (uri == null) {
            return;
        }

        Map<String, String> params = AppUtils.parseQueryParams(uri.toString());
        if (params == null) {
            return;
        }

        String shipId = AppUtils.decodeParam(params.get("tankid"));
        String name = AppUtils.decodeParam(params.get("name"));
        String html = AppUtils.decodeParam(params.get("html"));
        String args = params.get("param");
        Html3DCache.getInstance().open3DPage(AppUtils.scanForActivity(context), "3dship", name, shipId, html, args);
    }
    /**
     * Same flow as openShip3d, with page type "3dtank".
     */
    public static void openTank3d(Context context, String data) {
        SdkLogger.logDebug("parseSchemeUri", "解析的open3dTank的url是：" + data);

        Uri uri = Uri.parse(data);
        if (uri == null) {
            return;
        }

        Map<String, String> params = AppUtils.parseQueryParams(uri.toString());
        if (params == null) {
            return;
        }

        String tankId = AppUtils.decodeParam(params.get("tankid"));
        String name = AppUtils.decodeParam(params.get("name"));
        String html = AppUtils.decodeParam(params.get("html"));
        String args = params.get("param");
        Html3DCache.getInstance().open3DPage(AppUtils.scanForActivity(context), "3dtank", name, tankId, html, args);

    }
    /**
     * The link is ignored; CarportListActivity opens with no extras.
     */
    public static void openCarport(Context context, String data) {
        Intent intent = new Intent(context, CarportListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * The referer parameter picks the report screen: "forum" reports a post by threadId, postId
     * and type; "live" reports a target by targetId, source and targetName; any other value
     * reports a comment by tankId and commentId.
     */
    public static void openReport(Context context, String data) {
        Uri uri = Uri.parse(data);
        if (uri == null) {
            return;
        }

        Map<String, String> params = AppUtils.parseQueryParams(uri.toString());
        if (params == null) {
            return;
        }

        String commentId = AppUtils.decodeParam(params.get("commentId"));
        String tankId= AppUtils.decodeParam(params.get("tankId"));
        String threadId = AppUtils.decodeParam(params.get("threadId"));
        String postId=AppUtils.decodeParam(params.get("postId"));
        String postType=AppUtils.decodeParam(params.get("type"));
        String source = AppUtils.decodeParam(params.get("referer"));
        if(source.equals("forum")){
            app.jump.AppJumper.openPostReport(context, threadId, postId, postType);
            return;
        }
        if (source.equals("live")){
            String targetId = AppUtils.decodeParam(params.get("targetId"));
            String entrance = AppUtils.decodeParam(params.get("source"));
            String userName = AppUtils.decodeParam(params.get("targetName"));
            app.jump.AppJumper.openCommentReportForTarget(context, targetId, entrance, userName);
            return;
        }

        app.jump.AppJumper.openCommentReport(context,tankId,commentId);
    }
    /**
     * Switches the main screen's tab by posting ACTION_MAIN_OPEN_CURTAB with a bundle, after
     * EventBus.ensureRegistered. Tab "2" gets the raw query string under params instead of
     * child_tab; other tabs get child_tab.
     */
    public static void openInnerMainTab(Context context,String data){
        SdkLogger.logDebug("fw_tab", "openInnerMainTab:" + data);

        Uri uri = Uri.parse(data);
        if (uri == null) {
            return;
        }
        SdkLogger.logDebug("fw_tab", "openInnerMainTab data:" + uri);

        Map<String, String> params = AppUtils.parseQueryParams(uri.toString());
        if (params == null) {
            return;
        }


        String path = uri.getPath();

        String tab = AppUtils.decodeParam(params.get("tab"));
        String subTab = AppUtils.decodeParam(params.get("child_tab"));
        EventBus.ensureRegistered();
        Bundle bundle = new Bundle();
        bundle.putString("tab", tab);
        if (!"2".equals(tab)) {
            bundle.putString("child_tab", subTab);
        }

        if ("2".equals(tab)) {
            String url = data;
            String[] parts = url.split("\\?");
            if (parts.length >= 2) {
                String paramsStr = parts[1];
                SdkLogger.logDebug("fw_tab",  "params:" + paramsStr);
                bundle.putString("params",paramsStr);
            }
        }

            // 发送事件到主界面切换Tab
            EventBus.post("ACTION_MAIN_OPEN_CURTAB", bundle);
        }
    public static void openMarket(Context context,String data){
        Uri uri = Uri.parse(data);
        if (uri == null) {
            return;
        }

        Map<String, String> params = AppUtils.parseQueryParams(uri.toString());
        if (params == null) {
            return;
        }


        // jumpType "detail" opens a shop detail; "list" and any other value open the market list.
        // Both receive the whole parameter map.
        String jumpType = AppUtils.decodeParam(params.get("jumpType"));

        if(jumpType.equals("list")){
            app.jump.AppJumper.openMarketList(context, params);
        }else if(jumpType.equals("detail")){
            app.jump.AppJumper.openMarketShopDetail(context, params);
        }else{
            app.jump.AppJumper.openMarketList(context, params);
        }
    }
    public static void openAccount(Context context,String data){
        Uri uri = Uri.parse(data);
        if (uri == null) {
            return;
        }

        Map<String, String> params = AppUtils.parseQueryParams(uri.toString());
        if (params == null) {
            return;
        }


        String path = uri.getPath();
        String accountId = AppUtils.decodeParam(params.get("accountId"));
        String qid=AppUtils.decodeParam(params.get("qid"));

        // 统一参数校验
        boolean hasAccountId = !TextUtils.isEmpty(accountId);
        boolean hasQid = !TextUtils.isEmpty(qid);
        // Battle info opens when either accountId or qid is non-empty, with the full parameter
        // map; links with neither are dropped.
        if (hasAccountId || hasQid) {
            app.jump.AppJumper.openMeBattleInfo(context, params);
            return;
        } else {
            // 参数缺失，不处理
            return;
        }
   }
    public static void openSearch(Context context,String data){
        Uri uri = Uri.parse(data);
        if (uri == null) {
            return;
        }

        Map<String, String> params = AppUtils.parseQueryParams(uri.toString());
        if (params == null) {
            return;
        }


        String path = uri.getPath();
        String type = AppUtils.decodeParam(params.get("type"));
        // Type "4", in any letter case, opens the ship search through AppJumper; every other type
        // opens CommunitySearchActivity.
        if ("4".equalsIgnoreCase(type)) {
            app.jump.AppJumper.openSearch(context, "ship");
        } else {
            Intent intent = new Intent(context, CommunitySearchActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
    public static void openAudioWeb(Context context, String data){
        Uri uri = Uri.parse(data);
        if (uri == null) {
            return;
        }

        Map<String, String> params = AppUtils.parseQueryParams(uri.toString());
        if (params == null) {
            return;
        }


        String path = uri.getPath();
        String isfullscreen = AppUtils.decodeParam(params.get("isFullScreen"));
        String url=AppUtils.decodeParam(params.get("url"));

        // An empty url shows a toast and opens nothing.
        if (TextUtils.isEmpty(url)) {
            ToastHelper.showToastSafely("url is empty!");
            return;
        }
        Intent intent = new Intent(context, UploadAudioImgWebActivity.class);
        intent.putExtra("url", url);
        // Only the exact value "1" turns on full screen; the extra is set to false otherwise.
        if ("1".equals(isfullscreen)) {
            intent.putExtra("isFullScreen", true);
        } else {
            intent.putExtra("isFullScreen", false);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }
    public static void openTankDetail(Context context,String data){
        Uri uri = Uri.parse(data);
        if (uri == null) {
            return;
        }

        Map<String, String> params = AppUtils.parseQueryParams(uri.toString());
        if (params == null) {
            return;
        }


        // The whole parameter map goes to AppJumper without any value being read here.
        app.jump.AppJumper.openTankDetail(context, params);
    }
    public static void openWebUrl(Context context,String data){
        Uri uri = Uri.parse(data);
        if (uri == null) {
            return;
        }

        Map<String, String> params = AppUtils.parseQueryParams(uri.toString());
        if (params == null) {
            return;
        }


        String path = uri.getPath();
        String isfullscreen = AppUtils.decodeParam(params.get("isFullScreen"));
        String url=AppUtils.decodeParam(params.get("url"));

        if (TextUtils.isEmpty(url)) {
            ToastHelper.showToastSafely("url is empty!");
            return;
        }

        // isFullScreen "1" opens a full-screen web view; any other value opens one without a title
        // bar.
        if("1".equals(isfullscreen)){
            app.jump.AppJumper.openFullScreenWebView(context,url);
        }else{
            app.jump.AppJumper.openWebViewNoTitle(context, url);
        }
    }
    /**
     * The link data is not used.
     */
    public static void openMessageMain(Context context,String data){
        app.jump.AppJumper.openMessageMain(context);
    }
}
