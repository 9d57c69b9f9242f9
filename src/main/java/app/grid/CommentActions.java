/*
 * Static helpers for comment actions: network calls to agree, cancel agree, delete, submit replies
 * and load a tank's score, each guarded by login, network or id checks and reporting through
 * OnResultCallback. The reply flow runs showCommentMenu, then handleCommentMenu,
 * ensureLoginThenReply, the certification check and openReplyEditor, which opens the editor and
 * waits on a LiveDataBus channel until onReplySubmitted posts EventBus refresh events. Shared
 * state is CommentLevelIcons.ratingCache, which loadTankScore fills and checkCommentPermission
 * reads, plus the two static fields that track the pending reply observer.
 */
package app.grid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wargame.uimodule.comment.input.BeanInputContent;
import com.qihoo.wargame.uimodule.comment.input.CommentEditActivity;
import com.qihoo.wargame.uimodule.main.wiki.comment.TankRatingScoreModel;
import com.qihoo.wargame.usercenter.bean.MeData;
import com.qihoo.wg.wotbox.an.R;

import kotlin.Unit;

import base.BaseActivity;
import base.EventBus;
import bus.LiveDataBus;
import app.comment.CommentLevelIcons;
import app.comment2.BasePublishActivity;
import app.dialog2.CommonAlertDialog;
import app.dialog2.SelectDialog;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.image.UserInfoHelper;
import app.jump.AppJumper;
import app.listener.AnimatorEndListener;
import app.listener.ResultCallback;
import parser.CommentParser;
import app.storage.MeHistoryStore;
import app.ui.ToastHelper;
import app.ui.callback.OnResultCallback;
import app.util2.AppConfig;
import app.util2.AppUtils;
import app.util2.SdkLogger;
import certification.CertificationUtils;
import certification.LoginManager;
import upload.ApiUrls;
import upload.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentActions {
    /**
     * Channel of the last reply observer registered by openReplyEditor. It is kept with
     * pendingReplyObserver so the next call can detach that observer before adding its own.
     */
    private static LiveDataBus.Channel pendingReplyBus;
    /**
     * Paired with pendingReplyBus. Both are overwritten on each openReplyEditor call and are not
     * cleared when the observer removes itself.
     */
    private static Observer<BeanInputContent> pendingReplyObserver;
    /**
     * Sends commId and type to the agree endpoint. When logged out (login prompt), offline
     * (network toast) or given an empty id or type, it returns without calling back, so callers
     * can't wait on the callback in those cases. Code 0 gives (true, ""). Any other code passes
     * the server message and toasts it. A transport failure gives (false, "") plus the network
     * toast.
     */
    public static void reportComment(Context context, String commId, String type, final OnResultCallback<String> callback) {

        if (!LoginManager.getInstance().isLoggedIn()) {
            AppJumper.promptSimLogin(context);
            // 未登录
            return;
        }
        if (!AppUtils.isNetworkConnected()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }
        if (TextUtils.isEmpty(commId)) {
            return;
        }
        if (TextUtils.isEmpty(type)) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("commId", commId);
        param.put("type", type);

        HttpHelper.getAsync(context, ApiUrls.agreeUrl, param, new ResponseCallback() {
            @Override
            public void onFailure(String response, HttpError error) {
                SdkLogger.logDebug("fw_pic", "result:" + error.toString());

                if (callback != null) {
                    callback.onResult(false, "");
                }
                ToastHelper.showToastRes(R.string.yangxi_netmsg);
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {

                if (apiResponse.code == 0) {
                    if (callback != null) {
                        callback.onResult(true, "");
                    }
                } else {
                    String message = apiResponse.message;
                    if (callback != null) {
                        callback.onResult(false, message);
                    }
                    ToastHelper.showToastSafely(message);
                }
            }
        });
    }

    /**
     * Same guards and callback contract as reportComment, but sent to the cancel-agree endpoint.
     */
    public static void unreportComment(Context context, String commId, String type, final OnResultCallback<String> callback) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            AppJumper.promptSimLogin(context);
            return;
        }
        if (!AppUtils.isNetworkConnected()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }

        if (TextUtils.isEmpty(commId)) {
            return;
        }
        if (TextUtils.isEmpty(type)) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("commId", commId);
        param.put("type", type);

        HttpHelper.getAsync(context, ApiUrls.cancelAgreeUrl, param, new ResponseCallback() {
            @Override
            public void onFailure(String response, HttpError error) {
                SdkLogger.logDebug("fw_pic", "result:" + error.toString());

                if (callback != null) {
                    callback.onResult(false, "");
                }
                ToastHelper.showToastRes(R.string.yangxi_netmsg);
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {

                if (apiResponse.code == 0) {
                    if (callback != null) {
                        callback.onResult(true, "");
                    }
                } else {
                    String message = apiResponse.message;
                    if (callback != null) {
                        callback.onResult(false, message);
                    }
                    ToastHelper.showToastSafely(message);
                }
            }
        });
    }

    /**
     * Unlike the agree calls, every early exit here still reports through the callback. It sends
     * "未登录" when logged out, which DeleteResultCallback matches by exact text to stay silent.
     * There is no network check and no toast here, so the caller shows all messages.
     */
    public static void deleteComment(Context context, String commId, final OnResultCallback<String> callback) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onResult(false, "未登录");
            }
            AppJumper.promptSimLogin(context);
            return;
        }
        if (TextUtils.isEmpty(commId)) {
            if (callback != null) {
                callback.onResult(false, "comment id 异常");
            }
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("commId", commId);
        HttpHelper.getAsync(context, ApiUrls.deleteCommentUrl, param, new ResponseCallback() {
            @Override
            public void onFailure(String response, HttpError error) {
                SdkLogger.logDebug("fw_pic", "result:" + error.toString());

                if (callback != null) {
                    callback.onResult(false, "");
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.code == 0) {
                    if (callback != null) {
                        callback.onResult(true, "");
                    }
                } else {
                    String message = apiResponse.message;
                    if (callback != null) {
                        callback.onResult(false, message);
                    }
                }
            }
        });
    }

    /**
     * Dispatches a title chosen in showCommentMenu. Titles are matched by exact string, so they
     * must equal the labels added there, and unknown titles do nothing.
     */
    public static void handleCommentMenu(Context context, CommentItemBean commentItem, String menuTitle,
                                         SubmitCommentBean submitBean, int commentType,
                                         boolean isOwnCommentMenu, boolean isReportCommentMenu) {
        if (submitBean == null) {
            return;
        }
        if ("回复".equals(menuTitle)) {
            // Types 1 and 2, or any own-comment menu, open the in-page reply editor. Otherwise,
            // for example type 0 on someone else's comment, it jumps to the reply screen for
            // masterId.
            if (1 == commentType || 2 == commentType || isOwnCommentMenu) {
                // The context must resolve to an activity that is a BaseActivity, since it is cast
                // to AppCompatActivity here and to BaseActivity below.
                final Activity activity = (AppCompatActivity) AppUtils.getActivityFromContext(context);
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                ensureLoginThenReply((BaseActivity) activity, commentItem, submitBean, commentType, isOwnCommentMenu, isReportCommentMenu);

            } else {
                AppJumper.openReplyComment(context, submitBean.masterId, true, "");
            }

        } else if ("举报".equals(menuTitle)) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                AppJumper.promptSimLogin(context);
                return;
            }

            // Check type 4 runs only the global and user allow checks. True means the action is
            // blocked and a tip was already toasted.
            if (checkCommentPermission(submitBean.tankId, 4)) {
                return;
            }

            AppJumper.openCommentReport(context, submitBean.tankId, submitBean.masterId);
        } else if ("删除".equals(menuTitle)) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                AppJumper.promptSimLogin(context);
                return;
            }

            if (checkCommentPermission(submitBean.tankId, 4)) {
                return;
            }

            // For type 0 the message warns that all related content goes too; for other types it
            // names a single reply. The confirm label and DeleteClickListener sit on the
            // cancel-slot button, and the cancel label sits on the ok-slot button, which only
            // dismisses.
            final CommonAlertDialog dialog = new CommonAlertDialog(context);
            if (commentType == 0) {
                dialog.setMessage("确认删除本条车评及所有相关内容？");
            } else {
                dialog.setMessage("确认删除本条回复？");
            }
            dialog.setCancelButton("确定", new DeleteClickListener(dialog, context, submitBean, commentType, commentItem));
            dialog.setOkButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if ("查看更多评论".equals(menuTitle)) {
            // An empty tankId ends here without navigating.
            String tankId = submitBean.tankId;
            if (TextUtils.isEmpty(tankId)) {
                return;
            }
            AppJumper.openTankWikiDetail(context, tankId);
        }

    }

    /**
     * Returns true when the action is blocked, after toasting the matching tip; false means
     * allowed. With no tankId, no cache, or no cached model for the tank, it allows. Types 1, 2
     * and 3 add the score, comment and second-comment checks; any other value, such as 4, stops
     * after the two allow checks. Example: type 3 with both allow states true and
     * user_comment2_state false toasts user_comment2_state_tips and returns true.
     */
    public static boolean checkCommentPermission(String tankId, int checkType) {
        if (!TextUtils.isEmpty(tankId) && CommentLevelIcons.ratingCache != null) {
            TankRatingScoreModel scoreModel = CommentLevelIcons.ratingCache.get(tankId);
            if (scoreModel == null) {
                return false;
            }
            if (!scoreModel.global_allow_state) {
                ToastHelper.showToastSafely(scoreModel.global_allow_state_tips);
                return true;
            }
            if (!scoreModel.user_allow_state) {
                ToastHelper.showToastSafely(scoreModel.user_allow_state_tips);
                return true;
            }
            if (checkType == 1) {

                if (!scoreModel.user_score_state) {
                    ToastHelper.showToastSafely(scoreModel.user_score_state_tips);
                    return true;
                }
            } else if (checkType == 2) {
                if (!scoreModel.user_comment_state) {
                    ToastHelper.showToastSafely(scoreModel.user_comment_state_tips);
                    return true;
                }
            } else if (checkType == 3) {
                if (!scoreModel.user_comment2_state) {
                    ToastHelper.showToastSafely(scoreModel.user_comment2_state_tips);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The callback gets (false, null) on failure or a non-zero code, (true, null) when parsing
     * yields no model, and otherwise (true, model). The model is cached only after the callback
     * runs, and only for a non-empty tankId while logged in. For logged-out users
     * checkCommentPermission therefore finds no entry and allows.
     */
    public static void loadTankScore(Context context, final String tankId, final OnResultCallback<TankRatingScoreModel> callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("tankId", tankId);
        HttpHelper.getAsync(context, ApiUrls.tankScoreUrl, param, new ResponseCallback() {
            @Override
            public void onFailure(String response, HttpError
                    error) {
                SdkLogger.logDebug("fw_pic", "result:" + error.toString());
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse != null && apiResponse.code == 0) {
                    TankRatingScoreModel scoreModel = CommentParser.parseTankScore(apiResponse.data);
                    if (scoreModel == null) {
                        if (callback != null) {
                            callback.onResult(true, null);
                        }
                        return;
                    }
                    SdkLogger.logDebug("getScore", "" + apiResponse.toString());

                    if (callback != null) {
                        callback.onResult(true, scoreModel);
                    }
                    if (!TextUtils.isEmpty(tankId) && LoginManager.getInstance().isLoggedIn()) {
                        CommentLevelIcons.ratingCache.put(tankId, scoreModel);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }
        });
    }

    /**
     * Runs from openReplyEditor's observer once the editor posts its content. It reads the item,
     * type and flag that openReplyEditor stored on the submit bean. Type 0 posts reply-finish with
     * an empty bundle. Type 1, when not third-floor, updates the item locally and posts it
     * serialized. Type 2 or a third-floor reply posts comment-changed with an empty model.
     */
    public static void onReplySubmitted(BaseActivity baseActivity, BeanInputContent content) {
        ToastHelper.showToastSafely("回复成功");
        SubmitCommentBean submitBean = content.getSubmitCommentBean();
        if (submitBean == null) {
            return;
        }
        CommentItemBean commentItemBean = submitBean.commentCurrentItemBean;
        int commentType = submitBean.commentType;
        boolean isReportComment = submitBean.isThirdFloorMain;
        if (commentType == 0) {
            Bundle bundle = new Bundle();
            EventBus.post("ACTION_NOTIFY_COMMENT_REPLY_FINISH", bundle);
        } else if (commentType == 1 && !isReportComment) {
            if (commentItemBean == null) {
                return;
            }
            // The count and the new child change only in memory. The child carries just the
            // content, images and current user's nickname, with no server id.
            commentItemBean.childrencount++;
            ArrayList<CommentItemBean> children = commentItemBean.children;
            CommentItemBean addChild = new CommentItemBean();
            addChild.content = content.getInputContentStr();
            addChild.images = content.getImageList();
            MeData user = MeHistoryStore.getMeData();
            addChild.nick_name = UserInfoHelper.getNickname(user);
            // Inserted at index 0, ahead of the existing children.
            children.add(0, addChild);
            commentItemBean.children = children;
            // The whole parent item, with its new child, travels as JSON under comment_model for
            // listeners to read back.
            String json = AppConfig.plainGson.toJson(commentItemBean);
            SdkLogger.logDebug("tag_13", "二级评论更新数据: " + json);
            Bundle bundle = new Bundle();
            bundle.putString("comment_model", json);
            bundle.putInt("comment_type", commentType);
            EventBus.post("ACTION_NOTIFY_COMMENT_CHANGED", bundle);
        } else if (commentType == 2 || isReportComment) {
            Bundle bundle = new Bundle();
            bundle.putString("comment_model", "");
            bundle.putInt("comment_type", commentType);
            EventBus.post("ACTION_NOTIFY_COMMENT_CHANGED", bundle);
        }
    }

    /**
     * Runs after the certification check. Nothing happens unless isSuccess is true, and the
     * return value is always null.
     */
    public static Unit openReplyEditor(SubmitCommentBean submitBean, CommentItemBean commentItemBean,
                                      int commentType, boolean isReportComment, BaseActivity baseActivity, Boolean isSuccess, String message) {
        if (isSuccess) {

            // Check type 3 covers second-level comments. A block returns before the editor opens
            // or any observer is added.
            if (checkCommentPermission(submitBean.tankId, 3)) {
                return null;
            }

            // onReplySubmitted reads these same three fields from the bean inside the submitted
            // content to pick its refresh event.
            submitBean.commentCurrentItemBean = commentItemBean;
            submitBean.commentType = commentType;
            submitBean.isThirdFloorMain = isReportComment;

            BasePublishActivity.Companion companion = BasePublishActivity.companion;
            String replyStr = "回复：" + submitBean.replyNickName;
            companion.startActivity(baseActivity, CommentEditActivity.class, replyStr, null, null, submitBean);

            LiveDataBus.Channel bus = LiveDataBus.instance.channel("event_submit_comment_success");
            bus.bindTo(baseActivity);
            // Detaches the observer left by an earlier call, so one submission isn't handled by
            // several stale observers.
            if (pendingReplyBus != null && pendingReplyObserver != null) {
                pendingReplyBus.removeObserver(pendingReplyObserver);
            }
            Observer<BeanInputContent> observer = new Observer<BeanInputContent>() {
                @Override
                public void onChanged(BeanInputContent content) {
                    new StringBuilder().append("onChanged: 收到评论提交数据：").append(content);
                    // The observer removes itself after the first delivery either way. It handles
                    // the content only when it is non-null and the activity UI still exists, so
                    // each registration calls onReplySubmitted at most once.
                    if (content != null && baseActivity.isUIExists()) {
                        onReplySubmitted(baseActivity, content);
                        bus.removeObserver(this);
                    } else {
                        bus.removeObserver(this);
                    }

                }
            };
            pendingReplyBus = bus;
            pendingReplyObserver = observer;
            // The observer is bound to the activity's lifecycle, so it is also dropped when the
            // activity is destroyed.
            bus.observe(baseActivity, observer);

        }
        return null;
    }

    /**
     * Always offers "回复". It adds "删除" when the local nickname equals replyNickName, otherwise
     * "举报", plus "查看更多评论" unless this is a sub-comment menu. Ownership is judged by nickname text,
     * and an empty local nickname never matches. Example: the user's own reply in a sub-comment
     * menu gets [回复, 删除].
     */
    public static void showCommentMenu(final Context context, CommentItemBean commentItemBean,
                                       SubmitCommentBean submitBean, int commentType, final boolean isOwnCommentMenu,
                                       final boolean isReportCommentMenu, boolean isSubCommentMenu) {
        if (submitBean == null) {
            return;
        }
        String replyNickName = submitBean.replyNickName;
        MeData localUser = MeHistoryStore.getMeData();
        String nickName = "";
        if (localUser != null) {
            nickName = UserInfoHelper.getNickname(localUser);
        }
        boolean isSelfComment = !TextUtils.isEmpty(nickName) && nickName.equals(replyNickName);
        List<String> operationList = new ArrayList<>();
        operationList.add("回复");
        final SelectDialog dialog = new SelectDialog(context);
        dialog.setTitleText("请选择");
        if (isSelfComment) {
            operationList.add("删除");
        } else {
            operationList.add("举报");
        }
        if (!isSubCommentMenu) {
            operationList.add("查看更多评论");
        }
        final CommentItemBean finalCommentItemBean = commentItemBean;
        final SubmitCommentBean finalSubmitBean = submitBean;
        final int finalCommentType = commentType;
        dialog.setItems(operationList, new ResultCallback<String>() {
            @Override
            public void onResult(final String menuTitle) {
                handleCommentMenu(context, finalCommentItemBean, menuTitle, finalSubmitBean,
                        finalCommentType, isOwnCommentMenu, isReportCommentMenu);
            }
        });
        dialog.show();
    }

    /**
     * Same callback contract as deleteComment, with "未登录" when logged out and "内容异常" for a null
     * bean or empty content. It posts rather than gets, and shows no toast itself.
     */
    public static void submitReply(Context context, SubmitCommentBean submitBean, String content, String picIdsStr,
                                   final OnResultCallback<String> callback) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onResult(false, "未登录");
            }
            AppJumper.promptSimLogin(context);
            return;
        }
        if (submitBean == null || TextUtils.isEmpty(content)) {
            if (callback != null) {
                callback.onResult(false, "内容异常");
            }
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("tankId", submitBean.tankId);
        // Empty parentId and masterId are sent as "0".
        param.put("parentId", TextUtils.isEmpty(submitBean.parentId) ? "0" : submitBean.parentId);
        param.put("masterId", TextUtils.isEmpty(submitBean.masterId) ? "0" : submitBean.masterId);
        param.put("content", content + "");
        param.put("resources", picIdsStr + "");// 上报需要的图片id
        new StringBuilder().append("reply:需要上传的图片id： ").append(picIdsStr);

        param.put("mobile_os", "Android");
        String url = ApiUrls.addCommentUrl;
        // A non-empty newsId switches the request to the news-comment endpoint and adds newsId.
        if (!TextUtils.isEmpty(submitBean.newsId)) {
            param.put("newsId", submitBean.newsId);
            url = ApiUrls.addNewsCommentUrl;
        }
        HttpHelper.postAsync(context, url, param, new ResponseCallback() {
            @Override
            public void onFailure(String response, HttpError error) {
                SdkLogger.logDebug("fw_pic", "result:" + error.toString());

                if (callback != null) {
                    callback.onResult(false, "");
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.code == 0) {
                    if (callback != null) {
                        callback.onResult(true, "");
                    }
                } else {
                    String message = apiResponse.message;
                    if (callback != null) {
                        callback.onResult(false, message);
                    }
                }
            }
        });
    }

    /**
     * Logged-out users go to the SIM login screen without any callback. After that, certification
     * decides, and openReplyEditor does nothing unless it succeeded.
     */
    public static void ensureLoginThenReply(BaseActivity activity, CommentItemBean commentItemBean,
                                             SubmitCommentBean submitBean, int commentType,
                                             boolean isOwnCommentMenu, boolean isReportCommentMenu) {

        if (!LoginManager.getInstance().isLoggedIn()) {
            AppJumper.startSimCardLogin(activity);
            return;
        }
        if (submitBean == null) {
            return;
        }
        if (!activity.isUIExists()) {
            return;
        }
        CertificationUtils.INSTANCE.checkCertification(activity, (isSuccess, message) ->
                openReplyEditor(submitBean, commentItemBean, commentType, isReportCommentMenu, activity, isSuccess, message));
    }

    /**
     * The tag records the active state as "1" or "0". Types "1", "2" and "3" each pick their own
     * active or inactive drawable; any other type changes only the tag.
     */
    public static void updateActionIcon(ImageView imgView, boolean isAction, String type) {
        if (imgView == null) {
            return;
        }
        imgView.setTag(isAction ? "1" : "0");
        if ("2".equals(type)) {
            if (isAction) {
                imgView.setImageResource(R.drawable.comment_action_cai3x_s);
            } else {
                imgView.setImageResource(R.drawable.comment_action_cai3x);
            }
        } else if ("3".equals(type)) {
            if (isAction) {
                imgView.setImageResource(R.drawable.comment_action_dou3x_s);
            } else {
                imgView.setImageResource(R.drawable.comment_action_dou3x);
            }
        } else if ("1".equals(type)) {
            if (isAction) {
                imgView.setImageResource(R.drawable.comment_action_zan3x_s);
            } else {
                imgView.setImageResource(R.drawable.comment_action_zan3x);
            }
        }
    }

    /**
     * Only types "1" and "3" animate. Any other type reports (false, null) at once and changes
     * nothing.
     */
    public static void playActionAnimation(final LottieAnimationView lottieView, final String type,
                                            final OnResultCallback callback) {
        if ("1".equals(type) || "3".equals(type)) {
            if ("1".equals(type)) {
                lottieView.setAnimation("zan.json");
            } else if ("3".equals(type)) {
                lottieView.setAnimation("dou.json");
            }
            lottieView.playAnimation();
            // The view stays unclickable until the animation ends, which blocks repeat taps during
            // playback.
            lottieView.setClickable(false);
            lottieView.addAnimatorListener(new AnimatorEndListener() {
                @Override
                public void onEnd() {
                    // The listener removes itself so it fires once per play. It then leaves the
                    // static active icon in place on the same view.
                    lottieView.removeAnimatorListener(this);
                    updateActionIcon(lottieView, true, type);
                    lottieView.setClickable(true);
                    if (callback != null) {
                        callback.onResult(true, null);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onResult(false, null);
            }
        }
    }

    /**
     * Returns the new count as a plain string for the caller to keep as the next oldCountStr,
     * while the view shows the formatted form. A null view returns "" without parsing.
     */
    public static String updateVoteCount(TextView txtCount, String oldCountStr, boolean addCount) {
        if (txtCount == null) {
            return "";
        }

        int count = 0;
        try {
            // Unparsable or null text counts as 0, so an error never escapes.
            count = Integer.parseInt(oldCountStr);
        } catch (Exception e) {
        }
        if (addCount) {
            count++;
        } else {
            count--;
        }

        // Floors at zero. Example: "0" with addCount false gives -1, which becomes 0, so "0" is
        // returned.
        if (count < 0) {
            count = 0;
        }
        txtCount.setText(AppUtils.formatCount(count + ""));
        return count + "";
    }

    /**
     * Sub-comment menu: not own, not third-floor, and without the "查看更多评论" entry.
     */
    public static void showSubCommentMenu(Context context, CommentItemBean commentItemBean,
                                          SubmitCommentBean submitBean, int commentType) {
        showCommentMenu(context, commentItemBean, submitBean, commentType, false, false, true);
    }

    /**
     * Own-comment menu, which lets handleCommentMenu open the in-page editor for any comment type.
     */
    public static void showOwnCommentMenu(Context context, CommentItemBean commentItemBean,
                                          SubmitCommentBean submitBean, int commentType, boolean isSubCommentMenu) {
        showCommentMenu(context, commentItemBean, submitBean, commentType, true, false, isSubCommentMenu);
    }

    /**
     * Third-floor menu, which sets the isReportComment flag later stored on the bean as
     * isThirdFloorMain.
     */
    public static void showThirdFloorCommentMenu(Context context, CommentItemBean commentItemBean,
                                                 SubmitCommentBean submitBean, int commentType, boolean isSubCommentMenu) {
        showCommentMenu(context, commentItemBean, submitBean, commentType, false, true, isSubCommentMenu);
    }

    /**
     * Turns submitReply's result into a Boolean. "未登录" gives false with no toast, since
     * submitReply already prompted login. Success gives true. Other failures toast the server
     * message, or the network text when it is empty, then give false. The callback must not be
     * null.
     */
    public static void submitReplyFromInput(final AppCompatActivity activity, SubmitCommentBean submitBean,
                                            BeanInputContent content, final ResultCallback<Boolean> callback) {
        submitReply(activity, submitBean, content.getInputContentStr(), content.getResources(), new OnResultCallback<String>() {
            @Override
            public void onResult(boolean success, String message) {
                if ("未登录".equals(message)) {
                    callback.onResult(Boolean.FALSE);
                    return;
                }
                if (success) {
                    callback.onResult(Boolean.TRUE);
                } else {
                    ToastHelper.showToastSafely(TextUtils.isEmpty(message) ? activity.getString(R.string.yangxi_netmsg) : message);
                    callback.onResult(Boolean.FALSE);
                }
            }
        });
    }

}
