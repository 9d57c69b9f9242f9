/*
 * Decides whether the current user has passed real-name verification and reports the result
 * through a (Boolean, String) listener. checkCertification first reads the locally stored
 * certificate. If any of its three fields is missing, it fetches the status over HTTP, and
 * CertificationRequestCallback stores the reply before reporting. When the stored or fetched
 * status is not verified, a dialog offers a link to the verification page; following it clears the
 * stored certificate, so the next check goes back to the server. logout clears both the
 * certificate and the community account.
 */
package certification

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.qihoo.wargame.usercenter.login.UserCertification
import com.qihoo.wg.wotbox.an.R
import app.community.CommunityAccountManager
import base.AppContextHolder
import app.dialog2.CommonAlertDialog
import app.http.ApiResponse
import app.http.HttpError
import app.http.ResponseCallback
import app.indicator.setGone
import app.jump.AppJumper
import app.ui.DialogHelper
import app.ui.ToastHelper
import app.ui.LoadingDialogManager
import upload.HttpHelper
import app.util2.AppUtils
import app.util2.GsonUtil
import app.util2.SdkLogger

object CertificationUtils {

    fun logout() {
        UserCertificationStore.getInstance().clearCertificate()
        CommunityAccountManager.clearAccount()
    }

    /**
     * The cache counts as absent when any one of link, status or qid is null or empty, and that
     * forces a server lookup in checkCertification.
     */
    fun isCertificationEmpty(): Boolean {
        val certificate = UserCertificationStore.getInstance().getCertificate()
        if (certificate.realname_link.isNullOrEmpty() || certificate.identitStr.isNullOrEmpty()||certificate.qid.isNullOrEmpty()) {
            return true
        }
        return false
    }

    /**
     * The listener gets true with an empty message when the user is verified, and false with a
     * reason otherwise; on the network path it is called later from the HTTP callback, and only if
     * that callback still accepts the context.
     */
    fun checkCertification(activity: Context, onFinishListener: (Boolean,String) -> Unit) {
        if (isCertificationEmpty()) {
            SdkLogger.logDebug("CertificationUtils", "本地没有保存过实名认证的信息")
            // The loading dialog is shown only for an Activity context, but the request is sent
            // either way.
            if (activity is Activity) {
                LoadingDialogManager.showLoading(activity, true)
            }
            HttpHelper.getAsync(activity, "https://profile.example/api/quick/tbox", HashMap<String, String>(),
                CertificationRequestCallback(
                    activity = activity,
                    onFinishListener = onFinishListener
                )
            )

        } else {
            val certification = UserCertificationStore.getInstance().getCertificate()
            val certificationStatus = certification.identitStr
            val certificationLink = certification.realname_link
            SdkLogger.logDebug(
                "CertificationUtils",
                "本地保存过实名认证的信息啦,认证状态是：$certificationStatus,,$certificationLink,,,"
            )
            // Only this exact status string counts as verified on the cached path; any other
            // stored value leads to the prompt.
            if (certificationStatus == "status_identify_success") {
                SdkLogger.logDebug("CertificationUtils", "已经实名认证过啦")
                onFinishListener.invoke(true,"")

            } else {
                SdkLogger.logDebug("CertificationUtils", "还没有实名认证过啦")
                // This branch needs an Activity context, because the context is cast to Activity
                // to host the dialog.
                showUnregisterDialog(activity as Activity,certificationLink)
                onFinishListener.invoke(false,"还没有实名认证过啦")
            }
        }
    }

    /**
     * Overwrites only the three fields that isCertificationEmpty checks and then persists the
     * certificate; its other fields keep their stored values.
     */
    private fun saveCertification(ddid: String?, certificationStatus: String?, certificationLink: String?) {
        UserCertificationStore.getInstance().let {
            val certification = it.getCertificate()
            certification.realname_link = certificationLink
            certification.identitStr = certificationStatus
            certification.qid = ddid
            it.saveCertificate(certification)
        }
    }

    /**
     * Builds a fresh dialog on every call: the ok button only dismisses it, while the cancel
     * button also opens the verification link.
     */
    private fun showUnregisterDialog(activity: Activity,certificationLink:String?) {
        var dialog: CommonAlertDialog? = null
        if (dialog == null) {
            dialog = CommonAlertDialog(activity)
            val v = View.inflate(activity, R.layout.dialog_unregister_layout, null)
            // The title id comes from a different R class and the lookup may return null, so the
            // title is hidden only when it is found.
            val titleView = v.findViewById<TextView?>(com.dallevex.berry.login.R.id.tv_title)
            val messageView = v.findViewById<TextView>(R.id.tv_message)
            titleView?.let {
                titleView.setGone()
            }
            messageView.text = AppContextHolder.getContext().getString(R.string.dialog_identity_message)
            dialog.setCustomView(v)
            dialog.setOkButton("先不发布") {
                DialogHelper.dismissSafely(activity, dialog)
            }
            dialog.setCancelButton("去认证") {
                DialogHelper.dismissSafely(activity, dialog)
                // Saving empty strings after opening the page makes isCertificationEmpty return
                // true, so the next check asks the server for the updated status instead of
                // reusing the old one.
                AppJumper.jumpByBanner(activity, "weblink", certificationLink)
                // 清空实名认证的信息
                saveCertification("", "", "")
            }
        }
        DialogHelper.showSafely(activity, dialog)
    }

    /**
     * Holds the context and listener for a single certification request.
     */
    private class CertificationRequestCallback(
        val activity: Context,
        val onFinishListener: (Boolean,String) -> Unit
    ) : ResponseCallback {
        /**
         * The first toast always appears, but the loading dismissal, the second toast and the
         * listener call run only when assertValidRequest accepts the context.
         */
        override fun onFailure(message: String?, error: HttpError?) {
            AppUtils.showToast(R.string.yangxi_netmsg)
            if (ActivityCompatHelper.assertValidRequest(activity)) {
                (activity as? Activity)?.let {
                    LoadingDialogManager.dismissLoading(it)
                }
                ToastHelper.showToastSafely("获取实名认证信息失败")
                onFinishListener.invoke(false,activity.getString(R.string.yangxi_netmsg))
            }
        }

        override fun onSuccess(response: ApiResponse?) {
            if (response != null && response.isSuccess()) {
                val body = response.body
                // A body that cannot be parsed into UserCertification is handled exactly like a
                // network failure.
                val userCertification = GsonUtil.fromJson<UserCertification>(body, UserCertification::class.java)
                if (userCertification == null) {
                    AppUtils.showToast(R.string.yangxi_netmsg)
                    if (ActivityCompatHelper.assertValidRequest(activity)) {
                        (activity as? Activity)?.let {
                            LoadingDialogManager.dismissLoading(it)
                        }
                        ToastHelper.showToastSafely("获取实名认证信息失败")
                        onFinishListener.invoke(false,activity.getString(R.string.yangxi_netmsg))
                    }
                } else {
                    if (ActivityCompatHelper.assertValidRequest(activity)) {
                        SdkLogger.logDebug("CertificationUtils", "请求服务器认证信息完毕")
                        (activity as? Activity)?.let {
                            LoadingDialogManager.dismissLoading(it)
                        }
                        // The reply is cached before the verdict is reported, and the reply's
                        // status is stored as identitStr, so later checks can skip the request.
                        saveCertification(
                            userCertification.qid,
                            userCertification.status,
                            userCertification.realname_link
                        )
                        // Here the verdict comes from alreadyCertification on the fresh reply, not
                        // from the string comparison used on the cached path.
                        if (userCertification.alreadyCertification()) {
                            SdkLogger.logDebug("CertificationUtils", "请求服务器已经实名认证")
                            onFinishListener.invoke(true,"")
                        } else {
                            SdkLogger.logDebug("CertificationUtils", "请求服务器没有实名认证")
                            showUnregisterDialog(activity as Activity,userCertification.realname_link)
                            onFinishListener.invoke(false,"没有实名认证")
                        }
                    }
                }
            } else {
                // A null or unsuccessful response gets the same failure handling as onFailure,
                // apart from the first toast.
                if (ActivityCompatHelper.assertValidRequest(activity)) {
                    (activity as? Activity)?.let {
                        LoadingDialogManager.dismissLoading(it)
                    }
                    ToastHelper.showToastSafely("获取实名认证信息失败")
                    onFinishListener.invoke(false,activity.getString(R.string.yangxi_netmsg))
                }
            }
        }
    }
}
