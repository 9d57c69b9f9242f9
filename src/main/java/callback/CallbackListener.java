package callback;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.util.Map;

/**
 * What a login task (PlatformLoginTask) reports to the page that started it: the carrier one-tap
 * presenters implement it.
 */
public interface CallbackListener {
    void onRequestSent(String requestName);

    void onLoginSuccess(String type, UserTokenInfo userTokenInfo);

    void onLoginError(String type, int requestCode, int errorCode, String message);

    void onLoginCancel(String type);

    void onRpcError(int requestCode, int rpcCode, String displayMessage);

    void onPrepare(String type, String loginInfo, boolean needToken, String path, String app);

    void onPreAuth(String path, String loginInfo, String type, String token, String injectedParams);

    void onStatEvent(String eventType, int step, Map<String, String> values);
}
