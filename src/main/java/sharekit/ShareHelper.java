package sharekit;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import socialshare.SocialShareService;

/**
 * Shares what the share panel's intent carries (share_title, share_desc, share_icon, share_url,
 * share_local_pic, share_method) the way its share_type names: share2_clip_board copies the link,
 * share2_wx_friends / share2_wx_timeline go to WeChat, share2_qq_friends / share2_qq_qzone to QQ.
 * A WeChat share reports its end as a ShareDoneEvent, the others through the ShareCallback.
 */
public class ShareHelper {
    public static final int REQUEST_SHARE = 10103;

    public boolean isStartShare;

    private Activity activity;
    private Intent intent;
    private ShareCallback callback;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /** The intent is kept, not copied: a share_type written into it later is the one shared. */
    public void initIntent(Intent intent) {
        this.intent = intent;
    }

    /** The chosen share_type; null before one is chosen. */
    public String getShareWay() {
        return intent == null ? null : intent.getStringExtra("share_type");
    }

    public void share(String appId, ShareCallback callback) {
        this.callback = callback;
        String way = getShareWay();
        if (activity == null || intent == null) {
            callback.onResult(3, "", null);
            return;
        }
        String url = intent.getStringExtra("share_url");
        if ("share2_clip_board".equals(way)) {
            if (TextUtils.isEmpty(url)) {
                callback.onResult(3, "", null);
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("share_url", url));
            callback.onResult(1, "", way);
            return;
        }
        String platform;
        if ("share2_wx_friends".equals(way) || "share2_wx_timeline".equals(way)) {
            platform = SocialShareService.WECHAT;
        } else if ("share2_qq_friends".equals(way) || "share2_qq_qzone".equals(way)) {
            platform = SocialShareService.QQ;
        } else {
            callback.onResult(3, "", null);
            return;
        }
        String image = intent.getStringExtra("share_local_pic");
        if (TextUtils.isEmpty(image)) {
            image = intent.getStringExtra("share_icon");
        }
        boolean sent = SocialShareService.send(activity, appId, platform, way,
                intent.getIntExtra("share_method", 2), intent.getStringExtra("share_title"),
                intent.getStringExtra("share_desc"), url, image, REQUEST_SHARE);
        if (!sent) {
            callback.onResult(3, "", SocialShareService.WECHAT.equals(platform) ? "您还未安装微信客户端" : "您还未安装QQ客户端");
        }
    }

    /** The platform's app has returned: WeChat ends through a ShareDoneEvent, QQ tells shared or cancelled. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || callback == null) {
            return;
        }
        String way = getShareWay();
        if ("share2_wx_friends".equals(way) || "share2_wx_timeline".equals(way)) {
            EventBus.getDefault().post(new ShareDoneEvent());
        } else {
            callback.onResult(resultCode == Activity.RESULT_OK ? 1 : 2, "", way);
        }
    }

    public void release() {
        isStartShare = false;
        callback = null;
        activity = null;
    }
}
