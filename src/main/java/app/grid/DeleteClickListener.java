/*
 * Click handler for the delete dialog's confirm button. It holds what handleCommentMenu captured,
 * checks the network, shows a WaitDialog and starts deleteComment. DeleteResultCallback later
 * dismisses the WaitDialog and reads this listener's public fields to pick its event.
 */
package app.grid;

import android.content.Context;
import android.view.View;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wg.wotbox.an.R;

import app.dialog2.CommonAlertDialog;
import app.dialog2.WaitDialog;
import app.ui.DialogHelper;
import app.ui.ToastHelper;
import app.util2.AppUtils;

public class DeleteClickListener implements View.OnClickListener {
    public final CommonAlertDialog dialog;
    public final Context context;
    public final SubmitCommentBean submitBean;
    public final int commentType;
    public final CommentItemBean commentItemBean;

    public DeleteClickListener(CommonAlertDialog dialog, Context context, SubmitCommentBean submitBean, int commentType, CommentItemBean commentItemBean) {
        this.dialog = dialog;
        this.context = context;
        this.submitBean = submitBean;
        this.commentType = commentType;
        this.commentItemBean = commentItemBean;
    }

    @Override
    public void onClick(View v) {
        // When offline it closes the confirm dialog and sends no request.
        if (!AppUtils.isNetworkConnected()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            dialog.dismiss();
            return;
        }
        WaitDialog loadingDialog = new WaitDialog(context);
        DialogHelper.showSafely(AppUtils.getActivityFromContext(context), loadingDialog);

        // Deletes curCommentId, not masterId. The confirm dialog closes at once, while the wait
        // dialog stays up until the callback.
        CommentActions.deleteComment(context, submitBean.curCommentId, new DeleteResultCallback(this, loadingDialog));
        dialog.dismiss();
    }
}
