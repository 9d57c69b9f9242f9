/*
 * Handles deleteComment's result. It closes the wait dialog, stays silent for the logged-out case,
 * and on success posts an EventBus event built from the originating listener's bean and type; on
 * failure it toasts the reason.
 */
package app.grid;

import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.wg.wotbox.an.R;

import base.EventBus;
import app.dialog2.WaitDialog;
import app.ui.DialogHelper;
import app.ui.ToastHelper;
import app.ui.callback.OnResultCallback;
import app.util2.AppConfig;
import app.util2.AppUtils;

public class DeleteResultCallback implements OnResultCallback<String> {
    public final DeleteClickListener listener;
    public final WaitDialog waitDialog;

    public DeleteResultCallback(DeleteClickListener listener, WaitDialog loadingDialog) {
        this.listener = listener;
        this.waitDialog = loadingDialog;
    }

    @Override
    public void onResult(boolean success, String message) {
        // Closed first on every outcome, including the logged-out case.
        DialogHelper.dismissSafely(AppUtils.getActivityFromContext(listener.context), waitDialog);
        // deleteComment already showed the login prompt for this exact message.
        if ("未登录".equals(message)) {
            return;
        }
        if (success) {
            ToastHelper.showToastSafely("删除成功");
            Bundle b = new Bundle();
            b.putString("commit_id", listener.submitBean.curCommentId);
            // A type 0 deletion posts the finish event with only the id. Other types post
            // comment-changed with the serialized item, isRemove set to true and the type.
            if (listener.commentType == 0) {
                EventBus.post("ACTION_NOTIFY_COMMENT_DELETE_FINISH", b);
            } else {
                b.putString("comment_model", AppConfig.plainGson.toJson(listener.commentItemBean));
                b.putBoolean("isRemove", true);
                b.putInt("comment_type", listener.commentType);
                EventBus.post("ACTION_NOTIFY_COMMENT_CHANGED", b);
            }

        } else {
            // An empty message comes from a transport failure and shows the network text.
            // Otherwise the server message is shown with a prefix.
            ToastHelper.showToastSafely(TextUtils.isEmpty(message) ? listener.context.getString(R.string.yangxi_netmsg) : "删除失败：" + message);
        }
    }
}
