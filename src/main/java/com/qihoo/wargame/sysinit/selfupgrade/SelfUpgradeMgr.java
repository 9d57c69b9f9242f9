package com.qihoo.wargame.sysinit.selfupgrade;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.jump.AppJumper;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import upload.ApiUrls;
import upload.HttpHelper;

/**
 * Knows whether a newer version of the app is offered. The upgrade server is asked with the
 * installed version code; an answer with a download link means a newer version exists, and the
 * upgrade page is opened.
 */
public final class SelfUpgradeMgr {
    private static final SelfUpgradeMgr INSTANCE = new SelfUpgradeMgr();

    private String upgradeMode;

    private SelfUpgradeMgr() {
    }

    public static SelfUpgradeMgr ins() {
        return INSTANCE;
    }

    /** The mode of the offered upgrade ("force" or "normal"), or null when none is known. */
    public String getUpgradeMode() {
        return upgradeMode;
    }

    /** The "check for updates" button of the about page. */
    public void startSelfUpgradeFromMeAboutUi(final Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("version_code", AppUtils.getVersionCode());
        HttpHelper.getAsync(activity, ApiUrls.upgradeUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                String mode = null;
                if (response.code == 0 && !TextUtils.isEmpty(response.data)) {
                    try {
                        // Only an answer with a download link offers a newer version
                        JSONObject data = new JSONObject(response.data);
                        if (!TextUtils.isEmpty(data.optString("url"))) {
                            mode = data.optString("mode", "normal");
                        }
                    } catch (Exception ignored) {
                    }
                }
                upgradeMode = TextUtils.isEmpty(mode) ? null : mode;
                if (upgradeMode != null) {
                    AppJumper.openSelfUpgrade(activity);
                } else {
                    ToastHelper.showToastSafely("当前已是最新版本");
                }
            }

            @Override
            public void onFailure(String url, HttpError error) {
                ToastHelper.showToastSafely("检查更新失败，请稍后再试");
            }
        });
    }
}
