package account.login;

import android.content.Context;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.io.Serializable;

/**
 * 登录回调
 */
public interface LoginCallback extends Serializable {

    /**
     * RPC接口错误回调。
     *
     * @param action    作用
     * @param errorCode 失败代码
     * @param message   失败信息
     * @return 是否已经处理
     */
    boolean onRpcError(int action, int errorCode, String message);

    /**
     * RPC接口请求结果回调。
     *
     * @param action    作用
     * @param errorCode 失败代码
     * @param message   失败信息
     * @return 是否已经处理
     */
    boolean onRpcResult(int action, int errorCode, String message);

    /**
     * 令牌就绪回调。
     *
     * @param context   上下文
     * @param userToken 用户令牌数据
     * @return 是否已经处理
     */
    boolean onTokenReady(Context context, UserTokenInfo userToken);

    /**
     * 登入成功回调。
     *
     * @param context   上下文
     * @param userToken 用户令牌数据
     * @return 是否已经处理
     */
    boolean onLoginSuccess(Context context, UserTokenInfo userToken);
}
