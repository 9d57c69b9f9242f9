/*
 * Static helpers around the current user's profile. Three getters pick display strings from a
 * MeData through ordered fallbacks, returning "" when the MeData is null. reportPlatform sends the
 * logged-in entity's platform name and icon to ApiUrls.currentUserInfoUrl through
 * HttpHelper.getAsync. A successful reply is handed to MeHistoryStore, and the caller learns the
 * outcome through a Boolean callback.
 */
package app.image;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.wargame.usercenter.bean.MeData;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.listener.ResultCallback;
import app.storage.MeHistoryStore;
import certification.LoginManager;
import certification.SdkUserEntity;
import upload.ApiUrls;
import upload.HttpHelper;

public class UserInfoHelper {

    /**
     * Takes the first non-empty of phone number, email and account, in that order. With user_info
     * present but phone and email empty, the account value is returned as stored, even if that is
     * empty or null.
     */
    public static String getAccountName(MeData meData) {
        if (meData == null) {
            return "";
        }
        String accountName = "";
        if (meData.user_info != null && !TextUtils.isEmpty(meData.user_info.phone_num)) {
            accountName = meData.user_info.phone_num;
        }
        if (meData.user_info != null && TextUtils.isEmpty(accountName)) {
            accountName = meData.user_info.email_num;
        }
        if (meData.user_info != null && TextUtils.isEmpty(accountName)) {
            accountName = meData.user_info.account;
        }
        return accountName;
    }

    /**
     * Returns face_url as stored; only a missing MeData or user_info yields "".
     */
    public static String getAvatarUrl(MeData meData) {
        if (meData != null && meData.user_info != null) {
            return meData.user_info.face_url;
        }
        return "";
    }

    /**
     * Fallback order: currentUserInfo.nickname, then user_info's nick_name, user_name and account.
     * Each step runs only while the result is still empty, so a missing user_info after an empty
     * nickname gives "".
     */
    public static String getNickname(MeData meData) {

        if (meData == null) {
            return "";
        }
        String nickname = "";
        if ((meData.currentUserInfo != null
            && !TextUtils.isEmpty(meData.currentUserInfo.nickname))) {
            nickname = meData.currentUserInfo.nickname;
        }
        if (TextUtils.isEmpty(nickname) && meData.user_info != null) {
            nickname = meData.user_info.nick_name;
        }
        if (TextUtils.isEmpty(nickname) && meData.user_info != null) {
            nickname = meData.user_info.user_name;
        }
        if (TextUtils.isEmpty(nickname) && meData.user_info != null) {
            nickname = meData.user_info.account;
        }
        return nickname;
    }

    /**
     * Only non-empty platform and platformUrl values are sent, as uc_plat and uc_plat_icon. With
     * no logged-in entity, the request goes out with an empty parameter map.
     */
    public static void reportPlatform(Context context, @NotNull final ResultCallback<Boolean> callback) {
        HashMap<String, String> hashMap = new HashMap<>();

        SdkUserEntity userEntity = LoginManager.getInstance().getUserEntity();
        if (userEntity != null && !TextUtils.isEmpty(userEntity.platform)) {
            hashMap.put("uc_plat", userEntity.platform);
        }
        if (userEntity != null && !TextUtils.isEmpty(userEntity.platformUrl)) {
            hashMap.put("uc_plat_icon", userEntity.platformUrl);
        }

        HttpHelper.getAsync(context, ApiUrls.currentUserInfoUrl, hashMap,
            new ResponseCallback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    // Only a non-null response with code 0 counts as success; the data is passed
                    // to MeHistoryStore.saveMeDataIfValid before the callback is told true.
                    if (response != null && response.code == 0) {
                        MeHistoryStore.saveMeDataIfValid(response.data);

                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                }

                @Override
                public void onFailure(String message, HttpError httpError) {
                    callback.onResult(false);
                }
            });

    }

}
