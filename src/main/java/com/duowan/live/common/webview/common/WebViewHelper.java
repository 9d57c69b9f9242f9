package com.duowan.live.common.webview.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.duowan.auk.ArkValue;
import com.duowan.auk.ui.widget.ArkToast;
import com.duowan.auk.util.L;
import com.duowan.live.base.utils.BitmapUtil;
import com.duowan.live.common.webview.R;
import com.duowan.live.common.widget.LiveAlert;
import com.duowan.live.one.util.ThreadPoolUtil;
import com.dallevex.live.webview.impl.WebviewProperties;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView相关的工具方法
 */
public class WebViewHelper {
    private static final String TAG = "WebViewHelper";
    /**
     * openImageChooserActivity passes this to startActivityForResult, and the pick result comes
     * back to that Activity's onActivityResult with the same value.
     */
    public static final int CHOOSE_ONLINE_SERVICE_REQUST = 11;
    private final static String QQGROUP_API = "mqqopensdkapi://bizAgent/qm/qr";
    /**
     * Equals the length of QQGROUP_API, so isJoinQQGroup compares exactly that many leading
     * characters.
     */
    private final static int QQGROUP_API_LEN = 30;

    /**
     * 获取资源id
     * @param name key name
     * @param type key type
     */
    public static int getResIDByName(String name, String type) {
        Context context = ArkValue.gContext;
        // Looks up in the application package through the global context; getIdentifier returns 0
        // when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getRawResIDByName(String name) {
        return getResIDByName(name, "raw");
    }

    /**
     * 获取资源id
     * @param name 值
     */
    public static int getStringResIDByName(String name) {
        return getResIDByName(name, "string");
    }


    public interface OnLoadUrl {
        void onLoadUrl(String js);
    }


    /**
     * 将选中的图片压缩并转成base64后回传给网页
     * @param dataIntent
     * @param onLoadUrl
     * @param oldIdentity
     */
    public static void onOldUrlIdentity(final Intent dataIntent, final String invokeParam, final int oldIdentity,
            final OnLoadUrl onLoadUrl) {
        // onLoadUrl is called from inside this Runnable, not from the thread that called
        // onOldUrlIdentity, so the callback must handle that thread.
        ThreadPoolUtil.executorAsync(new Runnable() {
            @Override
            public void run() {
                boolean isOk = false;
                String encodeString = "";
                // With no intent or no data Uri, the encoded string stays empty and the method
                // ends without calling back.
                if (dataIntent != null && dataIntent.getData() != null) {
                    Uri imageUri = dataIntent.getData();
                    L.info(TAG, "bitmap.uri:" + imageUri.toString());
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapUtil.getImage(imageUri);
                        if (null != bitmap) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int options = 100;
                            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                            // Shrinks the JPEG to at most 1024 KB: each pass recompresses, then
                            // lowers quality by 10, so a 3 MB result at quality 100 is redone at
                            // 100, 90, 80 and so on until one fits.
                            while (baos.toByteArray().length / 1024.0 > 1024.0) {
                                baos.reset();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                                options -= 10;
                            }
                            encodeString = android.util.Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                            isOk = true;
                        }
                    } catch (FileNotFoundException ex) {
                        ArkToast.show("找不到图片");
                        return;
                    }
                }

                if (TextUtils.isEmpty(encodeString)) {
                    return;
                }

                JSONObject json = new JSONObject();
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("thumbnail", encodeString);
                    jsonObject.put("localFileName", System.currentTimeMillis());
                    jsonArray.put(0, jsonObject);
                    json.put("code", isOk ? 1 : 2);
                    json.put("data", jsonArray);
                    if (!TextUtils.isEmpty(invokeParam)) {
                        json.put("fromInvokeParam", invokeParam);
                    }
                } catch (JSONException e) {
                }

                String jsCall;
                // A non-null invokeParam picks the named form with "mobile.selPic" as the first
                // argument; otherwise the numeric oldIdentity is used. An empty invokeParam still
                // picks the named form but leaves fromInvokeParam out.
                if (invokeParam != null) {
                    jsCall = String.format(Locale.CHINA, "javascript:unifiedResultToWeb('%s','%s')", "mobile.selPic", json.toString());
                } else {
                    jsCall = String.format(Locale.CHINA, "javascript:unifiedResultToWeb(%d,'%s')", oldIdentity, json.toString());
                }
                L.info(TAG, "jscall:" + jsCall);
                if (onLoadUrl != null) {
                    onLoadUrl.onLoadUrl(jsCall);
                }
            }
        });

    }



    public static boolean hasApplication(Context context) {

        // With the alipayCertification property off, this reports false whether or not a matching
        // app is installed.
        if (!WebviewProperties.alipayCertification.get()) {
            return false;
        }

        PackageManager manager = context.getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    public static boolean doVerify(Activity activity, String param) {
        L.info(TAG, "doVerify " + param);
        // Returns true only when the app is available and the launch did not throw; a missing app
        // shows an alert first.
        if (hasApplication(activity)) {
            try {
                String url = "alipays://platformapi/startapp?appId=20000067" + "&url=" + URLEncoder.encode(param);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                return false;
            }
            return true;
        } else {
            new LiveAlert.Builder(activity)
                    .message("请先安装支付宝")
                    .positive(R.string.confirm)
                    .show();
            return false;
        }
    }

    public static boolean isJoinQQGroup(String key) {
        // The key must be strictly longer than the prefix, so QQGROUP_API alone returns false; the
        // prefix comparison ignores case.
        if ((key != null) && key.length() > QQGROUP_API_LEN) {
            String pkgxPrefix = key.substring(0, QQGROUP_API_LEN);
            if (pkgxPrefix.equalsIgnoreCase(QQGROUP_API)) {
                return true;
            }
        }
        return false;
    }

    public static boolean joinQQGroup(Activity activity, String param) {
        // Starts in the caller's task and, if nothing opens the URI, shows the install tip looked
        // up by name.
        return runOtherAppUri(activity, param, false,
                activity.getString(getStringResIDByName("install_qq_group_tips")));
    }

    public static boolean runOtherAppUri(Activity activity, String uri) {
        return runOtherAppUri(activity, uri, true, null);
    }

    public static boolean runOtherAppUri(Activity activity, String uri, boolean isNewTask, String errAlert) {
        L.info(TAG, "runOtherAppUri...");
        // The intent carries only the parsed Uri and, if requested, the new-task flag; any
        // exception from the launch is caught, shown as errAlert when that is non-empty, and
        // reported as false.
        Intent intent = new Intent();
        try {
            intent.setData(Uri.parse(uri));
            if(isNewTask){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(intent);
            L.error(TAG, "runOtherAppUri...true");
        } catch (Exception e) {
            if(!TextUtils.isEmpty(errAlert)) {
                ArkToast.show(errAlert);
            }
            L.error(TAG, "runOtherAppUri...false");
            return false;
        }

        return true;
    }

    public static void openImageChooserActivity(Activity activity) {
        // Asks for any openable image and wraps the request in a system chooser.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), CHOOSE_ONLINE_SERVICE_REQUST);
    }
}
