/*
 * Handles page requests described by JSONObject payloads: opening an external app with a browser
 * fallback, opening a URI, and previewing one or several images. Each request method validates its
 * payload and either hands the UI work to ActivityNavigator.ktxRunOnUi as an action object that
 * takes this handler, or starts the activity directly. The methods report "OK" or "DATA ERROR",
 * where "OK" only means the work was dispatched. Launch failures are dealt with later, by the
 * action or by startUri with a toast.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.indicator.ActivityNavigator;
import app.ui.ToastHelper;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class JumpHandler {

    /**
     * Shared instance, passed along with each action to ktxRunOnUi; the actions cast their
     * argument back to this type.
     */
    @NotNull
    public static final JumpHandler instance = new JumpHandler();

    /**
     * Maps a URL scheme prefix to an app display name for the toast in startUri. Matching is
     * case-sensitive, and a null or unrecognized URL gives an empty string, which suppresses the
     * toast.
     */
    public final String getAppName(String url) {
        if (url == null) {
            return "";
        }
        if (StringsKt.startsWith(url, "douyin", false) || StringsKt.startsWith(url, "snssdk1128", false)) {
            return "抖音";
        } else if (StringsKt.startsWith(url, "bilibili", false)) {
            return "哔哩哔哩";
        } else if (StringsKt.startsWith(url, "taobao", false)) {
            return "淘宝";
        } else if (StringsKt.startsWith(url, "gifshow", false) || StringsKt.startsWith(url, "kwai", false)) {
            return "快手";
        }
        return "";
    }

    @NotNull
    public final String openJumpUrl(@Nullable final Activity activity, @Nullable JSONObject data) {
        if (data == null) {
            return "DATA ERROR";
        }
        try {
            String jumpAppUrl = data.optString("jumpAppUrl");
            String jumpBrowserUrl = data.optString("jumpBrowserUrl");
            // Both URLs must be non-empty. optString returns an empty string for missing keys, so
            // the length checks are what reject them.
            if (jumpAppUrl != null && jumpAppUrl.length() != 0) {
                if (jumpBrowserUrl != null && jumpBrowserUrl.length() != 0) {
                    // The activity is not checked here; OpenAppAction starts nothing when its
                    // activity is null.
                    ActivityNavigator.ktxRunOnUi(this, new OpenAppAction(jumpAppUrl, activity, jumpBrowserUrl));
                    return "OK";
                }
            }
        } catch (Exception e) {
        }
        return "DATA ERROR";
    }

    @NotNull
    public final String openJumpPage(@Nullable Activity activity, @Nullable JSONObject data) {
        // A destroyed activity is rejected up front, so no intent is launched from an activity
        // that is already torn down.
        if (data == null || activity == null || activity.isDestroyed()) {
            return "DATA ERROR";
        }
        try {
            String jumpUrl = data.optString("jumpUrl");
            if (jumpUrl == null || jumpUrl.length() == 0) {
                return "DATA ERROR";
            }
            // Runs on the caller's thread, unlike the other requests. startUri swallows launch
            // errors, so "OK" is returned even when nothing could open the URI.
            startUri(activity, jumpUrl);
            return "OK";
        } catch (Exception e) {
            return "DATA ERROR";
        }
    }

    @NotNull
    public final String previewImages(@Nullable Activity activity, @Nullable JSONObject data) {
        if (data == null || activity == null || activity.isDestroyed()) {
            return "DATA ERROR";
        }
        try {
            String imageUrls = data.optString("imageUrls");
            // A missing or non-numeric position becomes 0, and the value is passed on without a
            // range check against the list.
            int position = data.optInt("position");
            // Splits on commas and drops empty pieces, so "a.jpg,,b.jpg," yields [a.jpg, b.jpg],
            // and a string of only commas ends as DATA ERROR.
            List<String> list = StringsKt.split(imageUrls, new String[]{","}, false, 0);
            ArrayList<String> imageList = new ArrayList<>();
            if (!list.isEmpty()) {
                for (String path : list) {
                    if (!TextUtils.isEmpty(path)) {
                        imageList.add(path);
                    }
                }
            }
            if (imageList.isEmpty()) {
                return "DATA ERROR";
            }
            ActivityNavigator.ktxRunOnUi(this, new PreviewImagesAction(activity, imageList, position));
            return "OK";
        } catch (Exception e) {
            return "DATA ERROR";
        }
    }

    @NotNull
    public final String previewImage(@Nullable Activity activity, @Nullable JSONObject data) {
        if (data == null || activity == null || activity.isDestroyed()) {
            return "DATA ERROR";
        }
        try {
            String imageUrl = data.optString("imageUrl");
            if (imageUrl == null || imageUrl.length() == 0) {
                return "DATA ERROR";
            }
            ActivityNavigator.ktxRunOnUi(this, new PreviewImageAction(imageUrl, activity));
            return "OK";
        } catch (Exception e) {
            return "DATA ERROR";
        }
    }


    /**
     * Opens any URI with ACTION_VIEW; with a null context nothing starts and no toast is shown.
     */
    public final void startUri(@Nullable Context context, @Nullable String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (context != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // A launch failure, such as no installed app handling the scheme, shows an install
            // hint only when getAppName recognizes the scheme; for other URLs it fails silently.
            String jumpApp = getAppName(url);
            if (jumpApp.length() > 0) {
                ToastHelper.showToastSafely("无法跳转，请先安装" + jumpApp);
            }
        }
    }
}
