/*
 * Handles pre-verification for the Mob one-key login. preVerify records policy consent, fetches
 * MobLoginConfig from PlatformRegistry, initializes FlyVerify with its id and key and requests a
 * masked number. The outcome goes to a LoginResultCallback, and stat events are logged per carrier
 * as reported by CarrierUtils. prefetchNumber is a separate route through CarrierLogin that
 * forwards carrier results straight to a NumberCallback. Every LoginResultCallback result funnels
 * through dispatchResult, which skips a null callback.
 */
package login;

import android.content.Context;
import android.text.TextUtils;

import auth.PlatformRegistry;

import carrier.login.CarrierLogin;

import cn.fly.verify.FlyVerify;
import cn.fly.verify.common.callback.OperationCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.pure.entity.PreVerifyResult;

import com.qihoo360.accounts.api.util.QHStatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键登录助手类
 * 负责处理一键登录的预验证逻辑
 */
public class SytaRexHelper {

    /**
     * 预验证方法
     *
     * @param context  应用上下文
     * @param callback 登录结果回调
     */
    public static void preVerify(final Context context, final LoginResultCallback callback) {
        // Consent is submitted before the config check, so it is recorded even when the platform
        // is missing.
        FlyVerify.submitPolicyGrantResult(true);

        // An unregistered platform yields null and ends in failure with an empty number. A
        // registered platform of another type would fail the cast.
        MobLoginConfig config = (MobLoginConfig) PlatformRegistry.getPlatform(MobLoginConfig.NAME);
        if (config == null) {
            dispatchResult(callback, false, "", "onFailure mob not have platform");
            return;
        }
        // FlyVerify is initialized with the registry's id and key before preVerify is requested.
        FlyVerify.init(context, config.getAppId(), config.getAppKey());
        FlyVerify.preVerify(new OperationCallback<PreVerifyResult>() {
            @Override
            public void onComplete(PreVerifyResult result) {
                String securityPhone = result.getSecurityPhone();
                String operator = result.getOperator();
                result.getUiElement().getPrivacyUrl();
                // The callback gets success=true even when the number is empty; only the stat
                // events below separate the two outcomes.
                notifyResult(callback, true, securityPhone, "");
                if (!TextUtils.isEmpty(securityPhone)) {
                    QHStatManager.getInstance().onEvent("one_mob_preGetNumberSuccess_jk");
                    // The carrier comes from the device SIM, not from the result's operator. A "0"
                    // code matches no case, so only the general event is logged.
                    switch (CarrierUtils.getCarrierCode(context.getApplicationContext())) {
                        case MobLoginConfig.CT_CODE:
                            QHStatManager.getInstance().onEvent("one_mob_ct_preGetNumberSuccess_jk");
                            break;
                        case MobLoginConfig.CU_CODE:
                            QHStatManager.getInstance().onEvent("one_mob_cu_preGetNumberSuccess_jk");
                            break;
                        case MobLoginConfig.CM_CODE:
                            QHStatManager.getInstance().onEvent("one_mob_cm_preGetNumberSuccess_jk");
                            break;
                    }
                } else {
                    Map<String, String> extra = new HashMap<>();
                    // On an empty number, the operator string from the result is what gets
                    // recorded.
                    extra.put("error", " get mobile is null : " + operator);
                    QHStatManager.getInstance().onEvent("one_mob_preGetNumberFail_jk", extra);
                    switch (CarrierUtils.getCarrierCode(context.getApplicationContext())) {
                        case MobLoginConfig.CT_CODE:
                            QHStatManager.getInstance().onEvent("one_mob_ct_preGetNumberFail_jk", extra);
                            break;
                        case MobLoginConfig.CU_CODE:
                            QHStatManager.getInstance().onEvent("one_mob_cu_preGetNumberFail_jk", extra);
                            break;
                        case MobLoginConfig.CM_CODE:
                            QHStatManager.getInstance().onEvent("one_mob_cm_preGetNumberFail_jk", extra);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(VerifyException e) {
                // The callback sees e.toString(), while the stat events carry e.getMessage().
                dispatchResult(callback, false, "", "onFailure " + e.toString());
                Map<String, String> extra = new HashMap<>();
                extra.put("error", "init exception with " + e.getMessage());
                QHStatManager.getInstance().onEvent("one_mob_preGetNumberFail_jk", extra);
                switch (CarrierUtils.getCarrierCode(context.getApplicationContext())) {
                    case MobLoginConfig.CT_CODE:
                        QHStatManager.getInstance().onEvent("one_mob_ct_preGetNumberFail_jk", extra);
                        break;
                    case MobLoginConfig.CU_CODE:
                        QHStatManager.getInstance().onEvent("one_mob_cu_preGetNumberFail_jk", extra);
                        break;
                    case MobLoginConfig.CM_CODE:
                        QHStatManager.getInstance().onEvent("one_mob_cm_preGetNumberFail_jk", extra);
                        break;
                }
            }
        }, true);
    }

    /**
     * 通知回调结果
     *
     * @param callback      回调接口
     * @param success       是否成功
     * @param securityPhone 手机号码
     * @param errorMessage  错误信息
     */
    public static void notifyResult(LoginResultCallback callback, boolean success, String securityPhone, String errorMessage) {
        // Delegates unchanged, so it has the same null-callback handling as dispatchResult.
        dispatchResult(callback, success, securityPhone, errorMessage);
    }

    /**
     * 分发结果回调
     *
     * @param callback      回调接口
     * @param success       是否成功
     * @param securityPhone 手机号码
     * @param errorMessage  错误信息
     */
    public static void dispatchResult(LoginResultCallback callback, boolean success, String securityPhone, String errorMessage) {
        // A null callback is allowed and the result is simply dropped.
        if (callback != null) {
            callback.onResult(success, securityPhone, errorMessage);
        }
    }

    /**
     * 登录结果回调接口
     */
    public interface LoginResultCallback {
        /**
         * 回调方法
         *
         * @param success       是否成功
         * @param securityPhone 手机号码
         * @param errorMessage  错误信息
         */
        void onResult(boolean success, String securityPhone, String errorMessage);
    }

    /**
     * Asks for this device's number for a one-tap login, by the route the cloud switches allow
     * (the Mob service first where it is on, else the carrier's own). The callback gets the
     * carrier ("cm_login", "ct_login", "cu_login"), the login type and the masked number, or the
     * carrier, the login type and the reason it failed.
     */
    public static void prefetchNumber(Context context, NumberCallback callback) {
        // Unlike dispatchResult, there is no null check here, so the callback must be non-null
        // when CarrierLogin reports.
        CarrierLogin.login(context, new CarrierLogin.ResultCallback() {
            @Override
            public void onFailure(String carrier, String loginType, String msg) {
                callback.onError(carrier, loginType, msg);
            }

            @Override
            public void onSuccess(String carrier, String loginType, String number) {
                callback.onSuccess(carrier, loginType, number);
            }
        });
    }

    /**
     * 预取号结果回调
     */
    public interface NumberCallback {
        /**
         * Arguments pass by position, so the carrier arrives in loginType and the login type in
         * code.
         */
        void onError(String loginType, String code, String message);

        void onSuccess(String loginType, String type, String number);
    }
}
