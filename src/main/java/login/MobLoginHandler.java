/*
 * Runs the Mob one-key login step. init must receive a MobLoginConfig, and startVerify then asks
 * FlyVerify for a token and reports asynchronously to a LoginListener under MobLoginConfig.NAME.
 * On success the listener gets the token, operator token and operator in a map. A failure, whether
 * reported by FlyVerify or thrown synchronously, becomes LoginErrorInfo code 3004. release nulls
 * the stored listener, so results that arrive afterwards are dropped.
 */
package login;

import android.app.Activity;
import android.content.Context;

import app.login.LoginErrorInfo;
import base.LoginListener;
import auth.LoginPlatform;

import authorizer.LoginAuthorizer;

import cn.fly.verify.FlyVerify;
import cn.fly.verify.common.callback.OperationCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.pure.entity.VerifyResult;

import com.qihoo360.accounts.api.util.QHStatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Mob 一键登录处理器
 */
public class MobLoginHandler extends LoginAuthorizer {
    public MobLoginConfig config;
    public LoginListener callback;
    @Override
    public void startVerify(Activity activity, LoginListener callback) {
        // The listener is kept in a field because results arrive later and release must be able to
        // cut them off.
        this.callback = callback;
        try {
            FlyVerify.verify(new OperationCallback<VerifyResult>() {
                @Override
                public void onComplete(VerifyResult verifyResult) {
                    Map<String, String> extra = new HashMap<>();
                    extra.put("mobToken", verifyResult.getToken());
                    extra.put("mobOpToken", verifyResult.getOpToken());
                    extra.put("mobOperator", verifyResult.getOperator());
                    if (MobLoginHandler.this.callback != null) {
                        MobLoginHandler.this.callback.onSuccess(MobLoginConfig.NAME, 1, extra);
                    }
                }

                @Override
                public void onFailure(VerifyException e) {
                    // The message is the exception's toString with the cause's message appended
                    // directly, with no separator.
                    StringBuilder buf = new StringBuilder(e.toString());
                    if (e.getCause() != null) {
                        buf.append(e.getCause().getMessage());
                    }
                    String msg = buf.toString();
                    if (MobLoginHandler.this.callback != null) {
                        callback.onError(MobLoginConfig.NAME, 3, new LoginErrorInfo(3004, -1, msg));
                    }
                }
            });
        } catch (Exception ex) {
            Map<String, String> extra = new HashMap<>();
            extra.put("error", "login authorize excaption:" + ex.getMessage());
            QHStatManager.getInstance().onEvent("one_mob_loginOperatorFail_jk", extra);
            if (this.callback != null) {
                this.callback.onError(MobLoginConfig.NAME, 3, new LoginErrorInfo(3004, -1, String.valueOf(ex)));
            }
        }
    }

    @Override
    public void init(Context activity, LoginPlatform config) {
        super.init(activity, config);
        // The cast throws ClassCastException for any other LoginPlatform.
        this.config = (MobLoginConfig) config;
    }

    @Override
    public void release() {
        this.callback = null;
    }
}
