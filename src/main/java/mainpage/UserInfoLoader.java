/*
 * Asks the server for the current user's info asynchronously. The query is built from the
 * logged-in SDK user entity, and the outcome goes to the caller's function through
 * UserInfoCallback. Callers use the shared instance.
 */
package mainpage;

import android.content.Context;
import android.text.TextUtils;

import certification.LoginManager;
import certification.SdkUserEntity;

import com.qihoo.wargame.usercenter.bean.MeData;

import kotlin.jvm.functions.Function2;

import java.util.HashMap;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import upload.ApiUrls;
import upload.HttpHelper;

public final class UserInfoLoader {
    @NotNull
    public static final UserInfoLoader instance = new UserInfoLoader();

    public final void loadUserInfo(@NotNull Context context, @NotNull Function2<? super MeData, ? super Boolean, Unit> userInfo) {
        HashMap<String, String> params = new HashMap<>();
        SdkUserEntity sdkUserEntity = LoginManager.getInstance().getUserEntity();
        // Each parameter is added only when the entity exists and that field is non-empty. With no
        // logged-in user, the request is still sent, with an empty parameter map.
        if (sdkUserEntity != null && !TextUtils.isEmpty(sdkUserEntity.platform)) {
            String platform = sdkUserEntity.platform;
            params.put("uc_plat", platform);
        }

        if (sdkUserEntity != null && !TextUtils.isEmpty(sdkUserEntity.platformUrl)) {
            String platformUrl = sdkUserEntity.platformUrl;
            params.put("uc_plat_icon", platformUrl);
        }

        HttpHelper.getAsync(context, ApiUrls.currentUserInfoUrl, params, new UserInfoCallback(userInfo));
    }
}
