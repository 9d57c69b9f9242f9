package socialshare;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the WeChat and QQ share SDKs (third-party share services, not rebuilt): it hands
 * the share to the platform's own app through Android's send intent, when that app is installed,
 * and the platform's answer comes back to the activity's onActivityResult.
 */
public final class SocialShareService {
    public static final String WECHAT = "com.tencent.mm";
    public static final String QQ = "com.tencent.mobileqq";

    private SocialShareService() {
    }

    /**
     * Starts the platform's app with the content (method 1 shares the image, 2 the link); target
     * names the chat, moments or Qzone. False when the platform's app is not installed.
     */
    public static boolean send(Activity activity, String appId, String platform, String target, int method,
                               String title, String text, String url, String image, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform).setType("text/plain");
        intent.putExtra("app_id", appId);
        intent.putExtra("target", target);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (method == 1) {
            intent.putExtra("image", image);
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text + " ") + (url == null ? "" : url));
            intent.putExtra("thumb", image);
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
