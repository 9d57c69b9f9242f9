package app.community

import app.listener.ResultCallback
import app.mvvm.request.requestNewOnIo
import app.util2.AppUtils
import app.util2.GsonUtil
import app.util2.SdkLogger
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityAccount
import core.AppContext2.Cache
import app.api.ApiClient

object CommunityAccountManager {
    /**
     * 获取当前用户本地保存的token
     */
    fun getCommunityToken(): String? {
        val account = loadAccount()
        // Only "***" or null reaches the log, never the token itself.
        SdkLogger.logDebug("okhttp", "getCommunityToken:本地的token是： ${account?.accessToken?.let { "***" }}")
        // Gives "" when no account is saved, but null if the saved account has no token.
        val savedAccount = loadAccount() ?: return ""
        return savedAccount.accessToken
    }

    /**
     * 刷新 Token
     * @param onFinishListener 是否登录成功
     */
    fun refreshToken(onFinishListener: ResultCallback<Boolean>) {
        // A stored token counts as success with no request; only a missing or empty one calls
        // autoBindUsername, saving the result before the callback, which hears it on the main
        // thread (the web pages reload their WebView from it).
        with(getCommunityToken()) {
            if (!this.isNullOrEmpty()) {
                onFinishListener.onResult(true)
            } else {
                requestNewOnIo(
                    block = {
                        ApiClient.getCommunityApi().autoBindUsername()
                    },
                    success = { data ->
                        CommunityAccountManager.saveAccount(data)
                        AppUtils.getMainHandler().post { onFinishListener.onResult(true) }
                    },
                    codeError = {
                        AppUtils.getMainHandler().post { onFinishListener.onResult(false) }
                    },
                    error = {
                        AppUtils.getMainHandler().post { onFinishListener.onResult(false) }
                    })
            }
        }
    }

    fun getUserIdText(): String {
        return loadAccount()?.userId?.toString() ?: ""
    }

    fun loadAccount(): BeanCommunityAccount? {
        val json = Cache.getString(KEY_COMMUNITY_USER, "")
        if (json.isNullOrEmpty()) return null
        return GsonUtil.fromJson(json, BeanCommunityAccount::class.java)
    }

    fun saveAccount(account: BeanCommunityAccount?) {
        // Accounts lacking a token or userId are not stored and leave any saved account in place,
        // yet refreshToken still reports true for them.
        if (!account?.accessToken.isNullOrEmpty() && account?.userId != null) {
            val jsonAccount = GsonUtil.toJsonString(account)
            if (jsonAccount.isNullOrEmpty()) return
            Cache.putString(KEY_COMMUNITY_USER, jsonAccount)
        }
    }

    fun clearAccount() {
        Cache.remove(KEY_COMMUNITY_USER)
    }

    /** The web bridge and the login pages drop the token under these names before a refresh. */
    fun reset() = clearAccount()

    fun clearToken() = clearAccount()

    fun updateUserInfo(onFinishListener: ResultCallback<Boolean>) = refreshToken(onFinishListener)

    private const val KEY_COMMUNITY_USER = "key_community_user"
}
