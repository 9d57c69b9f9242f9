/*
 * Shows a share panel and drives one share action through ShareHelper. onCreate copies the share
 * fields and the copy-link and save-picture flags from the launching intent, then initView wires
 * the buttons. A share button writes its share_type onto that stored intent and calls startShare.
 * startShare logs an analytics event, picks an app id for the channel and hands off to
 * ShareHelper. ShareHelper's callback ends in finishWithResult, which toasts the outcome, releases
 * the helper and closes. The save button requests storage permissions and saves an image instead,
 * and a ShareDoneEvent also releases the helper and closes the screen.
 */
package com.qihoo.wargame.share;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import app.util2.StatusBarUtils;
import sharekit.IntentChecker;
import sharekit.ShareCallback;
import sharekit.ShareDoneEvent;
import sharekit.ShareHelper;

import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.utils.MediaUtils;
import com.qihoo.wg.wotbox.an.R;

import app.collect.Analytics;

import app.permission.ImageOpener;

import app.ui.ToastHelper;

import com.qihoo.wargame.uimodule.main.news.NewsStatus;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import base.BaseActivity;

import permissionui.PermissionDescription;
import permissionui.PermissionInterceptor;

/**
 * Registered on the greenrobot EventBus from onCreate to onDestroy, and acts as the click listener
 * for the share buttons.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onCreate sets title, description and URL to an empty string when their extras are missing.
     * shareIcon and shareLocalPic may stay null.
     */
    public String shareTitle = "";
    public String shareDesc = "";
    public String shareIcon = "";

    public String shareLocalPic = "";
    public String shareUrl = "";
    public String shareType = "";
    /**
     * The launching intent, kept so onClick can overwrite its share_type extra before startShare
     * reads it back.
     */
    public Intent intent;
    public ShareHelper shareHelper;

    /**
     * Set in onDestroy; onClick checks it so taps on a destroyed activity are ignored.
     */
    public boolean destroyed = false;
    /**
     * copyLinkOn and savePic come from the copylink_on and save_pic extras and decide whether
     * initView shows the copy-link and save-picture buttons.
     */
    public boolean copyLinkOn = false;
    public boolean savePic = false;

    public RelativeLayout shareAllView;

    /**
     * Ends a share attempt. buildResult shows the toast for the code, then the helper is released
     * before finish.
     */
    public final void finishWithResult(int code, String msg) {

        buildResult(code, msg);

        if (shareHelper != null) {
            shareHelper.release();
        }

        finish();
    }

    /**
     * Maps a result code to a JSON object with errno, share_way and usually errmsg, and shows a
     * toast along the way. Code 1 means success, -2 cancel and -1 failure. Clipboard shares get
     * copy wording, and the two wx share ways get no toast on success or cancel. Any other code
     * yields only errno and share_way. Any exception, including one from a null shareHelper,
     * returns null.
     */
    public final String buildResult(int code, String msg) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("errno", code);
            obj.put("share_way", shareHelper.getShareWay());
            new StringBuilder().append("genResult: code:")
                    .append(code).append(",msg:").append(msg)
                    .append(",share_way:")
                    .append(shareHelper.getShareWay()).append(",isStartShare:")
                    .append(shareHelper.isStartShare).append(",isDestroied:")
                    .append(destroyed);
            if (code == 1) {
                obj.put("errmsg", "ok");
                if (shareHelper.getShareWay().equals("share2_clip_board")) {
                    ToastHelper.showToastSafely("复制成功");
                } else if (shareHelper.getShareWay().equals("share2_wx_friends")
                        || shareHelper.getShareWay().equals("share2_wx_timeline")) {
                    // 微信分享不提示
                } else {
                    ToastHelper.showToastSafely("分享成功");
                }

            } else if (code == -2) {
                obj.put("errmsg", "cancel");
                if (shareHelper.getShareWay().equals("share2_clip_board")) {
                    ToastHelper.showToastSafely("复制取消");
                } else if (shareHelper.getShareWay().equals("share2_wx_friends")
                        || shareHelper.getShareWay().equals("share2_wx_timeline")) {
                    // 微信分享不提示
                } else {
                    ToastHelper.showToastSafely("分享取消");
                }
            } else if (code == -1) {
                // A failure with an empty message, as when the share callback passes an empty
                // from, falls back to a generic failure text. Both branches toast it, but only the
                // share ways other than wx put it in errmsg.
                if (TextUtils.isEmpty(msg)) {
                    msg = "分享失败";
                }
                if (shareHelper.getShareWay().equals("share2_wx_friends")
                        || shareHelper.getShareWay().equals("share2_wx_timeline")) {

                    ToastHelper.showToastSafely(msg);
                } else {
                    ToastHelper.showToastSafely(msg);
                    obj.put("errmsg", msg);
                }
            }
            return obj.toString();
        } catch (Throwable tr) {
            return null;
        }
    }

    /**
     * Saves the given file to the album and falls back to shareIcon when file is empty. With
     * neither, it toasts a failure and finishes at once. On either save path the activity finishes
     * inside the callback, after a success or failure toast chosen by whether the returned data is
     * empty.
     */
    public final void saveImage(String file) {
        if (!TextUtils.isEmpty(file)) {
            // The MIME type is worked out from the path itself before saving.
            String mimeType = MediaUtils.getMimeTypeFromMediaUrl(file);
            ImageOpener.saveToAlbum(this, file, mimeType, new OnCallbackListener<String>() {

                @Override
                public void onCall(String data) {
                    if (TextUtils.isEmpty(data)) {
                        ToastHelper.showToastSafely("保存失败");
                    } else {
                        ToastHelper.showToastSafely("保存成功");
                    }
                    ShareActivity.this.finish();
                }
            });
        } else if (!TextUtils.isEmpty(shareIcon)) {
            String mimeType = MediaUtils.getMimeTypeFromMediaUrl(shareIcon);
            ImageOpener.saveToAlbum(this, shareIcon, mimeType, new OnCallbackListener<String>() {
                @Override
                public void onCall(String data) {
                    if (TextUtils.isEmpty(data)) {
                        ToastHelper.showToastSafely("保存失败");
                    } else {
                        ToastHelper.showToastSafely("保存成功");
                    }
                    ShareActivity.this.finish();
                }
            });
        } else {
            ToastHelper.showToastSafely("获取图片失败");
            this.finish();
        }
    }

    public final void startShare() {
        // Returns without sharing, and without finishing, when IntentChecker rejects the stored
        // intent.
        if (!IntentChecker.isValid(intent)) {
            return;
        }
        // Read again here because onClick has just put the chosen channel into this extra.
        shareType = intent.getStringExtra("share_type");
        // NewsStatus.shareEvent, which is set elsewhere, picks which analytics event fires. Each
        // event sends the channel under its own key, and any other value sends nothing.
        if(NewsStatus.shareEvent.equals("sharenewsclick")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("newschannelID", shareType);
            Analytics.onEvent("sharenewsclick", map);
        } else if(NewsStatus.shareEvent.equals("sharetankclick")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("tankchannelID", shareType);
            Analytics.onEvent("sharetankclick", map);
        } else if(NewsStatus.shareEvent.equals("shareachievementclcik")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("achievementchannelID", shareType);
            Analytics.onEvent("shareachievementclcik", map);
        } else if(NewsStatus.shareEvent.equals("shareweeklyreportsclick")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("reportchannelID", shareType);
            Analytics.onEvent("shareweeklyreportsclick", map);
        } else if(NewsStatus.shareEvent.equals("rankshareclick")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("rankchannelID", shareType);
            Analytics.onEvent("rankshareclick", map);
        } else if(NewsStatus.shareEvent.equals("sharetankdataclick")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("tankdatachannelID",shareType);
            Analytics.onEvent("sharetankdataclick", map);
        }
        // Picks an app id for each channel; the clipboard channel uses share_default. Any other
        // share type leaves appId empty and fails the share with code -1 below.
        String appId = "";
        if ("share2_wx_friends".equals(shareType) || "share2_wx_timeline".equals(shareType)) {
            appId = "YOUR_WECHAT_APP_ID";
        } else if ("share2_qq_friends".equals(shareType) || "share2_qq_qzone".equals(shareType)) {
            appId = "YOUR_QQ_APP_ID";
        } else if ("share2_weibo".equals(shareType)) {
            appId = "YOUR_WEIBO_APP_KEY";
        } else if ("share2_clip_board".equals(shareType)) {
            appId = "share_default";
        }
        if (TextUtils.isEmpty(appId)) {
            ToastHelper.showToastSafely("appid或者appkey不存在");
            this.finishWithResult(-1, "appid或者appkey不存在");
            return;
        }
        // Callback code 1 becomes finishWithResult code 1, 2 becomes -2, and 3 becomes -1 with the
        // from text as the message. Any other code is ignored and the panel stays open.
        shareHelper.share(appId, new ShareCallback() {
            @Override
            public void onResult(int code, String msg, String from) {
                if (code == 2) {
                    ShareActivity.this.finishWithResult(-2, "");
                } else if (code == 3) {
                    ShareActivity.this.finishWithResult(-1, from);
                } else if (code == 1) {
                    ShareActivity.this.finishWithResult(1, "");
                }
            }
        });
    }

    public final void initView() {
        // The outer layout also uses this activity as its click listener, but onClick has no case
        // for its id, so tapping it does nothing.
        shareAllView = (RelativeLayout) findViewById(R.id.f_share_all_view);
        shareAllView.setOnClickListener(this);
        // Optional buttons are set to GONE, not hidden, so they take no space when their flag is
        // false.
        findViewById(R.id.f_share_ll_copy_link).setVisibility(copyLinkOn ? View.VISIBLE : View.GONE);
        findViewById(R.id.f_share_ll_save_icon).setVisibility(savePic ? View.VISIBLE : View.GONE);

        findViewById(R.id.f_share_ll_weixin_friend).setOnClickListener(this);
        findViewById(R.id.f_share_ll_qq_friend).setOnClickListener(this);

        findViewById(R.id.f_share_ll_friend_circle).setOnClickListener(this);
        findViewById(R.id.f_share_ll_qzone).setOnClickListener(this);
        findViewById(R.id.f_share_ll_save_icon).setOnClickListener(this);
        findViewById(R.id.f_share_ll_copy_link).setOnClickListener(this);

        // Cancel calls finish directly instead of finishWithResult, so no result toast is shown.
        findViewById(R.id.share_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever the request code, is passed on to ShareHelper.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive while the activity is finishing or after onDestroy are dropped, so a
        // second tap cannot start another share on a closing screen.
        if (destroyed || isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.f_share_ll_weixin_friend:
                // Writing share_type onto the stored intent is how the chosen channel reaches
                // startShare.
                intent.putExtra("share_type", "share2_wx_friends");
                startShare();
                break;

            case R.id.f_share_ll_friend_circle:
                intent.putExtra("share_type", "share2_wx_timeline");
                startShare();
                break;

            case R.id.f_share_ll_qq_friend:
                intent.putExtra("share_type", "share2_qq_friends");
                startShare();
                break;
            case R.id.f_share_ll_qzone:
                intent.putExtra("share_type", "share2_qq_qzone");
                startShare();
                break;
            case R.id.f_share_ll_save_icon:
                // Requests both storage permissions, with a description shown through
                // PermissionInterceptor, before saving anything.
                com.hjq.permissions.XXPermissions.with(ShareActivity.this).permission(com.hjq.permissions.permission.PermissionLists.getReadExternalStoragePermission()).permission(com.hjq.permissions.permission.PermissionLists.getWriteExternalStoragePermission()).description(new PermissionDescription("为了保存图片到相册，我们需要您授权读写外置卡权限")).interceptor(new PermissionInterceptor()).request(new com.hjq.permissions.OnPermissionCallback() {
                    @Override
                    public void onResult(List<com.hjq.permissions.permission.base.IPermission> grantedList, List<com.hjq.permissions.permission.base.IPermission> deniedList) {
                        // 没有被拒绝的权限时才保存
                        if (deniedList.isEmpty()) {
                            // The image is saved only when deniedList is empty. If any permission
                            // is denied, nothing happens and the panel stays open. A null
                            // shareLocalPic makes saveImage fall back to shareIcon.
                            String url = ShareActivity.this.shareLocalPic;
                            ShareActivity.this.saveImage(url);
                        }
                    }
                });
                break;
            case R.id.f_share_ll_copy_link:
                intent.putExtra("share_type", "share2_clip_board");
                startShare();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing 0, 0 turns off the window transition animation; onPause does the same for
        // leaving the screen.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, 0);
        setContentLayout(R.layout.activity_share);
        // This registration pairs with the unregister in onDestroy; onEvent receives events only
        // between the two.
        EventBus.getDefault().register(this);
        getTitleHelper().hide();
        getContentLayout().setBackgroundColor(Color.TRANSPARENT);
        // ShareHelper receives the launching intent right away, and isStartShare is marked true
        // for this attempt.
        shareHelper = new ShareHelper(this);
        intent = getIntent();
        shareHelper.initIntent(intent);
        shareHelper.isStartShare = true;
        // The inner assignment stores the extra, and the outer one replaces a null or empty value
        // with an empty string.
        shareTitle = TextUtils.isEmpty(shareTitle = intent.getStringExtra("share_title")) ? "" : shareTitle;
        shareDesc = TextUtils.isEmpty(shareDesc = intent.getStringExtra("share_desc")) ? "" : shareDesc;

        shareIcon = intent.getStringExtra("share_icon");
        shareUrl = TextUtils.isEmpty(shareUrl = intent.getStringExtra("share_url")) ? "" : shareUrl;

        shareLocalPic = intent.getStringExtra("share_local_pic");
        shareType = intent.getStringExtra("share_type");
        copyLinkOn = intent.getBooleanExtra("copylink_on", false);
        savePic = intent.getBooleanExtra("save_pic", false);
        // initView must run after copyLinkOn and savePic are read, because it uses them to show or
        // hide buttons.
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so that any later click is ignored by onClick.
        destroyed = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. It releases the helper and closes the screen without a result
     * toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareDoneEvent event) {
        if (shareHelper != null) {
            shareHelper.release();
        }
        this.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Repeats the zero transition so leaving the screen also has no animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
