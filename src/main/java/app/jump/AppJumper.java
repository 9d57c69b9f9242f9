/*
 * Routes in-app navigation requests to the matching screens, mostly by building an explicit Intent
 * for one activity, filling its extras and starting it. FLAG_ACTIVITY_NEW_TASK is added when the
 * context is not an Activity. jumpByBanner is the central dispatcher for server-sent type/value
 * pairs; push payloads, the jump overloads and the rank page all pass through it. Its "openclient"
 * type hands a scheme URI to parseSchemeUri, which routes "client" paths to SchemeRouter or to
 * local openers. Web pages go through openSimpleWebView, and the message screens first check
 * login, falling back to SIM-card login through promptSimLogin.
 */
package app.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wargame.share.ShareActivity;
import com.qihoo.wargame.simplewebview.FullScreenSimpleWebView;
import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.qihoo.wargame.sysinit.selfupgrade.SelfUpgradeActivity;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr3D;
import com.qihoo.wargame.tankshow.ThreeDShipShowWebView;
import com.qihoo.wargame.tankshow.ThreeDShowWebView;
import com.qihoo.wargame.uimodule.comment.CommentReportActivity;
import com.qihoo.wargame.uimodule.comment.CommentSingleActivity;
import com.qihoo.wargame.uimodule.comment.CommentSubmitActivity;
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wargame.uimodule.conmmon.ImageBrowserActivity2;
import com.qihoo.wargame.uimodule.main.community.publish.PublishPostActivity;
import com.qihoo.wargame.uimodule.main.discover.live.LiveRoomActivity;
import com.qihoo.wargame.uimodule.main.me.AboutWotBoxActivity;
import com.qihoo.wargame.uimodule.main.me.SettingActivity;
import com.qihoo.wargame.uimodule.main.me.SuggestActivity;
import com.qihoo.wargame.uimodule.main.me.VBattleInfoActivity;
import com.qihoo.wargame.uimodule.main.me.main.MeBattleInfoActivity;
import com.qihoo.wargame.uimodule.main.me.main.editavatar.UserAvatarEditActivity;
import com.qihoo.wargame.uimodule.main.me.message.MessageMainActivity;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanSysAnnouce;
import com.qihoo.wargame.uimodule.main.me.message.list.MessageCommentListActivity;
import com.qihoo.wargame.uimodule.main.me.message.list.pack.MessageGiftPackActivity;
import com.qihoo.wargame.uimodule.main.me.message.list.push.MessagePushAListActivity;
import com.qihoo.wargame.uimodule.main.me.weeklyreports.WeeklyActivity;
import com.qihoo.wargame.uimodule.main.news.NewsListActivity;
import com.qihoo.wargame.uimodule.main.wiki.EquivalentTankActivity;
import com.qihoo.wargame.uimodule.main.wiki.comment.TankAllCommentsActivity;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankWikiDetailActivity;
import com.qihoo.wargame.uimodule.main.wiki.ship.EquivalentShipActivity;
import com.qihoo.wargame.uimodule.main.wiki.ship.detail.ShipWikiDetailActivity;
import com.qihoo.wargame.uimodule.market.detail.MarketShopDetailActivity;
import com.qihoo.wargame.uimodule.market.list.MarketListActivity;
import com.qihoo.wargame.uimodule.market.pay.MarketPayActivity;
import com.qihoo.wargame.uimodule.search.SearchActivity;
import com.qihoo.wargame.widget.FullScreenVideoActivity;
import com.qihoo.wg.wotbox.an.R;

import app.storage.MeHistoryStore;
import app.ui.ToastHelper;
import app.ui.callback.OnResultCallback;
import app.dialog2.CommonAlertDialog;
import app.comment.CommentLevelIcons;
import app.live.ui.LiveRoomHelper;
import app.login.SimCardLoginManager;
import app.collect.Analytics;

import certification.CertificationUtils;
import certification.LoginManager;

import kotlin.Unit;

import bus.LiveDataBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import login.LoginChecker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.util2.AppUtils;
import app.util2.SchemeRouter;
import app.util2.SdkLogger;
import app.util2.JumpHandler;
import app.util2.WebViewVersion;

import upload.ApiUrls;

import app.util2.AppConfig;

/**
 * 统一页面跳转入口。
 */
public class AppJumper {

    /**
     * 打开消息-礼包
     */
    public static void openGiftPack(Context context) {
        // A logged-out user is sent to SIM-card login instead, and this call does not reopen the
        // gift page after login finishes.
        if (!LoginManager.getInstance().isLoggedIn()) {
            promptSimLogin(context);
            return;
        }
        try {
            Intent intent = new Intent(context, MessageGiftPackActivity.class);
            // Starting an activity from a non-Activity context, such as an application or service
            // context, needs FLAG_ACTIVITY_NEW_TASK; an Activity context keeps the new screen in
            // its own task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Failures from startActivity, such as an unresolvable activity, are swallowed, so the
            // caller gets no error and nothing opens.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 消息 系统公告列表
     */
    public static void openPushMessageList(Context context, BeanSysAnnouce beanSysAnnouce) {
        // Same login gate as the gift page: without login, SIM-card login starts and the
        // announcement list is not opened.
        if (!LoginManager.getInstance().isLoggedIn()) {
            promptSimLogin(context);
            return;
        }
        try {
            Intent intent = new Intent(context, MessagePushAListActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The announcement bean travels under the key "sysTemUser", spelled exactly as
            // written, which the receiving screen has to read back.
            intent.putExtra("sysTemUser", beanSysAnnouce);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 打开排行榜网页
     */
    public static void openWeblinkAll(Context context, String dateType) {
        // A null or empty dateType falls back to "all", so the URL placeholder is never left
        // empty.
        if (TextUtils.isEmpty(dateType)) {
            dateType = "all";
        }

        // The "XXX" placeholder in the rank template is replaced by dateType, e.g. "week" puts
        // "week" where XXX stood. Debug builds use the test template instead. Both routes go
        // through jumpByBanner as "weblink", which ends in openWebLink.
        String url = ApiUrls.playerRankUrl.replace("XXX", dateType);
        jumpByBanner(context, "weblink", AppConfig.isDebug ? ApiUrls.playerRankTestUrl.replace("XXX", dateType) : url);
    }

    /**
     * 接收到推送后根据推送信息 跳转
     */
    public static void handlePushIntent(Context context, Intent intent) {
        // A missing context or intent ends the call before any extra is read.
        if (context == null || intent == null) {
            return;
        }
        try {
            // This first read returns null when jump_data was stored as a number, so the raw
            // bundle value is checked below.
            String jumpType = intent.getStringExtra("jump_type");
            String jumpData = intent.getStringExtra("jump_data");
            Bundle bundle = intent.getExtras();
            // jump_data 可能为字符串或整数
            Object value = bundle.get("jump_data");
            SdkLogger.logInfo("QPushMessageReceiver", "value = " + value);
            if (value instanceof String) {
                jumpData = (String) value;
            } else if (value instanceof Integer) {
                jumpData = (Integer) value + "";
            }
            SdkLogger.logDebug("QPushMessageReceiver", "jumpType:" + jumpType + ",jumpData:" + jumpData);
            // Both fields must be non-empty. The "FINISH_SPLASH_ACTIVITY" channel is notified
            // before routing, so its listeners react before the target screen starts.
            if (!TextUtils.isEmpty(jumpType) && !TextUtils.isEmpty(jumpData)) {
                LiveDataBus.instance.get("FINISH_SPLASH_ACTIVITY").post("");
                jumpByBanner(context, jumpType, jumpData);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 打开搜索界面
     *
     * @param type    user / tank / news / legion / ship
     */
    public static void openSearch(Context context, String type) {
        // A null context returns before the type check.
        if (context == null) {
            return;
        }
        // Only the five listed types pass, compared without case, so "Tank" is accepted and keeps
        // its original casing in the extra. A null type fails every equalsIgnoreCase test and
        // returns.
        if (!("user".equalsIgnoreCase(type) || "tank".equalsIgnoreCase(type) || "news".equalsIgnoreCase(type)
                || "legion".equalsIgnoreCase(type) || "ship".equalsIgnoreCase(type))) {
            return;
        }
        try {
            Intent intent = new Intent(context, SearchActivity.class);
            if (!TextUtils.isEmpty(type)) {
                intent.putExtra("search_type", type);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 跳转到评论回复页面
     */
    public static void openReplyComment(Context context, String comment_id, boolean form_flag, String reply_comm_id) {
        // Only the comment id is required. reply_comm_id may be null, and it is passed through
        // unchanged together with the boolean source flag.
        if (TextUtils.isEmpty(comment_id)) {
            return;
        }
        try {
            Intent intent = new Intent(context, CommentSingleActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("comment_id", comment_id);
            intent.putExtra("reply_commId", reply_comm_id);
            intent.putExtra("from", form_flag);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 跳转到设置界面
     */
    public static void openSettings(Context context) {
        // Opens settings with no extras; start failures are swallowed.
        try {
            Intent intent = new Intent(context, SettingActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 打开 3D 坦克/战舰展示页面
     *
     * @param type     3dtank 或 3dship
     * @param mode     indexbreak 坦克
     */
    public static void open3DShow(Activity activity, String title, String url, String type, String mode) {
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(activity);
        commonAlertDialog.setMessage("chrome版本号：" + WebViewVersion.instance.getUserAgent());
        // Logs all four arguments concatenated, before any validation.
        SdkLogger.logDebug("jumpToThreeDShowWebView", "jumpToThreeDShowWebView: " + title + url + type + mode);
        // Title, url and activity must all be present, otherwise nothing opens and no message is
        // shown.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url) || activity == null) {
            return;
        }
        // type is dereferenced here, so callers must pass a non-null type. "3dtank" is gated by
        // the SysConfigMgr3D version check, and the toast text on refusal comes from that same
        // config.
        if (type.equals("3dtank") && !SysConfigMgr3D.INSTANCE.canJump3DTankByVersion()) {
            ToastHelper.showToastSafely(SysConfigMgr3D.INSTANCE.getOpen3DErrorMsg());
            return;
        }
        // "3dship" uses a separate version check on SysConfigMgr, with a fixed toast. Any other
        // type skips both gates.
        if (type.equals("3dship") && !SysConfigMgr.ins().canJump3DShipByVersion()) {
            ToastHelper.showToastSafely("很抱歉，当前手机版本不支持战舰3D模型展示");
            return;
        }
        try {
            Intent intent = new Intent();
            // The screen is chosen by mode, not by type. Only "indexbreak" opens
            // ThreeDShowWebView; any other mode, including null, opens the ship viewer in full
            // screen. For example, type "3dtank" with mode null still gets ThreeDShipShowWebView.
            if (mode != null && mode.equals("indexbreak")) {//坦克
                intent.setClass(activity, ThreeDShowWebView.class);
            } else {//战舰
                intent.putExtra("isFull", true);
                intent.setClass(activity, ThreeDShipShowWebView.class);
            }
            // Sharing is disabled for both 3D viewers.
            intent.putExtra("hasShare", false);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            // Started from the Activity itself, so no NEW_TASK flag is needed here.
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 打开相当的战舰
     */
    public static void openEquivalentShip(Context context, String id, String cData, String premiun, String setting, String vType, String vlevel) {
        // Unlike many openers this one has no try/catch, so a failing startActivity propagates to
        // the caller. The id goes under "tankid", and the extra keys, including "premiun", are
        // spelled as written.
        Intent intent = new Intent(context, EquivalentShipActivity.class);
        intent.putExtra("tankid", id);
        intent.putExtra("cData", cData);
        intent.putExtra("premiun", premiun);
        intent.putExtra("setting", setting);
        intent.putExtra("vtype", vType);
        intent.putExtra("vlevel", vlevel);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开相当的坦克
     */
    public static void openEquivalentTank(Context context, String id, String cData, String premiun, String setting, String vType, String vLevel, boolean isWikiTankwithPrams) {
        // Uses the same extra keys as the ship variant, plus "wiki_tank_tag_tank_parts" carrying
        // the boolean flag.
        Intent intent = new Intent(context, EquivalentTankActivity.class);
        intent.putExtra("tankid", id);
        intent.putExtra("cData", cData);
        intent.putExtra("premiun", premiun);
        intent.putExtra("setting", setting);
        intent.putExtra("vtype", vType);
        intent.putExtra("vlevel", vLevel);
        intent.putExtra("wiki_tank_tag_tank_parts", isWikiTankwithPrams);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 公用方法，跳转到ImageBrowserActivity
     */
    public static void openImageBrowser(Context context, ArrayList<String> url_list, int open_index) {
        // open_index is the position in url_list shown first, e.g. 0 for the first image.
        Intent intent = new Intent(context, ImageBrowserActivity2.class);
        intent.putExtra("url_list", url_list);
        intent.putExtra("open_index", open_index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The transition override runs right after startActivity so it applies to this launch:
        // enter animation ps_anim_enter, and 0 for no exit animation. Non-Activity contexts get
        // the default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.ps_anim_enter, 0);
        }
    }

    /**
     * The two booleans are written inverted, since true ^ x is !x. hasTitle=true stores
     * "hasTitle"=false, and isCommentPic=true stores "hasShare"=false. openWebViewNoTitle
     * therefore produces hasTitle=false and hasShare=true. "hasTitleBar" is set to true for every
     * caller of this method.
     */
    public static void openWebViewWithOptions(Context context, String url, String title, boolean hasTitle, boolean isCommentPic, boolean isfilter) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("hasTitle", true ^ hasTitle);
        intent.putExtra("hasShare", true ^ isCommentPic);
        intent.putExtra("hasTitleBar", true);
        intent.putExtra("isFilter", isfilter);
        // The prepared option intent is handed on; openSimpleWebView sets the target class, the
        // task flag and the url.
        openSimpleWebView(context, url, intent);
    }

    /**
     * 打开周报
     */
    public static void openWeekly(Context context, String weekTime) {
        // weekTime is passed as given; jumpByBanner's "weeklylink" route always sends an empty
        // string.
        Intent intent = new Intent(context, WeeklyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("week_time", weekTime);
        context.startActivity(intent);
    }

    /**
     * 不带 title 的 WebView
     */
    public static void openWebViewNoTitle(Context mContext, String url) {
        // Passes hasTitle=true and isCommentPic=false, which openWebViewWithOptions turns into the
        // extras hasTitle=false, hasShare=true and isFilter=false.
        openWebViewWithOptions(mContext, url, "", true, false, false);
    }

    /**
     * 不带 title 的 WebView，带 filter 功能
     */
    public static void openRankFilter(Context context, String url) {
        // Identical to openWebViewNoTitle except isFilter=true, which the web view receives as the
        // "isFilter" extra.
        openWebViewWithOptions(context, url, "", true, false, true);
    }

    public static void openWebLink(Context context, String link) {
        // An empty link opens nothing. Otherwise the page opens with a title bar, no share option,
        // and no title or hasTitle extra set.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("hasShare", false);
        intent.putExtra("hasTitleBar", true);
        openSimpleWebView(context, link, intent);
    }

    public static void openTankWikiDetail(Context context, String tankId) {
        // No empty check on tankId here; openTankDetail and jumpByBanner's empty-value guard
        // filter before calling.
        Intent intent = new Intent(context, TankWikiDetailActivity.class);
        intent.putExtra("tank_id", tankId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Route /tankDetail: the tank detail page of the "tankid" parameter.
     */
    public static void openTankDetail(Context context, Map<String, String> params) {
        // params must be non-null. The "tankid" value is decoded first and ignored if empty after
        // decoding, e.g. a missing key opens nothing.
        String tankId = AppUtils.decodeParam(params.get("tankid"));
        if (TextUtils.isEmpty(tankId)) {
            return;
        }
        openTankWikiDetail(context, tankId);
    }

    /**
     * Same jump as a banner of this type and value.
     */
    public static void jump(Context context, String type, String value) {
        // Same validation and routing as jumpByBanner, including its null and empty guards.
        jumpByBanner(context, type, value);
    }

    /**
     * Opens a web link.
     */
    public static void jump(Context context, String url) {
        // Empty urls are ignored by openWebLink.
        openWebLink(context, url);
    }

    public static void openShipWikiDetail(Context context, String tankId) {
        // The ship detail screen reads its id under the same "tank_id" key as the tank detail
        // screen.
        Intent intent = new Intent(context, ShipWikiDetailActivity.class);
        intent.putExtra("tank_id", tankId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开意见反馈
     */
    public static void openSuggest(Context context) {
        // Feedback screen without extras; start failures are swallowed.
        try {
            Intent intent = new Intent(context, SuggestActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 打开关于页面
     */
    public static void openAboutWotBox(Context context) {
        // A null context returns; unlike the try-wrapped openers, start failures here propagate.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AboutWotBoxActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开分享界面
     */
    public static void openShare(Context context, String title, String desc, String icon, String localPath, Bitmap localPic, String url, int method, boolean copyLink_on, boolean save_pic_on) {
        // A null context returns. Only non-empty text fields become extras, so the helpers' empty
        // strings leave those keys absent. method and the two switches are always written.
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, ShareActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("share_title", title);
            }
            if (!TextUtils.isEmpty(desc)) {
                intent.putExtra("share_desc", desc);
            }
            if (!TextUtils.isEmpty(icon)) {
                intent.putExtra("share_icon", icon);
            }
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("share_url", url);
            }
            if (!TextUtils.isEmpty(localPath)) {
                intent.putExtra("share_local_pic", localPath);
            }
            intent.putExtra("share_method", method);
            intent.putExtra("save_pic", save_pic_on);
            intent.putExtra("copylink_on", copyLink_on);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 打开用户头像编辑
     */
    public static void openAvatarEdit(Context context) {
        // setClass after the empty constructor is equivalent to the two-argument Intent
        // constructor.
        Intent intent = new Intent();
        intent.setClass(context, UserAvatarEditActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * 通过坦克ID，打开战场信息
     */
    public static void openBattleInfo(Context context, Map<String, String> paramMap) {
        // Missing map entries become empty strings. paramMap itself must be non-null.
        String tankId = AppUtils.nullToEmpty(paramMap.get("tankid"));
        String account_id = AppUtils.nullToEmpty(paramMap.get("accountId"));

        // isEqAccount is true only when the stored profile's wg_id and accountId are both
        // non-empty and equal, e.g. "123" and "123". A missing profile or either value empty gives
        // false.
        boolean isEqAccount = false;
        if (MeHistoryStore.getMeData() != null && MeHistoryStore.getMeData().currentUserInfo != null) {
            String cur_wg_id = MeHistoryStore.getMeData().currentUserInfo.wg_id;
            if (!TextUtils.isEmpty(cur_wg_id) && !TextUtils.isEmpty(account_id)) {
                isEqAccount = cur_wg_id.equals(account_id);
            }
        }
        VBattleInfoActivity.launch(context, isEqAccount, null, 0, tankId, account_id);
    }

    /**
     * 展示全屏视频
     */
    public static void openFullScreenVideo(Context context, String videoUrl, String coverUrl, String title) {
        // The three extras are passed as given, with no null checks.
        Intent intent = new Intent(context, FullScreenVideoActivity.class);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("cover_url", coverUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 全屏 WebView
     */
    public static void openFullScreenWebView(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, FullScreenSimpleWebView.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 打开商城列表
     */
    public static void openMarketList(Context context, Map<String, String> paramMap) {
        // Opens the market list with no extras.
        Intent intent = new Intent(context, MarketListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 上报支付事件并打开商品支付界面
     */
    public static void openMarketPay(Context context, ProductInfo product) {
        // The "shop_go_pay" event is reported with qid, product name and price before the pay
        // screen opens. product must be non-null.
        Map<String, String> map = new HashMap<>();
        map.put("qid", LoginManager.getInstance().getQid());
        map.put("name", product.getName());
        map.put("price", product.getPrice());
        Analytics.reportEvent("shop_go_pay", map);

        Intent intent = new Intent(context, MarketPayActivity.class);
        intent.putExtra("product_Info", product);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开商品详情页
     */
    public static void openMarketShopDetail(Context context, Map<String, String> paramMap) {
        // A missing goodsId becomes an empty string, and the detail screen still opens with it.
        String goodsId = AppUtils.nullToEmpty(paramMap.get("goodsId"));

        Intent intent = new Intent(context, MarketShopDetailActivity.class);
        intent.putExtra("goods_id", goodsId);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开社区发帖界面
     *
     * @param context
     * @param classify 分类
     * @param name     分类包含的文字描述
     * @param id       分类ID
     */
    public static void openPublishPost(Context context, String classify, String name, String id) {
        // The task flag is set before setClass; the two are independent, so this order has no
        // effect.
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, PublishPostActivity.class);
        intent.putExtra("classify", classify);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * 从 H5 中跳转
     */
    public static void parseSchemeUri(Context context, String url) {
        SdkLogger.logDebug("parseSchemeUri", "解析的parseSchemeUri的url是：" + url);
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }

        String host = uri.getHost();
        String path = uri.getPath();
        if (!"client".equals(host)) {
            return;
        }

        // Paths match exactly and are case-sensitive. The full url, not just the path, goes to
        // each SchemeRouter method, which re-reads its own parameters. Unknown paths do nothing.
        if ("/3dtank".equals(path)) { // 跳转3D展示
            SchemeRouter.openTank3d(context, url);
        } else if ("/search".equals(path)) { // 跳转搜索页
            SchemeRouter.openSearch(context, url);
        } else if ("/mainactivity".equals(path)) { // 跳转首页Tab
            SchemeRouter.openInnerMainTab(context, url);
        } else if ("/person".equals(path)) { // 跳转用户中心
            SchemeRouter.openAccount(context, url);
        } else if ("/webview".equals(path)) { // 跳转webview
            SchemeRouter.openWebUrl(context, url);
        } else if ("/market".equals(path)) { // 跳转市场
            SchemeRouter.openMarket(context, url);
        } else if ("/my_carport_list".equals(path)) { // 我的车库
            SchemeRouter.openCarport(context, url);
        } else if ("/tankDetail".equals(path)) { // 跳转坦克详情
            SchemeRouter.openTankDetail(context, url);
        } else if ("/complain".equals(path)) { // 跳转举报
            SchemeRouter.openReport(context, url);
        } else if ("/message".equals(path)) { // 跳转消息页
            SchemeRouter.openMessageMain(context, url);
        } else if ("/3dship".equals(path)) { // 跳转战舰3D展示
            SchemeRouter.openShip3d(context, url);
        } else if ("/cmslist".equals(path)) { // 跳转资讯首页
            // The news list is opened locally with no extras rather than through SchemeRouter.
            Intent newsIntent = new Intent(context, NewsListActivity.class);
            if (!(context instanceof Activity)) {
                newsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(newsIntent);
        } else if ("/wiki_single_comments".equals(path)) { // 跳转单条评论
            // Single comments take their id from the url's query, see openSingleComment.
            openSingleComment(context, url);
        }
    }

    /**
     * 简单 WebView
     *
     * @param paramIntent 其它参数，如果都没有可以置空
     */
    public static void openSimpleWebView(Context context, String url, Intent paramIntent) {
        // A null option intent is replaced with an empty one. A caller's intent is modified in
        // place, and its class and any "url" extra are overwritten.
        if (paramIntent == null) {
            paramIntent = new Intent();
        }
        paramIntent.setClass(context, SimpleBaseWebView.class);
        if (!(context instanceof Activity)) {
            paramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        paramIntent.putExtra("url", url);
        SdkLogger.logDebug("webview", "要打开的url是：" + url);
        context.startActivity(paramIntent);
    }

    /**
     * 根据后台下发的bannerType跳转
     *
     * @param type    跳转类型
     * @param value   跳转值
     */
    public static void jumpByBanner(Context context, String type, String value) {
        // Null context, empty type or empty value ends the call, so every branch below sees a
        // non-empty value.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(value)) {
            return;
        }
        SdkLogger.logDebug("jumpBanner", "bannerType是：" + type + "，，，，value是：" + value);
        // The first four types are matched case-sensitively and the rest ignore case, so "WEBLINK"
        // is ignored while "HYLIVE" matches. A type matching no branch does nothing.
        if ("cmsdetail".equals(type)) { // 打开资讯详情 WebView
            openWebViewNoTitle(context, value);
        } else if ("insidelink".equals(type)) { // 图鉴详情
            openTankWikiDetail(context, value);
        } else if ("shipinsidelink".equals(type)) {// 战舰图鉴详情
            openShipWikiDetail(context, value);
        } else if ("weblink".equals(type)) { // 跳转 WebView
            openWebLink(context, value);
        } else if ("weeklylink".equalsIgnoreCase(type)) { // 周报
            // The weekly branch ignores value and opens the current report with an empty week
            // time.
            openWeekly(context, "");
        } else if ("rankfilterlink".equalsIgnoreCase(type)) { // 带筛选的 WebView
            openRankFilter(context, value);
        } else if ("hylive".equalsIgnoreCase(type)) { // 虎牙直播界面
            // -1 is the default when no id is parsed. A non-numeric value throws
            // NumberFormatException, which is caught, and zero or negative ids are skipped.
            // "12345" opens room 12345.
            long hyuid = -1L;
            try {
                if (!TextUtils.isEmpty(value)) {
                    hyuid = Long.parseLong(value);
                }
                if (hyuid > 0) {
                    openHuyaLive(context, hyuid);
                }
            } catch (Exception e) {
            }
        } else if ("dylive".equalsIgnoreCase(type)) { // 跳转网页直播
            // The "dylive" type is treated exactly like "weblink".
            openWebLink(context, value);
        } else if ("openupload".equalsIgnoreCase(type)) {
            SchemeRouter.openAudioWeb(context, value);
        } else if ("openclient".equalsIgnoreCase(type)) { // 跳转原生界面
            // value here is a full scheme URI, routed by its host and path.
            parseSchemeUri(context, value);
        } else if ("openbrowser".equalsIgnoreCase(type)) {// 跳转第三方浏览器
            // "openbrowser" passes the value to JumpHandler rather than the in-app web view.
            JumpHandler.instance.startUri(context, value);
        }
    }

    public static void openTankComments(Context context, String tankId, String tankName, int tabIndex) {
        // tab_index picks the initially selected tab, e.g. 0 for the first.
        Intent intent = new Intent(context, TankAllCommentsActivity.class);
        intent.putExtra("tank_id", tankId);
        intent.putExtra("tank_name", tankName);
        intent.putExtra("tab_index", tabIndex);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openCommentReport(Context context, String tankId, String commentId) {
        try {
            // CommentReportActivity serves three report kinds with different extra sets: comment
            // and tank ids here, thread/post ids in openPostReport, and target fields in
            // openCommentReportForTarget.
            Intent intent = new Intent(context, CommentReportActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("comment_id", commentId);
            intent.putExtra("tank_id", tankId);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 帖子，评论举报
     */
    public static void openPostReport(Context context, String threadId, String postId, String postType) {
        try {
            // Post and thread reports put threadId, postId and postType as given, with no empty
            // checks.
            Intent intent = new Intent(context, CommentReportActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("threadId", threadId);
            intent.putExtra("postId", postId);
            intent.putExtra("postType", postType);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 根据链接中的评论ID打开单条评论
     */
    public static void openSingleComment(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }

        // Parameters come from the whole url string, and the comment id is read from
        // "wikiSingleCommentsIdKey". For example "...?wikiSingleCommentsIdKey=88" opens comment
        // 88, and a missing key opens nothing.
        Map<String, String> paramMap = AppUtils.parseQueryParams(uri.toString());
        if (paramMap == null) {
            return;
        }
        String value = AppUtils.nullToEmpty(paramMap.get("wikiSingleCommentsIdKey"));
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            // Only comment_id is set, so the reply id and source flag that openReplyComment
            // supplies are absent here.
            Intent intent = new Intent(context, CommentSingleActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("comment_id", value);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void openCommentSubmit(final Context context, final SubmitCommentBean tankModel) {
        if (tankModel == null) {
            return;
        }
        // The submit screen opens only from the certification callback when its boolean is true.
        // The second callback argument is not used.
        CertificationUtils.INSTANCE.checkCertification(context, new Function2<Boolean, String, Unit>() {
            @Override
            public Unit invoke(Boolean isLogin, String nouse) {
                if (isLogin) {
                    try {
                        Intent intent = new Intent(context, CommentSubmitActivity.class);
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        intent.putExtra("tank_model", tankModel);
                        // battle_count is read from CommentLevelIcons.currentLevel when the
                        // callback runs, not when this method was called.
                        intent.putExtra("battle_count", CommentLevelIcons.currentLevel);
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return null;
            }
        });
    }


    public static void shareUrl(Context mContext, String url) {
        // Share method 1 with copy-link off and save-picture on; the empty strings leave title,
        // description and link extras absent.
        AppJumper.openShare(mContext, "", "", url, "", null, "", 1, false, true);
    }

    public static void sharePicture(Context mContext, String path, Bitmap bmp) {
        // Shares a local picture by path, with the same method 1 switches as shareUrl.
        AppJumper.openShare(mContext, "", "", "", path, bmp, "", 1, false, true);
    }

    public static void shareWithCopyLink(Context context, String title, String desc, String icon, String url) {
        // Share method 2 with copy-link on and save-picture off, carrying title, description, icon
        // and link.
        AppJumper.openShare(context, title, desc, icon, "", null, url, 2, true, false);
    }

    public static void promptSimLogin(Context mContext) {
        // SIM-card login needs an Activity; when none can be resolved from the context, the prompt
        // silently does nothing.
        Activity mActivity = AppUtils.getActivityFromContext(mContext);
        if (mActivity != null) {
            startSimCardLogin(mActivity);
        }
    }

    public static void startSimCardLogin(final Activity activity) {
        // When SIM pre-fetch finishes, checkLogin is posted to the main handler, so it runs on the
        // main thread whatever thread the callback arrives on.
        SimCardLoginManager.login(activity, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                SdkLogger.logDebug("SimCardLoginManager","预取号结束---");
                AppUtils.getMainHandler().post(new Runnable() {
                    public void run() {
                        LoginChecker.checkLogin(activity);
                    }
                });
                return null;
            }
        });
    }

    public static void openMessageMain(Context context) {
        // Same login gate as the other message screens.
        if (!LoginManager.getInstance().isLoggedIn()) {
            promptSimLogin(context);
            return;
        }
        try {
            Intent intent = new Intent(context, MessageMainActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void openMessageCommentList(Context context, String type) {
        // type goes under "list_message_type" and selects which comment list the screen shows.
        if (!LoginManager.getInstance().isLoggedIn()) {
            promptSimLogin(context);
            return;
        }
        try {
            Intent intent = new Intent(context, MessageCommentListActivity.class);
            intent.putExtra("list_message_type", type);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void openMeBattleInfo(Context context, Map<String, String> paramMap) {
        // Values are read raw, so missing keys stay null. paramMap must be non-null.
        String accountId = paramMap.get("accountId");
        String qid = paramMap.get("qid");
        String datatype = paramMap.get("dataType");
        String referrerAction = paramMap.get("referrer");

        // At least one of accountId or qid is required, and dataType defaults to "all". For
        // example {"qid":"5"} opens with uid null, qid "5" and dataType "all".
        if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(qid)) {
            return;
        }
        if (TextUtils.isEmpty(datatype)) {
            datatype = "all";
        }

        Intent intent = new Intent(context, MeBattleInfoActivity.class);
        intent.putExtra("uid", accountId);
        intent.putExtra("qid", qid);
        intent.putExtra("dataType", datatype);
        intent.putExtra("referrer", referrerAction);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void openBattleInfoByAccount(Context context, String accountID) {
        // A null or empty accountID leaves both ids empty, so openMeBattleInfo returns without
        // opening.
        Map<String, String> map = new HashMap<>();
        map.put("accountId", accountID);
        AppJumper.openMeBattleInfo(context, map);
    }

    /**
     * 跳转虎牙直播
     *
     * @param hyUid   房间号码
     */
    public static void openHuyaLive(Context context, long hyUid) {
        // The network check runs before the room id check, so without a network even a valid id
        // only shows the network toast.
        if (!AppUtils.isNetworkAvailable()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }
        if (hyUid <= 0) {
            ToastHelper.showToastSafely("房间号不存在或未开播");
            return;
        }
        try {
            final Intent intent = new Intent(context, LiveRoomActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("hy_uid", hyUid);
            SdkLogger.logDebug("fw_live", "huya uid:" + hyUid);
            // The live SDK is initialised only with an Activity context; with any other context
            // nothing is started.
            if (context instanceof Activity) {
                LiveRoomHelper.initSdk((Activity) context, new OnResultCallback() {
                    @Override
                    public void onResult(boolean success, Object data) {
                        // The room opens once initialisation reports back, whatever the success
                        // flag says.
                        context.startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * 展示举报界面
     *
     * @param targetId   举报对象信息
     * @param source     来源信息
     * @param targetName 举报对象名称
     */
    public static void openCommentReportForTarget(Context mContext, String targetId, String source, String targetName) {
        try {
            // Target-based reports put targetId, source and targetName as given.
            Intent intent = new Intent(mContext, CommentReportActivity.class);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("targetId", targetId);
            intent.putExtra("source", source);
            intent.putExtra("targetName", targetName);
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void openSelfUpgrade(final Context context) {
        if (context == null) {
            return;
        }
        try {
            // Posting to the main handler lets callers on any thread use this. The context is
            // captured and used later, and Throwable is caught both while posting and while
            // starting.
            AppUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(context, SelfUpgradeActivity.class);
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    } catch (Throwable e) {
                    }
                }
            });
        } catch (Throwable e) {
        }
    }
}
