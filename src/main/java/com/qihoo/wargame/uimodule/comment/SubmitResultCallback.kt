/*
 * Handles the submit result for CommentSubmitActivity. It first closes the wait dialog, then
 * either confirms the post, notifies listeners and opens the tank's comment list, or shows an
 * error toast.
 */
package com.qihoo.wargame.uimodule.comment

import android.os.Bundle
import android.text.TextUtils
import app.ui.ToastHelper
import app.jump.AppJumper
import app.ui.callback.OnResultCallback
import com.qihoo.wg.wotbox.an.R
import base.EventBus

class SubmitResultCallback constructor(private val activity: CommentSubmitActivity) : OnResultCallback<String> {

    override fun onResult(success: Boolean, message: String?) {
        activity.dismissWaitDialog()
            // A not-logged-in message ends here silently: no toast is shown and the screen stays
            // open.
            if ("未登录" == message) { //不提示用户登录过期
                return;
            }
        if (success) {
            ToastHelper.showToastSafely("发布成功")
            EventBus.post("ACTION_NOTIFY_COMMENT_SUBMIT_FINISH", Bundle())
            activity.finish()
            AppJumper.openTankComments(activity, activity.tankModel?.tankId, activity.tankName, 1)
        } else {
            // An empty message falls back to the network error string.
            ToastHelper.showToastSafely(if (TextUtils.isEmpty(message)) activity.getString(R.string.yangxi_netmsg) else message)
        }


    }
}
