/*
 * Bridges an H5 page in a WebView to native code. The page calls callClientFunction with a JSON
 * string that holds a business name and a data object. jsMethod matches that name without regard
 * to case, then runs a local handler, calls a WebBridge or JumpHandler helper, or posts an
 * EventBus or LiveDataBus event. The returned string is the page's immediate answer, and most UI
 * work is posted to the main handler. The download start status, submitted comments and dialog
 * choices reach the page later through webviewLoadUrl. The constructor sets the activity, callback
 * and WebView used throughout, and onDestroy releases location tracking.
 */
package com.qihoo.wargame.simplewebview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import certification.CertificationUtils;
import certification.LoginManager;
import certification.SdkUserEntity;

import webview.upload.CountLimit;

import app.http.ApiResponse;

import base.AppContextHolder;
import base.BaseActivity;

import bridge.WebBridge;

import app.webcache.Html3DCache;

import com.qihoo.pushsdk.utils.FileUtils;
import com.qihoo.wargame.location.LocationHelper2;
import com.qihoo.wargame.net.NetStateUtils;
import com.qihoo.wargame.simplewebview.audio.AudioStatusEvent;
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wargame.uimodule.comment.input.BeanInputContent;
import com.qihoo.wargame.uimodule.comment.input.CommentEditActivity;

import app.comment2.BasePublishActivity;

import app.community.CommunityAccountManager;

import app.holder2.BlankWrapper;
import app.holder2.JsonStringHolder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import app.jump.AppJumper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.listener.ResultCallback;

import bus.LiveDataBus;

import upload.FileDownloader;
import upload.HttpHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import app.storage.MeHistoryStore;

import app.ui.ToastHelper;

import app.util2.AppUtils;
import app.util2.CacheLogConfig;
import app.util2.GsonUtil;
import app.util2.JsonUtils2;
import app.util2.JumpHandler;
import app.util2.PushSwitch;
import app.util2.SdkLogger;

/**
 * 这个类里面的方法都会被JS调用 务必防止混淆
 */

@Keep
public class JavaScriptInject {
    /**
     * Log tag for the SdkLogger calls here that don't pass a tag of their own; the location and
     * comment paths use their own tags instead.
     */
    private static final String TAG = "";

    /**
     * Hex 0x000064 is 100 in decimal.
     */
    public static final int CHANGE_AVARTAR_BACK = 0x000064;


    // H5与SDK交互的js接口
    private static final String BIZ_SETREQUESTEDORIENTATION = "setRequestedOrientation"; // 设置屏幕方向
    /**
     * jsMethod matches each BIZ name below with equalsIgnoreCase, so the page may send
     * getCurVersion or GETCURVERSION alike; changing a value changes the name the page must send.
     */
    private static final String BIZ_GETCURVERSION = "getCurVersion";// 获取当前的版本信息
    private static final String BIZ_JUMPTOLOGIN = "jumpToLogin";// SDK里面打开登录页面
    private static final String BIZ_GETCURUSERPLAT = "getCurUserPlat";// 获取当前用户信息
    private static final String BIZ_SHOWTITLERIGHTTIPSICON = "showTitleRightTipsIcon";
    /**
     * Handled by showRightMemberGroup, which reads child_num and total_num from data.
     */
    private static final String BIZ_SHOWRIGHTMEMBERGROUP = "showRightMemberGroup";
    private static final String BIZ_FINISHWEB = "finishWeb";
    private static final String BIZ_TITLEBARSTYLEMOTIFY = "titleBarStyleMotify";
    private static final String BIZ_SHOWTIPSDIALOG = "showTipsDialog";
    /**
     * The page sends openEditorForum for this; the data object and activity go straight to
     * WebBridge.openEditorForum, and its return text goes back unchanged.
     */
    private static final String BIZ_JUMPTOCOMMUNITYEDIT = "openEditorForum";
    // H5模块的函数
    private static final String BIZ_TYPE_SHOWTITLE = "showTitle";// 显示标题
    /**
     * Handled by showShareBtn: an isShow of 1 shows the share button, and any other non-empty
     * value hides it.
     */
    private static final String BIZ_TYPE_SHAREBTNISSHOW = "shareBtnIsShow";// 显示右上角分享按钮
    /**
     * Routed to startShareAction, which adds a login and certification step when data.project is
     * forum.
     */
    private static final String BIZ_TYPE_STARTSHARE = "jumpToShare"; // 通知h5分享
    private static final String BIZ_TYPE_SHOWSUBTITLE = "showSubTitle"; // 显示副标题
    /**
     * Asynchronous: requestUrl hands the work to an HttpRequestTask, and the page only gets an
     * acknowledgement back.
     */
    private static final String BIZ_TYPE_URL = "encodeCallUrl"; // 异步请求地址
    /**
     * Synchronous: requestUrlSync performs the request on the calling thread and returns the
     * envelope built by httpResult as the direct result.
     */
    private static final String BIZ_TYPE_URL_SYNC = "encodeCallUrlSync"; // 同步请求地址
    // H5加载3D文件相关的函数
    private static final String BIZ_TYPE_JUMPTOUI = ""; // 触发界面跳转
    private static final String BIZ_TYPE_DOWNLOAD3DFILE = "";// 下载3d文件,并且解压缩
    private static final String BIZ_TYPE_GETLOCAL3DFILEDIR = "";// 获取本地的3d目录
    private static final String BIZ_TYPE_OPENH5URL = ""; // 让webview加载h5地址
    private static final String BIZ_TYPE_OPENNEWH5URL = "";// 让新打开的页面加载h5地址
    private static final String BIZ_TYPE_CHECK3DFILE = "";// 判断是否已经下载好了3d文件
    private static final String BIZ_TYPE_GET3DFILERESSUBURL = "";// 获取3d资源的子路径
    /**
     * The same text is written as the biz value in makeAndSendDownInfo, so the progress JSON names
     * this function.
     */
    private static final String BIZ_TYPE_DOWNLOADFILE = "downloadFile";
    private static final String BIZ_TYPE_SHOWH5LOG = "";
    /**
     * getNetStatus answers directly with plain text such as WIFI or NONE, not JSON.
     */
    private static final String BIZ_TYPE_GETNETSTATUS = "getNetStatus";// 获取当前网络状态
    /**
     * showNetErrorUi only changes the screen when the host activity is a SimpleWebViewActivity.
     */
    private static final String BIZ_TYPE_SHOWNETERRORUI = "showNetErrorUi";// 显示没有网络的页面

    /**
     * showCommentEditDialog opens the editor; the submitted text comes back to the page later as a
     * pushComment message through webviewLoadUrl.
     */
    private static final String BIZ_OPENINPUTVIEW = "openInputView"; // 打开评论框
    /**
     * Routed to WebBridge.openInputViewForum with a callback that forwards any resulting string to
     * the page.
     */
    private static final String OPENINPUTVIEWFORUM = "openInputViewForum";
    /**
     * The business name is passed to WebBridge.getCommunityToken so the reply can carry it.
     */
    public static final String BIZ_GETCOMMMUNITYTOKEN = "getCommmunityToken";// 获取贴吧的token
    /**
     * Handled inline in jsMethod: the account state is reset, a token refresh starts, and an empty
     * EventBus wrapper is posted when the refresh finishes.
     */
    public static final String BIZ_REFRESHCOMMMUNITYTOKEN = "refreshCommmunityToken";// 更新贴吧的token
    public static final String BIZ_PUSHFORUMRECORD = "pushForumRecord";// 推送录音
    public static final String BIZ_PUSHFORUMVOTE = "pushForumVote";// 投票
    public static final String BIZ_EDITAVATARFORUM = "editAvatarForum";// 修改头像
    /**
     * The activity and data object go to WebBridge.vibrate, which builds the reply.
     */
    public static final String BIZ_VIBRATE = "vibrate";
    public static final String BIZ_OPENSELECT = "openSelect";// 弹出框
    public static final String BIZ_OPENMODAL = "openModal";
    /**
     * The value and the constant name differ; the page sends getDeviceConfigure, and
     * WebBridge.getDeviceConfigure builds the reply from the activity.
     */
    public static final String BIZ_GETSTATUSBARH = "getDeviceConfigure";
    /**
     * Posts true on the ACTION_QUIT_TICKET_ROLE LiveDataBus channel; nothing is read from data.
     */
    public static final String BIZ_LEAVEAUDITORPLAYERSUCCESS = "leaveAuditorPlayerSuccess";
    /**
     * JumpHandler.openJumpUrl does the work, and its outcome is not reported back to the page.
     */
    public static final String BIZ_JUMP_EXTERNAL_APP = "jumpExternalApp"; // 主动打开第三方应用
    public static final String BIZ_JUMP_IMAGE_BROWSE_PAGE = "JumpImageBrowsePage"; // 主动打开图片预览
    /**
     * Routed to JumpHandler.previewImage with the activity and data object.
     */
    public static final String BIZ_SAVE_IMAGE_TO_GALLERY = "SaveImageToGallery"; // 图片保存到相册
    public static final String BIZ_JUMP_EXTERNAL_BROWSER = "JumpExternalBrowser"; // 主动打开外浏览器
    public static final String BIZ_JUMPTOVIDEOPLAYER = "jumpToVideoPlayer"; // 打开视频播放器

    /**
     * The text from WebBridge.pushMessage is wrapped in a JsonStringHolder and posted on EventBus;
     * the page gets the shared final reply of jsMethod.
     */
    public static final String BIZ_PUSHMESSAGE = "pushMessage";
    /**
     * Answered from MeHistoryStore: stored text is parsed into the data object, and an empty store
     * yields a result with null data.
     */
    public static final String BIZ_GETAPPUSERINFO = "getAppUserInfo";
    /**
     * Reads the boolean status from data, defaulting to false, and posts it as a ToggleFlag event.
     */
    public static final String BIZ_FULLDIALOG = "fullDialog";
    /**
     * Forwards the status text from data as an AudioStatusEvent on EventBus.
     */
    public static final String BIZ_CLIENTRECORD = "clientRecord";

    /**
     * maxCount is passed on as text inside a CountLimit event, not parsed into a number.
     */
    public static final String BIZ_SELECTALBUM = "selectAlbum";
    /**
     * Asynchronous: LocationHelper2.sendResultToJs delivers the location result to the page, not
     * the return value.
     */
    public static final String BIZ_GEOLOCATION = "geolocation";
    /**
     * Synchronous: replies with a hasPermission boolean wrapped by WebBridge.buildResult.
     */
    public static final String BIZ_HAS_GEOLOCATION_PERMISSION = "hasGeolocationPermission";

    //  默认返回数据
    public static final String RETURN_DEFAULT_OK = "";
    private static final String RETURN_DEFAULT_ERROR = "ERROR";
    /**
     * Returned when the data object, or the callback a handler needs, is null.
     */
    public static final String RETURN_DATA_ERROR = "DATA ERROR";
    /**
     * Returned when a required field inside data is empty or a share type is not one of the
     * accepted ones.
     */
    private static final String RETURN_PARAMS_ERROR = "error param";
    /**
     * Returned by jsMethod when the JSON has no business name.
     */
    private static final String RETURN_BIZ_ERROR = "error biz";
    /**
     * Sent as errmsg with errno -1 by getCurPlat and by the login guard in requestUrlSync.
     */
    private static final String RETURN_NOLOGIN_ERROR = "error no login";

    /**
     * Host activity; showCommentEditDialog casts it to BaseActivity, and showNetErrorUi only acts
     * when it is a SimpleWebViewActivity.
     */
    private FragmentActivity mActivity;

    /**
     * Created once in the constructor and released in onDestroy; the geolocation branch does
     * nothing while it is null.
     */
    private LocationHelper2 locationHelper;

    private String type;

    /**
     * Host-side UI hooks; the handlers in this class call them from Runnables posted to the main
     * handler, after checking for a null callback.
     */
    public static interface WebViewCallback {
        public void setTitle(String title);

        public void setSubTitle(String strSubTitle);

        public void setTitleBarStyle(JSONObject hash);

        public void setShareButtonVisible(boolean visible);

        /**
         * startShare passes the page's title, desc, iconUrl and url fields in that order.
         */
        public void shareWebLink(String title, String desc, String ico_file, String url);

        /**
         * onShowTitleRightIcon passes the page's title and message fields into these two
         * parameters.
         */
        public void showTitleRightIcon(String iconUrl, String jumpUrl);

        /**
         * showRightMemberGroup fills successNum from child_num and failNum from total_num.
         */
        public void showMemberGroup(int successNum, int failNum);

        /**
         * Receives the path of the JPEG written to the cache directory, together with the bitmap
         * decoded from the same base64 data.
         */
        public void shareImage(String bmpPath, Bitmap bmp);

        public void shareNetImage(String imgUrl);

        public void finishActivity();
    }

    /**
     * May be null; most handlers then return RETURN_DATA_ERROR instead of posting work.
     */
    private WebViewCallback mOnClickBtn;

    /**
     * Static entry to the POST form of httpResult; requestUrlSync uses it, and helpers holding
     * this instance can too.
     */
    public static String httpResultWithPost(JavaScriptInject module, String bizName, String baseUrl, JSONObject postParam, String urlParam, int errNo, String errMsg, String returnValue) {
        return module.httpResult(bizName, baseUrl, postParam, urlParam, errNo, errMsg, returnValue);
    }

    /**
     * GET form: a null postParam makes httpResult record urlParam instead.
     */
    private String httpResult(String bizName, String baseUrl, String urlParam, int errNo, String errMsg, String returnValue) {
        return httpResult(bizName, baseUrl, null, urlParam, errNo, errMsg, returnValue);
    }

    /**
     * Static entry to the GET form of httpResult.
     */
    public static String httpResultFor(JavaScriptInject module, String bizName, String baseUrl, String urlParam, int errNo, String errMsg, String returnValue) {
        return module.httpResult(bizName, baseUrl, urlParam, errNo, errMsg, returnValue);
    }

    /**
     * Builds the reply envelope for a finished request: the business name, errno and errmsg at the
     * top, and a data object holding baseUrl, either postParam or urlParam, and returnValue. Any
     * exception, including one from a null returnValue, yields the empty result at the end.
     */
    private String httpResult(String bizName, String baseUrl, JSONObject postParam, String urlParam, int errNo, String errMsg, String returnValue) {
        try {
            JSONObject json = new JSONObject();
            json.put("", bizName);
            json.put("errno", errNo);
            json.put("errmsg", errMsg);
            JSONObject dataJson = new JSONObject();
            dataJson.put("baseUrl", baseUrl);
            // postParam wins when present, so urlParam is recorded only for GET requests.
            if (postParam != null) {
                dataJson.put("postParam", postParam);
            } else {
                dataJson.put("urlParam", urlParam);
            }

            // The body is embedded as a JSON object only when its text contains errno. A body like
            // {"errno":0,"data":1} becomes a nested object. A plain HTML body leaves tempJson
            // null, and org.json then drops the returnValue key. A body that contains errno but is
            // not valid JSON throws and ends in the catch.
            JSONObject tempJson = returnValue.contains("errno") ? new JSONObject(returnValue) : null;
            dataJson.put("returnValue", tempJson);

            json.put("data", dataJson);
            SdkLogger.logDebug(TAG, "h5 请求后的数据是：" + "httpResult: -------------------" + json.toString());
            return json.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Gives callers the host activity as a plain Activity.
     */
    public Activity getWebViewActivity() {
        return mActivity;
    }

    private WebView mWebView;

    private String mUrl;

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Stores the activity, the UI callback and the WebView, then creates the location helper, so
     * the activity must be ready for LocationHelper2 when this runs.
     */
    public JavaScriptInject(FragmentActivity activity, WebViewCallback iClickBtn, WebView webview) {
        mActivity = activity;
        mOnClickBtn = iClickBtn;
        mWebView = webview;
        init();
    }

    private void init() {
        initLocation();
    }

    /**
     * Builds the LocationHelper2 that the geolocation branch uses and onDestroy releases.
     */
    private void initLocation() {
        SdkLogger.logDebug("Location", "");
        locationHelper = new LocationHelper2(mActivity);
    }

    /**
     * Entry point called from JavaScript. Android runs methods marked JavascriptInterface on a
     * background thread of the WebView, so handlers post UI work to the main handler, and a
     * synchronous request here blocks only the page's call. Empty input returns at once without
     * parsing.
     */
    @JavascriptInterface
    public String callClientFunction(final String jsonStr) {

        SdkLogger.logDebug(TAG, "callClientFunction:" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }
        return jsMethod(jsonStr);
    }

    /**
     * 说明：js调用Androidsdk方法
     */
    private String jsMethod(String jsonStr) {
        // Parses the request, reads the business name and the data object, and returns the reply
        // of the first matching handler. Unknown names, and branches without their own return, end
        // at the shared return at the bottom.
        if (TextUtils.isEmpty(jsonStr)) {
            return "empty json";
        }
        try {
            // Malformed JSON throws here, and the outer catch returns the exception text to the
            // page.
            JSONObject json = new JSONObject(jsonStr);
            String bizName = json.optString("");
            if (TextUtils.isEmpty(bizName)) {
                return RETURN_BIZ_ERROR;
            }

            // 正式调用本地方法
            JSONObject dataJson = JsonUtils2.optJsonObject(json, "data");

            // Branches are tested top to bottom, and the first name that matches wins.
            if (BIZ_TYPE_JUMPTOUI.equalsIgnoreCase(bizName)) {
                return jumpToUi(dataJson); // 触发界面跳转
            } else if (BIZ_SHOWTITLERIGHTTIPSICON.equalsIgnoreCase(bizName)) {
                return onShowTitleRightIcon(dataJson);
            } else if (BIZ_SHOWRIGHTMEMBERGROUP.equalsIgnoreCase(bizName)) {
                return showRightMemberGroup(dataJson);
            } else if (BIZ_SHOWTIPSDIALOG.equalsIgnoreCase(bizName)) {
                return showTipsDialog(dataJson);
            } else if (BIZ_SETREQUESTEDORIENTATION.equalsIgnoreCase(bizName)) {
                return setRequestedOrientation(dataJson);
            } else if (BIZ_GETCURVERSION.equalsIgnoreCase(bizName)) {
                return getCurVersion(bizName);
            } else if (BIZ_TITLEBARSTYLEMOTIFY.equalsIgnoreCase(bizName)) {
                return motifyTitleStyle(dataJson);
            } else if (BIZ_FINISHWEB.equalsIgnoreCase(bizName)) {
                // finishWeb needs the callback; without it the page gets RETURN_DATA_ERROR.
                return finishWeb();
            } else if (BIZ_JUMPTOLOGIN.equalsIgnoreCase(bizName)) {
                JsonUtils2.optString(dataJson, "type");
                // The login screen is opened on the main thread, so the page gets its answer
                // before the screen appears.
                return startLogin();
            } else if (BIZ_GETCURUSERPLAT.equalsIgnoreCase(bizName)) {
                return getCurPlat(bizName);
            } else if (BIZ_TYPE_SHOWTITLE.equalsIgnoreCase(bizName)) {
                return showTitle(dataJson);
            } else if (BIZ_TYPE_SHAREBTNISSHOW.equalsIgnoreCase(bizName)) {
                return showShareBtn(dataJson);
            } else if (BIZ_TYPE_STARTSHARE.equalsIgnoreCase(bizName)) {
                return startShareAction(dataJson);
            } else if (BIZ_TYPE_SHOWSUBTITLE.equalsIgnoreCase(bizName)) {
                return showSubTitle(dataJson);
            } else if (BIZ_TYPE_URL.equalsIgnoreCase(bizName)) {
                return requestUrl(bizName, dataJson);
            } else if (BIZ_TYPE_URL_SYNC.equalsIgnoreCase(bizName)) {
                return requestUrlSync(bizName, dataJson);
            } else if (BIZ_TYPE_GETLOCAL3DFILEDIR.equalsIgnoreCase(bizName)) {
                return getLocal3DFileDir(dataJson);
            } else if (BIZ_TYPE_DOWNLOAD3DFILE.equalsIgnoreCase(bizName)) {
                return download3DFile(dataJson);
            } else if (BIZ_TYPE_OPENH5URL.equalsIgnoreCase(bizName)) {
                return openH5Url(dataJson);
            } else if (BIZ_TYPE_OPENNEWH5URL.equalsIgnoreCase(bizName)) {
                return openNewH5Url(dataJson);
            } else if (BIZ_TYPE_CHECK3DFILE.equalsIgnoreCase(bizName)) {
                return check3DFile(dataJson);
            } else if (BIZ_TYPE_DOWNLOADFILE.equalsIgnoreCase(bizName)) {
                return downloadFile(dataJson);
            } else if (BIZ_TYPE_GET3DFILERESSUBURL.equalsIgnoreCase(bizName)) {
                return get3DFileResSubUrl(dataJson);
            } else if (BIZ_TYPE_SHOWH5LOG.equalsIgnoreCase(bizName)) {
                return showH5Log(dataJson);
            } else if (BIZ_TYPE_GETNETSTATUS.equalsIgnoreCase(bizName)) {
                return getNetStatus();
            } else if (BIZ_TYPE_SHOWNETERRORUI.equalsIgnoreCase(bizName)) {
                return showNetErrorUi();
            } else if (BIZ_OPENINPUTVIEW.equalsIgnoreCase(bizName)) {
                return showCommentEditDialog(dataJson); // 打开评论框
            } else if (BIZ_JUMPTOCOMMUNITYEDIT.equalsIgnoreCase(bizName)) {
                return WebBridge.WebBridgeInstance.openEditorForum(dataJson, mActivity);
            } else if (BIZ_GETCOMMMUNITYTOKEN.equalsIgnoreCase(bizName)) {
                return WebBridge.WebBridgeInstance.getCommunityToken(bizName);
            } else if (BIZ_REFRESHCOMMMUNITYTOKEN.equalsIgnoreCase(bizName)) {
                // reset runs before refreshToken so the refresh starts from cleared state; the
                // page is not told the outcome, only the EventBus listener is.
                CommunityAccountManager.INSTANCE.reset();
                CommunityAccountManager.INSTANCE.refreshToken(new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean data) {
                        EventBus.getDefault().post(BlankWrapper.FACTORY.create());
                    }
                });
                return "";
            } else if (BIZ_PUSHFORUMRECORD.equalsIgnoreCase(bizName)) {
                return WebBridge.WebBridgeInstance.pushForumRecord(dataJson);
            } else if (BIZ_EDITAVATARFORUM.equalsIgnoreCase(bizName)) {
                return WebBridge.WebBridgeInstance.editAvatarForum(mActivity);
            } else if (BIZ_PUSHFORUMVOTE.equalsIgnoreCase(bizName)) {
                return WebBridge.WebBridgeInstance.pushForumVote(dataJson);
            } else if (BIZ_VIBRATE.equalsIgnoreCase(bizName)) {
                return WebBridge.WebBridgeInstance.vibrate(mActivity, dataJson);
            } else if (BIZ_OPENSELECT.equalsIgnoreCase(bizName)) { // 弹出框
                // Whatever string the dialog reports is sent to the page through webviewLoadUrl,
                // so it must already be a valid JavaScript expression such as a JSON object.
                return WebBridge.WebBridgeInstance.openSelect(mActivity, dataJson, new ResultCallback<String>() {
                    @Override
                    public void onResult(String data) {
                        webviewLoadUrl(data);
                    }
                });
            } else if (BIZ_OPENMODAL.equalsIgnoreCase(bizName)) { // 弹出框
                return WebBridge.WebBridgeInstance.openModal(mActivity, dataJson, new ResultCallback<String>() {
                    @Override
                    public void onResult(String data) {
                        webviewLoadUrl(data);
                    }
                });
            } else if (BIZ_GETSTATUSBARH.equalsIgnoreCase(bizName)) { // 获取状态栏高度
                return WebBridge.WebBridgeInstance.getDeviceConfigure(bizName, mActivity);
            } else if (OPENINPUTVIEWFORUM.equalsIgnoreCase(bizName)) {
                return WebBridge.WebBridgeInstance.openInputViewForum(mActivity, dataJson, new ResultCallback<String>() {
                    @Override
                    public void onResult(String data) {
                        webviewLoadUrl(data);
                    }
                });
            } else if (BIZ_LEAVEAUDITORPLAYERSUCCESS.equalsIgnoreCase(bizName)) {
                LiveDataBus.INSTANCE.with("ACTION_QUIT_TICKET_ROLE").post(true);
                return "";
            } else if (BIZ_JUMP_EXTERNAL_APP.equalsIgnoreCase(bizName)) {
                JumpHandler.instance.openJumpUrl(mActivity, dataJson);
                return "";
            } else if (BIZ_JUMP_IMAGE_BROWSE_PAGE.equalsIgnoreCase(bizName)) {
                return JumpHandler.instance.previewImages(mActivity, dataJson);
            } else if (BIZ_SAVE_IMAGE_TO_GALLERY.equalsIgnoreCase(bizName)) {
                return JumpHandler.instance.previewImage(mActivity, dataJson);
            } else if (BIZ_JUMP_EXTERNAL_BROWSER.equalsIgnoreCase(bizName)) {
                return JumpHandler.instance.openJumpPage(mActivity, dataJson);
            } else if (BIZ_JUMPTOVIDEOPLAYER.equalsIgnoreCase(bizName)) {
                return WebBridge.WebBridgeInstance.jumpToVideoPlayer(mActivity, dataJson);
            } else if (BIZ_PUSHMESSAGE.equalsIgnoreCase(bizName)) {
                String eventText = WebBridge.WebBridgeInstance.pushMessage(dataJson);
                EventBus.getDefault().post(JsonStringHolder.FACTORY.create(eventText));
            } else if (BIZ_GETAPPUSERINFO.equalsIgnoreCase(bizName)) {
                String data = MeHistoryStore.getMeHistory();
                if (!TextUtils.isEmpty(data)) {
                    // A stored value that is not valid JSON throws here, and the page receives the
                    // exception text.
                    return WebBridge.WebBridgeInstance.buildResult(bizName, new JSONObject(data));
                }
                return WebBridge.WebBridgeInstance.buildResult(bizName, null);
            } else if (BIZ_FULLDIALOG.equalsIgnoreCase(bizName)) {
                // If dataJson is null, this call throws and the outer catch returns the exception
                // text; the same holds for the two branches below.
                boolean status = dataJson.optBoolean("status", false);
                EventBus.getDefault().post(ToggleFlag.Companion.create(status));
            } else if (BIZ_CLIENTRECORD.equalsIgnoreCase(bizName)) {
                String status = dataJson.optString("status", "");
                EventBus.getDefault().post(AudioStatusEvent.Companion.create(status));
            } else if (BIZ_SELECTALBUM.equalsIgnoreCase(bizName)) {
                String maxCout = dataJson.optString("maxCount", "");
                EventBus.getDefault().post(CountLimit.companion.create(maxCout));
            } else if (BIZ_GEOLOCATION.equalsIgnoreCase(bizName)) {
                // With no data or no helper, the request is dropped silently, and the page only
                // gets the shared final reply.
                if (dataJson != null && locationHelper != null) {
                    String permissionContent = dataJson.optString("permissionContent", "");
                    locationHelper.requestLocation(mActivity, permissionContent, new LocationHelper2.LocationCallback() {
                        @Override
                        public void onResult(LocationHelper2.LocationResult locationResult) {
                            if (locationResult.getSuccess()) {
                                SdkLogger.logDebug(TAG, "" + locationResult.getLatitude() + " " + locationResult.getLongitude());
                            } else {
                                SdkLogger.logDebug(TAG, "" + locationResult.getErrorCode() + " " + locationResult.getErrorInfo());
                            }
                            // Both success and failure are forwarded, after the coordinates or the
                            // error code and text are logged.
                            locationHelper.sendResultToJs(JavaScriptInject.this, locationResult);
                        }
                    });
                }
            } else if (BIZ_HAS_GEOLOCATION_PERMISSION.equalsIgnoreCase(bizName)) {
                JSONObject jsonObject = new JSONObject();
                boolean granted = AppUtils.hasLocationPermission(mActivity);
                jsonObject.put("hasPermission", granted);
                return WebBridge.WebBridgeInstance.buildResult(bizName, jsonObject);
            }
        } catch (Exception e) {
            // Any failure inside a handler, such as a bad cast or a null data object, becomes the
            // exception's toString as the reply.
            return e.toString();
        }
        return "";
    }

    /**
     * Always passes errno 0, so the reply always carries versionName, versionCode, plat and
     * deviceName.
     */
    private String getCurVersion(String bizName) {
        return versionResult(bizName, 0, "");
    }

    /**
     * Returns before the login screen opens, since the jump is posted to the main handler.
     */
    private String startLogin() {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppJumper.startSimCardLogin(mActivity);
            }
        });
        return RETURN_DEFAULT_OK;
    }

    /**
     * A logged-out user gets errno -1 with the no-login message and no data; a logged-in user gets
     * errno 0 and the user data built by userResult.
     */
    private String getCurPlat(String bizName) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            return userResult(bizName, -1, RETURN_NOLOGIN_ERROR);
        }
        return userResult(bizName, 0, RETURN_DEFAULT_OK);
    }

    /**
     * Shows the dialog when at least one of message or title is non-empty; unlike most handlers,
     * it calls AppUtils directly without posting to the main handler.
     */
    public void showTipsDialog(String message, String title) {
        if (TextUtils.isEmpty(message) && TextUtils.isEmpty(title)) {
            return;
        }
        AppUtils.showTipsDialog(mActivity, message, title);
    }

    /**
     * A set field of 1 asks for portrait only when the current configuration is landscape, and 2
     * asks for landscape only when it is portrait; any other value changes nothing. Errors inside
     * the posted work are swallowed, and the page's answer is returned before that work runs.
     */
    private String setRequestedOrientation(final JSONObject data) {
        if (data == null) {
            return RETURN_DATA_ERROR;
        }
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    String setting = JsonUtils2.optString(data, "set");
                    if ("1".equalsIgnoreCase(setting)) {
                        int orientation = mActivity.getResources().getConfiguration().orientation;
                        // 如果是横屏
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    } else if ("2".equalsIgnoreCase(setting)) {
                        int orientation = mActivity.getResources().getConfiguration().orientation;
                        // 如果是竖屏
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        return RETURN_DEFAULT_OK;
    }

    /**
     * Maps the network state of the application context to text: WIFI for Wi-Fi, a separate case
     * for each cellular generation, and NONE for any other state.
     */
    private String getNetStatus() {
        NetStateUtils.NetWorkState state = NetStateUtils.getAPNType(AppContextHolder.getContext());
        switch (state) {
            case GPRS_2G:
                return "";
            case GPRS_3G:
                return "";
            case GPRS_4G:
                return "";
            case GPRS_5G:
                return "";
            case WIFI:
                return "WIFI";
            default:
                return "NONE";
        }
    }

    /**
     * Writes the page's log text as a warning. Returns 0 when data or the activity is missing or
     * the log is empty, and 1 otherwise, even if logging threw.
     */
    private String showH5Log(JSONObject data) {
        if (data == null || mActivity == null) {
            return "0";
        }
        try {
            String log = data.optString("log");
            if (TextUtils.isEmpty(log)) {
                return "0";
            }
            SdkLogger.logWarning(TAG, log);
        } catch (Exception e) {
        }
        return "1";
    }

    /**
     * @param errNo    错误码
     * @param errMsg   错误信息
     * @param downUrl  下载地址
     * @param size     文件大小
     * @param current  当前大小
     * @param percent  完成比例
     * @param speed    下载速度
     * @param filePath 文件路径
     * @param state    状态
     */
    public static String makeDownInfoFor(JavaScriptInject module, int errNo, String errMsg, String downUrl, long size, long current, int percent, long speed, String filePath, int state) {
        // Static entry to makeAndSendDownInfo for code that holds this instance rather than
        // running inside it.
        return module.makeAndSendDownInfo(errNo, errMsg, downUrl, size, current, percent, speed, filePath, state);
    }

    /**
     * Only builds the progress JSON by string concatenation; the caller sends it. Every number is
     * quoted, so errNo 0, size 2048 and percent 50 come out as "errno":"0", "totalSize":"2048" and
     * "percent":"50", and the page reads them as strings. Text values are inserted as they are, so
     * they must not contain quotes or backslashes.
     */
    private String makeAndSendDownInfo(int errNo, String errMsg, String downUrl, long size, long current, int percent, long speed, String filePath, int state) {
        return "{" + "\"biz\":\"downloadFile\","
                + "\"errno\":\""
                + errNo + "\"," + "\"errmsg\":\"" + errMsg + "\","
                + "\"data\":{\"downUrl\":\"" + downUrl + "\","
                + "\"totalSize\":\"" + size + "\","
                + "\"downSize\":\"" + current + "\","
                + "\"percent\":\"" + percent + "\","
                + "\"speed\":\"" + speed + "\","
                + "\"filePath\":\"" + filePath + "\","
                + "\"status\":\"" + state + "\"}" + "}";
    }

    /**
     * Wraps the default DownloadCallback with this instance; its constructor takes destDir before
     * downUrl and savePath.
     */
    private FileDownloader.DownloadCallback createDownloadCallback(final String downUrl, final String savePath, final String destDir) {
        return new DownloadCallback(this, destDir, downUrl, savePath);
    }

    /**
     * Validates by share type before posting anything. netimg needs imageUrl; url needs title,
     * desc, iconUrl and url; one further accepted type needs bmpKey and base64 bitmap data. Any
     * other type returns RETURN_PARAMS_ERROR.
     */
    private String startShare(final JSONObject data) {
        if (data == null || mOnClickBtn == null) {
            return RETURN_DATA_ERROR;
        }
        final String type = JsonUtils2.optString(data, "type");
        if (TextUtils.isEmpty(type)) {
            return RETURN_PARAMS_ERROR;
        }
        final String netImgUrl = JsonUtils2.optString(data, "imageUrl");
        // 分享网页链接
        final String webTitle = JsonUtils2.optString(data, "title");
        final String webDesc = JsonUtils2.optString(data, "desc");
        final String webIcon = JsonUtils2.optString(data, "iconUrl");
        final String webUrl = JsonUtils2.optString(data, "url");
        final String bmpKey = JsonUtils2.optString(data, "bmpKey");
        final String base64Bmp = JsonUtils2.optString(data, "bitmap");
        if ("netimg".equalsIgnoreCase(type)) {
            if (TextUtils.isEmpty(netImgUrl)) {
                return RETURN_PARAMS_ERROR;
            }
        } else if ("url".equalsIgnoreCase(type)) {
            if (TextUtils.isEmpty(webTitle) || TextUtils.isEmpty(webDesc) || TextUtils.isEmpty(webIcon) || TextUtils.isEmpty(webUrl)) {
                return RETURN_DATA_ERROR;
            }
        } else if (!"".equalsIgnoreCase(type)) {
            return RETURN_PARAMS_ERROR;
        } else {
            if (TextUtils.isEmpty(bmpKey) || TextUtils.isEmpty(base64Bmp)) {
                return RETURN_DATA_ERROR;
            }
        }
        // The same type tests are repeated in the posted work; a failed base64 share shows a toast
        // instead of reporting back to the page.
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if ("url".equalsIgnoreCase(type)) {
                    getOnClickBtn(JavaScriptInject.this).shareWebLink(webTitle, webDesc, webIcon, webUrl);
                } else if ("netimg".equalsIgnoreCase(type)) {
                    getOnClickBtn(JavaScriptInject.this).shareNetImage(netImgUrl);
                } else if ("".equalsIgnoreCase(type)) {
                    if (!shareBase64Image(bmpKey, base64Bmp)) {
                        ToastHelper.showToastSafely("");
                    }
                }
            }
        });
        return RETURN_DEFAULT_OK;
    }

    /**
     * 动态分享
     */
    private String startShareAction(final JSONObject data) {
        // For project forum, a logged-out user is sent to login, and a logged-in user must pass
        // the certification check before startShare runs. Any other project calls startShare at
        // once. Apart from the early data and type checks of the forum route, the result of
        // startShare is discarded and the page gets RETURN_DEFAULT_OK.
        String project = JsonUtils2.optString(data, "project");
        if (project.equals("forum")) {
            if (LoginManager.getInstance().isLoggedIn()) {
                if (data == null || mOnClickBtn == null) {
                    return RETURN_DATA_ERROR;
                }
                final String type = JsonUtils2.optString(data, "type");
                if (TextUtils.isEmpty(type)) {
                    return RETURN_PARAMS_ERROR;
                }
                // 检测是否展示认证
                CertificationUtils.INSTANCE.checkCertification(mActivity, new Function2<Boolean, String, Unit>() {
                    @Override
                    public Unit invoke(Boolean isCertification, String s) {
                        if (isCertification) {
                            // Runs only when certification succeeds; an uncertified user gets no
                            // share and no message here.
                            JavaScriptInject.startShareFor(JavaScriptInject.this, data);
                        }
                        return null;
                    }
                });
            } else {
                AppJumper.startSimCardLogin(mActivity);
            }

        } else {
            startShare(data);
        }
        return RETURN_DEFAULT_OK;
    }

    /**
     * Static entry to startShare, used by the certification callback.
     */
    public static String startShareFor(JavaScriptInject module, JSONObject data) {
        return module.startShare(data);
    }

    /**
     * Decodes the data into a bitmap, which serves as the validity check and as the preview passed
     * on, then targets cache dir plus bmpKey plus .jpg. The directory check rejects a key such as
     * ../../x whose canonical path lies outside the cache directory. The old file is deleted
     * before saving, and the method returns true only after the callback has the path and bitmap.
     */
    public boolean shareBase64Image(String bmpKey, final String base64Bmp) {
        if (TextUtils.isEmpty(bmpKey) || TextUtils.isEmpty(base64Bmp) || mOnClickBtn == null) {
            return false;
        }
        Bitmap bitmap = AppUtils.decodeBase64Bitmap(base64Bmp);
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        String cacheDir = CacheLogConfig.getCacheDir(1);
        String imgPath = cacheDir + bmpKey + ".jpg";
        if (!isInsideDir(cacheDir, imgPath)) {
            return false;
        }
        FileUtils.deleteFile(imgPath);
        // The file is written from the base64 text again, not from the decoded bitmap.
        if (!AppUtils.saveBase64Image(base64Bmp, imgPath)) {
            return false;
        }
        mOnClickBtn.shareImage(imgPath, bitmap);
        return true;
    }

    /**
     * Runs the same steps as shareBase64Image with fixed local values and a fixed A1.jpg name, but
     * without the directory check, and shares through AppJumper.sharePicture rather than the
     * callback.
     */
    public void shareTest() {
        final String bmpKey = "";
        final String base64Bmp = "";
        if (TextUtils.isEmpty(bmpKey) || TextUtils.isEmpty(base64Bmp) || mOnClickBtn == null) {
            return;
        }
        Bitmap bitmap = AppUtils.decodeBase64Bitmap(base64Bmp);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        String imgPath = CacheLogConfig.getCacheDir(1) + "A1.jpg";
        FileUtils.deleteFile(imgPath);
        if (!AppUtils.saveBase64Image(base64Bmp, imgPath)) {
            return;
        }
        AppJumper.sharePicture(mActivity, imgPath, bitmap);
        return;
    }

    /**
     * mActivity must be a BaseActivity; otherwise the cast throws, and when called from jsMethod
     * the page gets the exception text. Returns before the editor opens, since everything else
     * runs in the posted work.
     */
    public String showCommentEditDialog(JSONObject dataJson) {
        final BaseActivity baseActivity = (BaseActivity) mActivity;
        if (dataJson == null || baseActivity == null || !baseActivity.isUIExists()) {
            return "";
        }

        AppUtils.getMainHandler().post(() -> {
            try {
                // 检测是否展示认证
                CertificationUtils.INSTANCE.checkCertification(baseActivity, (isCertification, s) -> {
                    if (isCertification) {
                        String placeholder = dataJson.optString("placeholder");   // 提示词
                        // max and min must be integer text; a missing or non-numeric value makes
                        // parseInt throw, and the editor does not open.
                        int maxLen = Integer.parseInt(dataJson.optString("max"));       // 提交文字最长字数
                        int minLen = Integer.parseInt(dataJson.optString("min"));       // 提交文字最短字数
                        SubmitCommentBean commentBean = new SubmitCommentBean();
                        commentBean.isNewsType = true;
                        // 1.打开评论框,设置最大字符和占位符
                        BasePublishActivity.Companion.start(mActivity, CommentEditActivity.class, placeholder, maxLen, minLen, commentBean);
                        // Listener setup order matters: removeObservers first drops listeners left
                        // by earlier opens on this activity, so one submission produces one reply.
                        LiveDataBus.Channel evt = LiveDataBus.INSTANCE.get("event_submit_comment_success");
                        evt.attach(baseActivity);
                        evt.removeObservers(baseActivity);
                        evt.observe(baseActivity, new Observer<BeanInputContent>() {
                            @Override
                            public void onChanged(BeanInputContent c) {
                                SdkLogger.logDebug("livedata", "" + c);
                                // A null payload or a closed screen only detaches the listener,
                                // without replying.
                                if (c == null || !baseActivity.isUIExists()) {
                                    SdkLogger.logDebug("livedata", "js - onChanged: 移除当前提交数据监听，当前activity是：" + baseActivity);
                                    evt.removeObserver(this);
                                    return;
                                }
                                SdkLogger.logDebug("livedata", "js- onChanged: 收到了提交评论的事件成功CommentActionHelper");
                                JSONObject json = new JSONObject();
                                try {
                                    // Reply shape for the page: pushComment as the business name,
                                    // the text in data, the attachments in images, errno 0 and
                                    // errmsg success.
                                    json.put("", "pushComment");
                                    json.put("data", c.getInputContentStr());
                                    json.put("images", c.getResources());
                                    json.put("errno", 0);
                                    json.put("errmsg", "success");
                                    webviewLoadUrl(json.toString());
                                } catch (JSONException e) {
                                } finally {
                                    // Removed in finally so the listener fires at most once, even
                                    // when building the JSON fails.
                                    evt.removeObserver(this);
                                }
                            }
                        });
                        SdkLogger.logDebug("livedata", "js - replyOrAddComment: 已添加新的评论监听");
                    }
                    return null;
                });
            } catch (Exception e) {
            }
        });
        return RETURN_DEFAULT_OK;
    }

    /**
     * Second entry point for JavaScript: shows the received text as a toast without parsing it.
     */
    @JavascriptInterface
    public void toastCallback(String jsonStr) {
        SdkLogger.logDebug(TAG, "toastCallback start:" + jsonStr);
        ToastHelper.showToastSafely(jsonStr);
    }

    /**
     * Sends a value to the page by evaluating javascript:callWebViewFunction(value) in the WebView
     * on the main thread, as WebView calls require. The text is inserted as code, so {"errno":0}
     * becomes callWebViewFunction({"errno":0}), and it must be a valid JavaScript expression.
     * Empty text is dropped.
     */
    public void webviewLoadUrl(final String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                SdkLogger.logDebug(TAG, "传给h5的数据是：" + jsonStr);

                try {
                    // Checked inside the posted work, so a WebView missing at run time only logs
                    // an error.
                    if (mWebView == null) {
                        SdkLogger.logError(TAG, "webview is not load finish!!!");
                        return;
                    }
                    mWebView.loadUrl("javascript:callWebViewFunction(" + jsonStr + ")");
                } catch (Exception e) {
                    SdkLogger.logDebug(TAG, "callWebViewFunction callWebViewFunction=" + e.toString() + ", jsonParam=" + jsonStr);
                }
            }
        });
    }

    /**
     * Static accessors to the private callback, WebView and activity; the anonymous classes here
     * use them, and helpers given this instance can too.
     */
    public static WebViewCallback getOnClickBtn(JavaScriptInject module) {
        return module.mOnClickBtn;
    }

    public static WebView getWebView(JavaScriptInject module) {
        return module.mWebView;
    }

    public static FragmentActivity getActivity(JavaScriptInject module) {
        return module.mActivity;
    }

    /**
     * Passes the page's title and message as the icon and jump values of showTitleRightIcon, on
     * the main thread.
     */
    private String onShowTitleRightIcon(final JSONObject data) {
        if (mOnClickBtn == null || data == null) {
            return RETURN_DATA_ERROR;
        }

        final String title = JsonUtils2.optString(data, "title");
        final String message = JsonUtils2.optString(data, "message");

        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getOnClickBtn(JavaScriptInject.this) != null) {
                    getOnClickBtn(JavaScriptInject.this).showTitleRightIcon(title, message);
                }
            }
        });
        return RETURN_DEFAULT_OK;
    }

    /**
     * Reads message and title from data and passes them on; the reply is RETURN_DEFAULT_OK even
     * when both are empty and no dialog shows.
     */
    private String showTipsDialog(final JSONObject data) {
        if (data == null) {
            return RETURN_DATA_ERROR;
        }
        String message = JsonUtils2.optString(data, "message");// 内容
        String title = JsonUtils2.optString(data, "title");// 标题
        showTipsDialog(message, title);
        return RETURN_DEFAULT_OK;
    }

    /**
     * Hands the whole data object to setTitleBarStyle, so the callback decides which fields
     * matter.
     */
    private String motifyTitleStyle(final JSONObject data) {
        if (mOnClickBtn == null || data == null) {
            return RETURN_DATA_ERROR;
        }
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getOnClickBtn(JavaScriptInject.this) != null) {
                    getOnClickBtn(JavaScriptInject.this).setTitleBarStyle(data);
                }
            }
        });
        return RETURN_DEFAULT_OK;
    }

    private String showRightMemberGroup(final JSONObject data) {
        if (mOnClickBtn == null || data == null) {
            return RETURN_DATA_ERROR;
        }

        // JsonUtils2.optInt supplies the values, and the counts go to showMemberGroup unchanged.
        final int successNum = JsonUtils2.optInt(data, "child_num");
        final int failNum = JsonUtils2.optInt(data, "total_num");
        AppUtils.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (getOnClickBtn(JavaScriptInject.this) != null) {
                    getOnClickBtn(JavaScriptInject.this).showMemberGroup(successNum, failNum);
                }
            }
        });
        return RETURN_DEFAULT_OK;
    }

    /**
     * Closes the page through the host callback on the main thread.
     */
    private String finishWeb() {
        if (mOnClickBtn == null) {
            return RETURN_DATA_ERROR;
        }
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getOnClickBtn(JavaScriptInject.this) != null) {
                    getOnClickBtn(JavaScriptInject.this).finishActivity();
                }
            }
        });
        return RETURN_DEFAULT_OK;
    }

    /**
     * Builds the user reply. With errno 0, it adds a data object with the getQid value, uc_plat
     * and uc_plat_icon, and each missing value becomes an empty string so every key is present. A
     * non-zero errno leaves out data, and any exception yields the empty result at the end.
     */
    private String userResult(String bizName, int errNo, String errMsg) {
        try {
            JSONObject json = new JSONObject();
            json.put("", bizName);
            json.put("errno", errNo);
            json.put("errmsg", errMsg);
            if (errNo == 0) {
                JSONObject userJson = new JSONObject();
                if (!TextUtils.isEmpty(LoginManager.getInstance().getQid())) {
                    userJson.put("", LoginManager.getInstance().getQid());
                } else {
                    userJson.put("", "");
                }
                SdkUserEntity userInfo = LoginManager.getInstance().getUserEntity();
                if (userInfo != null && !TextUtils.isEmpty(userInfo.platform)) {
                    userJson.put("uc_plat", userInfo.platform);
                } else {
                    userJson.put("uc_plat", "");
                }
                if (userInfo != null && !TextUtils.isEmpty(userInfo.platformUrl)) {
                    userJson.put("uc_plat_icon", userInfo.platformUrl);
                } else {
                    userJson.put("uc_plat_icon", "");
                }
                json.put("data", userJson);
            }
            SdkLogger.logDebug(TAG, "return:" + json.toString());
            return json.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Builds the version reply. The data object holds versionName, versionCode, plat fixed to
     * Android and the device model, and is added only when errNo is 0.
     */
    private String versionResult(String bizName, int errNo, String errMsg) {
        try {
            JSONObject json = new JSONObject();
            json.put("", bizName);
            json.put("errno", errNo);
            json.put("errmsg", errMsg);
            if (errNo == 0) {
                JSONObject userJson = new JSONObject();
                userJson.put("versionName", AppUtils.getVersionName());
                userJson.put("versionCode", AppUtils.getVersionCode());
                userJson.put("plat", "Android");
                userJson.put("deviceName", PushSwitch.INSTANCE.getDevice().getModel());
                json.put("data", userJson);
            }
            SdkLogger.logDebug(TAG, "return:" + json.toString());
            return json.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Sets the page title through the callback on the main thread; a null data object returns
     * RETURN_DATA_ERROR, and a null callback at run time skips the update.
     */
    private String showTitle(final JSONObject data) {
        SdkLogger.logDebug(TAG, "showTitle start:" + data);
        if (data == null) {
            return RETURN_DATA_ERROR;
        }

        final String title = JsonUtils2.optString(data, "title");

        AppUtils.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (getOnClickBtn(JavaScriptInject.this) != null) {

                    getOnClickBtn(JavaScriptInject.this).setTitle(title);
                }
            }
        });
        return RETURN_DEFAULT_OK;
    }

    /**
     * Same flow as showTitle, but for the subtitle.
     */
    private String showSubTitle(final JSONObject data) {
        if (data == null) {
            return RETURN_DATA_ERROR;
        }

        final String title = JsonUtils2.optString(data, "title");

        AppUtils.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (getOnClickBtn(JavaScriptInject.this) != null) {
                    getOnClickBtn(JavaScriptInject.this).setSubTitle(title);
                }
            }
        });
        return RETURN_DEFAULT_OK;
    }

    /**
     * Only the text 1 shows the button; 0, true or yes all hide it, and an empty value returns
     * RETURN_PARAMS_ERROR.
     */
    private String showShareBtn(final JSONObject data) {
        SdkLogger.logDebug(TAG, "showTitle start:" + data);
        if (data == null) {
            return RETURN_DATA_ERROR;
        }
        final String isShow = JsonUtils2.optString(data, "isShow");

        if (TextUtils.isEmpty(isShow)) {
            return RETURN_PARAMS_ERROR;
        }

        AppUtils.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (getOnClickBtn(JavaScriptInject.this) != null) {
                    if ("1".equalsIgnoreCase(isShow)) {
                        getOnClickBtn(JavaScriptInject.this).setShareButtonVisible(true);
                    } else {
                        getOnClickBtn(JavaScriptInject.this).setShareButtonVisible(false);
                    }
                }
            }
        });
        return RETURN_DEFAULT_OK;
    }

    /**
     * Passes jump_type and jump_data to AppJumper.jump on the main thread, with no check of their
     * values here.
     */
    private String jumpToUi(JSONObject data) {
        if (data == null) {
            return RETURN_DATA_ERROR;
        }
        final String jumpType = JsonUtils2.optString(data, "jump_type");
        final String jumpData = JsonUtils2.optString(data, "jump_data");
        AppUtils.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                AppJumper.jump(JavaScriptInject.getActivity(JavaScriptInject.this), jumpType, jumpData);
            }
        });
        return RETURN_DEFAULT_OK;
    }

    /**
     * Only the exact lowercase method post makes a POST; POST in capitals or a missing method
     * means GET. The request runs in an HttpRequestTask posted to the main handler, so the page
     * only gets the acknowledgement here.
     */
    private String requestUrl(String bizName, JSONObject dataJson) {
        if (dataJson == null) {
            return RETURN_DATA_ERROR;
        }
        String baseUrl = JsonUtils2.optString(dataJson, "baseUrl");
        String method = JsonUtils2.optString(dataJson, "method"); // post get
        if (TextUtils.isEmpty(baseUrl)) {
            return RETURN_PARAMS_ERROR;
        }
        boolean postRequest = "post".equals(method) ? true : false;
        AppUtils.getMainHandler().post(new HttpRequestTask(this, postRequest, dataJson, baseUrl, bizName));

        return RETURN_DEFAULT_OK;
    }

    /**
     * 同步请求url并返回结果
     */
    private String requestUrlSync(String bizName, JSONObject dataJson) {
        // Runs the request on the calling bridge thread and returns the httpResult envelope as the
        // page's direct answer. A logged-out user asking for a URL ending in getCurrentInfo, with
        // or without a trailing ?, gets the no-login user reply and no request is made.
        if (dataJson == null) {
            return RETURN_DATA_ERROR;
        }
        String baseUrl = JsonUtils2.optString(dataJson, "baseUrl");
        String method = JsonUtils2.optString(dataJson, "method");
        if (TextUtils.isEmpty(baseUrl)) {
            return RETURN_PARAMS_ERROR;
        }
        if (!LoginManager.getInstance().isLoggedIn() && (baseUrl.endsWith("getCurrentInfo") || baseUrl.endsWith("getCurrentInfo?"))) {
            return userResult(bizName, -1, RETURN_NOLOGIN_ERROR);
        }
        // Here too, only the lowercase post selects POST.
        boolean postRequest = "post".equals(method) ? true : false;
        boolean query = true;
        // A ? is added unless the base URL already ends with one.
        if (baseUrl.endsWith("?")) {
            query = false;
        }
        ApiResponse rspData = null;
        String urlParam = "";
        String url = query ? baseUrl + "?" : baseUrl;
        if (postRequest) {
            HashMap<String, String> postParam = GsonUtil.toMap(JsonUtils2.optJsonObject(dataJson, "postParam"));
            // POST sends to baseUrl as given, with postParam turned into a string map by GsonUtil.
            rspData = HttpHelper.postSync(mActivity, baseUrl, postParam);
        } else {
            // GET builds the URL text itself: base a/b with urlParam x=1 becomes a/b?x=1&, and
            // base a/b? with x=1& also becomes a/b?x=1&. The extra map passed to getSync is empty.
            urlParam = JsonUtils2.optString(dataJson, "urlParam");
            urlParam = urlParam.endsWith("&") ? urlParam : urlParam + "&";
            String baseUlrParam = url + urlParam;
            SdkLogger.logDebug(TAG, "baseurl:" + url);
            rspData = HttpHelper.getSync(mActivity, baseUlrParam, new HashMap<String, String>());
        }
        if (postRequest) {
            // A null response is reported as errno -1 with the message httpResult is null. The
            // envelope still echoes the page's postParam or urlParam, not the URL actually built.
            if (rspData == null) {
                return httpResultWithPost(this, bizName, baseUrl, JsonUtils2.optJsonObject(dataJson, "postParam"), null, -1, "httpResult is null", "");
            }
            return httpResultWithPost(this, bizName, baseUrl, JsonUtils2.optJsonObject(dataJson, "postParam"), null, rspData.code, rspData.message, rspData.body);
        } else {
            if (rspData == null) {
                return httpResultFor(this, bizName, baseUrl, JsonUtils2.optString(dataJson, "urlParam"), -1, "httpResult is null", "");
            }
            return httpResultFor(this, bizName, baseUrl, JsonUtils2.optString(dataJson, "urlParam"), rspData.code, rspData.message, rspData.body);
        }
    }

    /**
     * Returns 1 once the work is posted, whether or not the host turns out to be a
     * SimpleWebViewActivity; its retry button reloads the WebView.
     */
    private String showNetErrorUi() {
        if (mActivity == null) {
            return "0";
        }

        AppUtils.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (getActivity(JavaScriptInject.this) instanceof SimpleWebViewActivity) {
                    ((SimpleWebViewActivity) getActivity(JavaScriptInject.this)).showNoNetwork(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) { // 点击的是重新加载
                            getWebView(JavaScriptInject.this).reload();
                        }
                    });
                }
            }
        });
        return "1";
    }

    //
    // 以下是h5加载3D文件相关的接口
    //

    private String getLocal3DFileDir(JSONObject data) {
        // Ignores data and returns the base directory of Html3DCache as plain text.
        SdkLogger.logDebug(TAG, "" + Html3DCache.getInstance().getBaseDir());
        return Html3DCache.getInstance().getBaseDir();
    }

    /**
     * Downloads a zip to zipDir plus key plus .zip and names its extraction folder from
     * Html3DCache.makeKey of the key and URL. Both paths must resolve inside their base
     * directories, so a key like ../x is refused. The old zip and folder are deleted first.
     * Returns 1 once the download starts, and 0 on any rejection or exception.
     */
    private String download3DFile(JSONObject data) {
        if (data == null || mActivity == null) {
            return "0";
        }
        try {
            String downUrl = data.optString("downUrl");
            String key = data.optString("");
            SdkLogger.logDebug(TAG, "" + downUrl + ", showKey=" + key);
            if (TextUtils.isEmpty(downUrl) || TextUtils.isEmpty(key)) {
                return "0";
            }
            String zipDir = Html3DCache.getInstance().getZipDownDir();
            String savePath = zipDir + key + ".zip";
            if (!isInsideDir(zipDir, savePath)) {
                return "0";
            }
            String defaultKey = Html3DCache.makeKey(key, downUrl);
            String resourceDir = Html3DCache.getInstance().getResourceDir();
            String fullDir = resourceDir + defaultKey + File.separator;
            if (!isInsideDir(resourceDir, fullDir)) {
                return "0";
            }
            FileUtils.deleteFile(savePath);
            FileUtils.deleteDirectory(fullDir); // 复写之前先删除文件夹
            return downloadUrlFromH5(downUrl, savePath, fullDir, null);
        } catch (Exception e) {
        }
        return "0";
    }

    /**
     * Loads the given URL in this WebView on the main thread; every path returns the same reply,
     * so the page cannot tell whether the load ran.
     */
    private String openH5Url(JSONObject data) {
        if (data == null || mWebView == null) {
            return "";
        }
        try {
            final String url = data.optString("url");
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            SdkLogger.logDebug(TAG, "" + url);
            AppUtils.getMainHandler().post(new Runnable() {

                @Override
                public void run() {
                    getWebView(JavaScriptInject.this).loadUrl(url);
                }
            });
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Opens the URL in a new untitled web page by a direct call, not a posted one; every path
     * returns the same reply.
     */
    private String openNewH5Url(JSONObject data) {
        if (data == null || mActivity == null) {
            return "";
        }
        try {
            String url = data.optString("url");
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            AppJumper.openWebViewNoTitle(mActivity, url);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Downloads to FileDownloader's default path for the URL, with no extraction folder. Returns 1
     * when the download starts, 0 for missing input, and an empty result on an exception, so
     * callers must treat both 0 and empty as failure.
     */
    private String downloadFile(JSONObject data) {
        if (data == null || mActivity == null) {
            return "0";
        }
        try {
            String downUrl = data.optString("downUrl");
            if (TextUtils.isEmpty(downUrl)) {
                return "0";
            }
            String savePath = FileDownloader.getDefaultSavePath(downUrl); // 默认的下载路径
            FileUtils.deleteFile(savePath);
            return downloadUrlFromH5(downUrl, savePath, null, null);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 下载文件
     * @param downUrl   文件下载地址
     * @param savePath  文件保存路径
     * @param destDir   文件解压到的目录
     * @param callback  下载回调
     */
    private String downloadUrlFromH5(String downUrl, String savePath, String destDir, final FileDownloader.DownloadCallback callback) {
        // First sends a start status to the page, with errno, sizes, percent, speed and status all
        // 0, so the page sees the file path before any progress. Then it starts the download with
        // the given or the default callback. Returns 1 when the download starts, not when it
        // finishes.
        if (TextUtils.isEmpty(downUrl) || TextUtils.isEmpty(savePath) || mActivity == null) {
            return "0";
        }
        webviewLoadUrl(makeAndSendDownInfo(0, "", downUrl, 0, 0, 0, 0, savePath, 0));
        FileDownloader.DownloadCallback cb = callback != null ? callback : createDownloadCallback(downUrl, savePath, destDir);
        FileUtils.deleteFile(savePath); // 下载前先删除旧文件
        FileDownloader.download(downUrl, savePath, false, cb);
        return "1";
    }

    /**
     * Asks Html3DCache for the resource sub URL matching the key and zipUrl in data; a missing key
     * or any exception gives an empty result.
     */
    private String get3DFileResSubUrl(JSONObject data) {
        if (data == null || mActivity == null) {
            return "";
        }
        try {
            String key = data.optString("");
            if (TextUtils.isEmpty(key)) {
                return "";
            }
            String resUrl = data.optString("zipUrl");
            return Html3DCache.getInstance().getResourceSubUrl(key, resUrl);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Replies 1 only when Html3DCache reports extracted files for the key and zipUrl; everything
     * else, exceptions included, gives 0.
     */
    private String check3DFile(JSONObject data) {
        if (data == null || mActivity == null) {
            return "0";
        }
        String result = "0";
        try {
            String key = data.optString("");
            String resUrl = data.optString("zipUrl");
            SdkLogger.logDebug(TAG, "check3DFile" + " showKey:" + key);
            if (Html3DCache.getInstance().hasExtractedFiles(key, resUrl)) {
                result = "1";
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, and adds a trailing separator
     * to the base so a sibling folder does not match: with base /c/dir, /c/dir/a passes but
     * /c/dir2/a fails. The base directory itself also fails, and an IOException gives false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Call when the page goes away; releases the location helper if one was created.
     */
    public void onDestroy() {
        if (locationHelper != null) {
            locationHelper.release();
        }

    }
}
