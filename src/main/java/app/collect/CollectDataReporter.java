/*
 * Sends the logged-in user's identifiers to the server once per call. It returns at once when no
 * one is logged in. Otherwise it fills a string map from the stored profile and the login session
 * and posts it asynchronously to userAddDelUrl. Success and failure are only written to the debug
 * log; nothing is returned or retried.
 */
package app.collect;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import certification.LoginManager;

import app.util2.SdkLogger;

import app.image.UserInfoHelper;

import app.http.HttpError;

import app.storage.MeHistoryStore;

import upload.ApiUrls;
import upload.HttpHelper;

import app.http.ApiResponse;
import app.http.ResponseCallback;

public class CollectDataReporter {
    public static void report(Context context) {
        if(!LoginManager.getInstance().isLoggedIn()) {
            return;
        }
        HashMap<String, String> maps = new HashMap<>();
        // The profile may be absent, and then only qid, origin and game are sent; wgid and
        // nickname are each added only when non-empty.
        if (MeHistoryStore.getMeData() != null) {
            if (MeHistoryStore.getMeData().currentUserInfo != null) {
                String wgid = MeHistoryStore.getMeData().currentUserInfo.wg_id;
                if (!TextUtils.isEmpty(wgid)) {
                    maps.put("wgid", wgid);
                    SdkLogger.logDebug("collect_data", "wgid :" + wgid);
                }
            }

            String nickName = UserInfoHelper.getNickname(MeHistoryStore.getMeData());
            if (!TextUtils.isEmpty(nickName)) {
                maps.put("nickname", nickName);
            }
        }
        // qid comes from the login session rather than the profile, so it is put even when no
        // profile is stored.
        maps.put("qid", LoginManager.getInstance().getQid());
        SdkLogger.logDebug("collect_data", "qid :" + LoginManager.getInstance().getQid());
        maps.put("origin", "3");
        maps.put("game", "wot");
        HttpHelper.postAsync(context, ApiUrls.userAddDelUrl, maps, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response == null) {
                    SdkLogger.logDebug("collect_data", "result is null");
                } else {
                    SdkLogger.logDebug("collect_data", "" + response.data);
                }
            }

            @Override
            public void onFailure(String msg, HttpError e) {
                SdkLogger.logDebug("collect_data", "e:" + e.toString());
            }
        });

    }
}
