/*
 * Requests the cloud one-tap login switches over QucRpc and turns them into a set of LoginType
 * values for a LoginConfigCallback. A parsed response yields the set through onConfigLoaded, or
 * onCloudHidden when every switch is off. A transport failure or a parse exception goes to
 * onError. The hidden and RPC-error cases also record a stat event.
 */
package carrier.login;

import android.content.Context;

import app.account.ui.ParamsExtensionInstaller;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public class CloudLoginConfig {
    public static final String cloudMethodName = ApiMethodConstant.CLOUD_METHOD_NAME;

    /**
     * 拉取云端一键登录开关配置，并通过回调返回可用的登录方式
     */
    public static void fetchLoginConfig(Context context, final LoginConfigCallback callback) {
        ParamsExtensionInstaller.install(null);
        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // 读取 cm、ct、cu 一键登录开关配置
                boolean cmLoginShow;
                // These four have no initial value; Java accepts reading them after the try only
                // because the catch always returns.
                boolean ctLoginShow;
                boolean cuLoginShow;
                boolean mobFirst;
                // The three flags start false so a missing mobConf object leaves them off;
                // optBoolean likewise gives false for any absent key.
                boolean cmMob = false;
                boolean ctMob = false;
                boolean cuMob = false;
                try {
                    cmLoginShow = info.getJsonObject().optBoolean("cmLoginShow");
                    ctLoginShow = info.getJsonObject().optBoolean("ctLoginShow");
                    cuLoginShow = info.getJsonObject().optBoolean("cuLoginShow");
                    mobFirst = info.getJsonObject().optBoolean("mobFirst");
                    JSONObject mobConfObj = info.getJsonObject().optJSONObject("mobConf");
                    if (mobConfObj != null) {
                        cmMob = mobConfObj.optBoolean("cmMob");
                    }
                    if (mobConfObj != null) {
                        ctMob = mobConfObj.optBoolean("ctMob");
                    }
                    if (mobConfObj != null) {
                        cuMob = mobConfObj.optBoolean("cuMob");
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        // Any exception while reading the response, such as a null JSON object, is
                        // reported with these fixed codes and stops processing.
                        callback.onError(10002, 20001, e.toString());
                    }
                    return;
                }
                // With a null callback nothing is built or reported, and the hidden-case stat
                // event below is skipped too.
                if (callback != null) {
                    HashSet<LoginType> hashSet = new HashSet<>();
                    if (cmLoginShow) {
                        hashSet.add(LoginType.CMLogin);
                    }
                    if (ctLoginShow) {
                        hashSet.add(LoginType.CTLogin);
                    }
                    if (cuLoginShow) {
                        hashSet.add(LoginType.CULogin);
                    }

                    // The per-carrier types enter the set only when mobFirst is true, and
                    // LoginConfigHandler tries preVerify only for a type found here.
                    if (mobFirst) {
                        if (cmMob) {
                            hashSet.add(LoginType.MobCM);
                        }
                        if (ctMob) {
                            hashSet.add(LoginType.MobCT);
                        }
                        if (cuMob) {
                            hashSet.add(LoginType.MobCU);
                        }
                    }

                    // This test reads the raw flags, not the set. With all show flags off,
                    // mobFirst false and cmMob true, onConfigLoaded still runs with an empty set,
                    // and loginWithCarrier then reports failure.
                    if (!cmLoginShow && !ctLoginShow && !cuLoginShow && !cmMob && !ctMob && !cuMob) {
                        callback.onCloudHidden();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("error", "cm、ct、cu is all disable");
                        QHStatManager.getInstance().onEvent("one_preGetNumberFailBefore_jk", params);
                        return;
                    }
                    callback.onConfigLoaded(hashSet);
                }
            }

            @Override
            public void onRpcError(int sendErrorCode, int serverErrorCode, String exMsg, RpcResponseInfo responseInfo) {
                if (callback != null) {
                    // Unlike the success path, the stat event below is recorded even when callback
                    // is null.
                    callback.onError(sendErrorCode, serverErrorCode, exMsg);
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("error", exMsg);
                QHStatManager.getInstance().onEvent("one_preGetNumberFailBefore_jk", params);
            }
        });
        // No parameters are sent; the reply is requested as a JSON object, which onRpcSuccess
        // reads through getJsonObject.
        rpc.request(cloudMethodName, null, null, CoreConstant.ResponseDataType.RESPONSE_JSONOBJECT);
    }

    public static interface LoginConfigCallback {
        /**
         * 请求可用的一键登录方式数据成功回调
         *
         * @param availableSet 可用的登录 Set 集合
         */
        void onConfigLoaded(HashSet<LoginType> availableSet);

        /**
         * 云端配置里cm、ct、cu的一登开关都关闭时
         */
        void onCloudHidden();

        /**
         * 请求一键登录配置失败回调
         */
        void onError(int sendErrorCode, int serverErrorCode, String exMsg);
    }

    public enum LoginType {
        /**
         * MobLogin never enters the set built above; it is only the loginType reported after a
         * successful preVerify.
         */
        CTLogin, CMLogin, CULogin, MobLogin, MobCT, MobCU, MobCM
    }
}
