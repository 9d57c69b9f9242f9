/*
 * Continues a logged-in comment load after the tank score request. On success it binds the held
 * bean through the activity, using the flags stored on loadCallback; on failure it forces the full
 * no-network view with its retry.
 */
package com.qihoo.wargame.uimodule.comment;

import app.ui.callback.OnResultCallback;
import com.qihoo.wargame.uimodule.main.wiki.comment.TankRatingScoreModel;

public class RatingCheckCallback implements OnResultCallback<TankRatingScoreModel> {
    public final CommentLoadCallback loadCallback;
    public final CommentItemBean bean;

    public RatingCheckCallback(CommentLoadCallback loadCallback, CommentItemBean bean) {
        this.loadCallback = loadCallback;
        this.bean = bean;
    }

    @Override
    public void onResult(boolean isSuccess, TankRatingScoreModel result) {
        if (isSuccess) {
            loadCallback.activity.bindCommentData(loadCallback.showLoading, loadCallback.keepSort, bean);
        } else {
            loadCallback.activity.showNoNetState(true);
        }
    }
}
