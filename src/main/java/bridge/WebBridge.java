package bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.qihoo.wargame.uimodule.main.community.bean.BeanDialogMessage;
import com.qihoo.wargame.uimodule.main.community.bean.SingleGameData;
import com.qihoo.wargame.uimodule.main.community.bean.SubmitCommunityCommentBean;
import com.qihoo.wargame.uimodule.main.community.bean.BeanVote;
import com.qihoo.wargame.uimodule.main.community.replay.PostCommentEditActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;

import app.community.CommunityAccountManager;
import app.dialog2.CommonAlertDialog;
import app.dialog2.SelectDialog;
import app.holder2.JsonStringHolder;
import app.holder2.SingleGameHolder;
import app.holder2.VoteHolder;
import app.jump.AppJumper;
import app.listener.ResultCallback;
import app.util2.AppUtils;
import app.util2.GsonUtil;
import app.util2.SdkLogger;
import bus.LiveDataBus;
import certification.CertificationUtils;
import kotlin.Unit;
import login.LoginChecker;

/**
 * The community and device commands of the pages' `wargame` bridge (JavaScriptInject hands them
 * here), and the messages the app itself sends to the open pages. An answer names its command
 * under the bridge's own key, as JavaScriptInject's answers do; answers that come later (a
 * choice in a dialog, a sent reply) go to the page through the callback given.
 */
public final class WebBridge {

    private static final String TAG = "WebBridge";

    public static final WebBridge INSTANCE = new WebBridge();
    /** The name JavaScriptInject uses for the same bridge. */
    public static final WebBridge WebBridgeInstance = INSTANCE;

    private static final String BIZ_OPENEDITORFORUM = "openEditorForum";
    private static final String BIZ_OPENSELECT = "openSelect";
    private static final String BIZ_OPENMODAL = "openModal";
    private static final String BIZ_GETDEVICECONFIGURE = "getDeviceConfigure";
    private static final String BIZ_OPENINPUTVIEWFORUM = "openInputViewForum";
    private static final String BIZ_PUSHMESSAGE = "pushMessage";

    private static final String RETURN_OK = "OK";
    private static final String RETURN_DATA_ERROR = "DATA ERROR";

    private static final long DEFAULT_VIBRATE_MILLIS = 50L;

    private WebBridge() {
    }

    /**
     * Runs a bridge command for the app itself and sends its answer to the open pages, as if they
     * had asked. Only commands that need no data from the page can be run this way.
     */
    public static String invokeMethod(String bizName, Activity activity) {
        String result = "";
        if (BIZ_GETDEVICECONFIGURE.equals(bizName)) {
            result = INSTANCE.getDeviceConfigure(bizName, activity);
        }
        if (!TextUtils.isEmpty(result)) {
            EventBus.getDefault().post(new JsonStringHolder(result));
        }
        return result;
    }

    /** The message form the open pages receive (the answer of pushMessage), for the app's own messages. */
    public static String dispatchMessage(JSONObject message) {
        return INSTANCE.buildResult(BIZ_PUSHMESSAGE, message);
    }

    public String buildResult(String bizName, JSONObject data) {
        return result(bizName, 0, "", data);
    }

    private String result(String bizName, int errNo, String errMsg, JSONObject data) {
        try {
            JSONObject json = new JSONObject();
            json.put("", bizName);
            json.put("errno", errNo);
            json.put("errmsg", errMsg);
            if (data != null) {
                json.put("data", data);
            }
            return json.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /** The publish screen's result (the post made), answered to the page that opened it. */
    public String toJson(JSONObject data) {
        return buildResult(BIZ_OPENEDITORFORUM, data);
    }

    /** A page's message to every open page. */
    public String pushMessage(JSONObject data) {
        return dispatchMessage(data);
    }

    /** Opens the publish screen, in the circle the page names; a guest signs in first. */
    public String openEditorForum(JSONObject data, final FragmentActivity activity) {
        if (activity == null) {
            return RETURN_DATA_ERROR;
        }
        final String classify = data == null ? "" : data.optString("classify");
        final String name = data == null ? "" : data.optString("name");
        final String id = data == null ? "" : data.optString("id");
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!LoginChecker.isLoggedIn()) {
                    AppJumper.startSimCardLogin(activity);
                    return;
                }
                CertificationUtils.INSTANCE.checkCertification(activity, (certified, message) -> {
                    if (certified) {
                        AppJumper.openPublishPost(activity, classify, name, id);
                    }
                    return Unit.INSTANCE;
                });
            }
        });
        return RETURN_OK;
    }

    /** The community account the app holds (its token, user id and name); errno -1 when there is none. */
    public String getCommunityToken(String bizName) {
        String token = CommunityAccountManager.INSTANCE.getCommunityToken();
        if (TextUtils.isEmpty(token)) {
            return result(bizName, -1, "no token", null);
        }
        try {
            return buildResult(bizName, new JSONObject(GsonUtil.toJsonString(CommunityAccountManager.INSTANCE.loadAccount())));
        } catch (Exception e) {
            return result(bizName, -1, e.toString(), null);
        }
    }

    /** A game record picked on the record page goes to the publish screen. */
    public String pushForumRecord(JSONObject data) {
        SingleGameData record = data == null ? null : GsonUtil.fromJson(data.toString(), SingleGameData.class);
        if (record == null || record.getBody() == null) {
            return RETURN_DATA_ERROR;
        }
        EventBus.getDefault().post(new SingleGameHolder(record));
        return RETURN_OK;
    }

    /** A vote made on the vote form goes to the publish screen. */
    public String pushForumVote(JSONObject data) {
        BeanVote vote = data == null ? null : GsonUtil.fromJson(data.toString(), BeanVote.class);
        if (vote == null || vote.getBody() == null) {
            return RETURN_DATA_ERROR;
        }
        EventBus.getDefault().post(new VoteHolder(vote));
        return RETURN_OK;
    }

    public String editAvatarForum(final FragmentActivity activity) {
        if (activity == null) {
            return RETURN_DATA_ERROR;
        }
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppJumper.openAvatarEdit(activity);
            }
        });
        return RETURN_OK;
    }

    /** Vibrates for the page's "duration" in milliseconds (a short buzz without one). */
    public String vibrate(Activity activity, JSONObject data) {
        if (activity == null) {
            return RETURN_DATA_ERROR;
        }
        long millis = data == null ? DEFAULT_VIBRATE_MILLIS : data.optLong("duration", DEFAULT_VIBRATE_MILLIS);
        if (millis <= 0) {
            return RETURN_DATA_ERROR;
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return RETURN_DATA_ERROR;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(millis);
        }
        return RETURN_OK;
    }

    /**
     * A bottom list of the page's choices ("list" of {text, textColor, bgColor, disabled}, under
     * "title"); the chosen text is answered as {"text": …}.
     */
    public String openSelect(final FragmentActivity activity, JSONObject data, final ResultCallback<String> callback) {
        if (activity == null || data == null || data.optJSONArray("list") == null) {
            return RETURN_DATA_ERROR;
        }
        final ArrayList<BeanDialogMessage> items = GsonUtil.toList(data.optJSONArray("list").toString(), BeanDialogMessage.class);
        if (items == null || items.isEmpty()) {
            return RETURN_DATA_ERROR;
        }
        final String title = data.optString("title");
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                SelectDialog dialog = new SelectDialog(activity);
                dialog.setTitleText(title);
                dialog.setMessageItems(items, new ResultCallback<String>() {
                    @Override
                    public void onResult(String text) {
                        callback.onResult(answer(BIZ_OPENSELECT, "text", text));
                    }
                });
                dialog.show();
            }
        });
        return RETURN_OK;
    }

    /**
     * A dialog with the page's "content" and its "confirm" and "cancel" buttons (each {text,
     * textColor, bgColor}; without "cancel" only one button); the tap is answered as
     * {"confirm": true|false}.
     */
    public String openModal(final FragmentActivity activity, JSONObject data, final ResultCallback<String> callback) {
        if (activity == null || data == null) {
            return RETURN_DATA_ERROR;
        }
        final String content = data.optString("content");
        final BeanDialogMessage confirm = button(data, "confirm");
        final BeanDialogMessage cancel = button(data, "cancel");
        if (TextUtils.isEmpty(content) || confirm == null) {
            return RETURN_DATA_ERROR;
        }
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                final CommonAlertDialog dialog = new CommonAlertDialog(activity);
                dialog.setMessage(content);
                dialog.setOkButtonStyled(confirm.getText(), confirm.getTextColor(), confirm.getBgColor(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.onResult(answer(BIZ_OPENMODAL, "confirm", true));
                    }
                });
                if (cancel != null) {
                    dialog.setCancelButtonStyled(cancel.getText(), cancel.getTextColor(), cancel.getBgColor(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            callback.onResult(answer(BIZ_OPENMODAL, "confirm", false));
                        }
                    });
                }
                dialog.show();
            }
        });
        return RETURN_OK;
    }

    private static BeanDialogMessage button(JSONObject data, String key) {
        JSONObject json = data.optJSONObject(key);
        return json == null ? null : GsonUtil.fromJson(json.toString(), BeanDialogMessage.class);
    }

    private String answer(String bizName, String key, Object value) {
        try {
            return buildResult(bizName, new JSONObject().put(key, value));
        } catch (Exception e) {
            return "";
        }
    }

    /** The page's layout needs: the status bar's height, in the page's (CSS) pixels. */
    public String getDeviceConfigure(String bizName, Activity activity) {
        if (activity == null) {
            return result(bizName, -1, RETURN_DATA_ERROR, null);
        }
        try {
            float density = activity.getResources().getDisplayMetrics().density;
            JSONObject data = new JSONObject();
            data.put("statusBarHeight", Math.round(AppUtils.statusBarHeight(activity) / density));
            return buildResult(bizName, data);
        } catch (Exception e) {
            return result(bizName, -1, e.toString(), null);
        }
    }

    /**
     * Opens the reply box of a community post ("placeholder", "max", "min", and whom the reply
     * answers: commentUserId, commentPostId, replyId, isComment, id, isJsSubmit). When the reply
     * is sent, the page is answered: with the reply itself when the page posts it (isJsSubmit),
     * else with no data once the server took it.
     */
    public String openInputViewForum(final FragmentActivity activity, JSONObject data, final ResultCallback<String> callback) {
        if (activity == null || data == null) {
            return RETURN_DATA_ERROR;
        }
        final SubmitCommunityCommentBean bean = GsonUtil.fromJson(data.toString(), SubmitCommunityCommentBean.class);
        if (bean == null) {
            return RETURN_DATA_ERROR;
        }
        final String placeholder = data.optString("placeholder");
        final int maxLen = data.optInt("max");
        final int minLen = data.optInt("min");
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!LoginChecker.isLoggedIn()) {
                    AppJumper.startSimCardLogin(activity);
                    return;
                }
                CertificationUtils.INSTANCE.checkCertification(activity, (certified, message) -> {
                    if (certified && !activity.isFinishing()) {
                        awaitReply(activity, callback);
                        PostCommentEditActivity.Companion.startEditActivity(activity, PostCommentEditActivity.class, placeholder, maxLen, minLen, bean);
                    }
                    return Unit.INSTANCE;
                });
            }
        });
        return RETURN_OK;
    }

    /** Answers the page once, on the next reply sent; a value the channel held before is skipped. */
    private void awaitReply(FragmentActivity activity, final ResultCallback<String> callback) {
        final LiveDataBus.Channel<Object> channel = LiveDataBus.INSTANCE.get("event_community_submit_comment_success");
        final boolean[] attaching = {true};
        channel.observe(activity, new Observer<Object>() {
            @Override
            public void onChanged(Object reply) {
                if (attaching[0]) {
                    return;
                }
                channel.removeObserver(this);
                JSONObject json = null;
                if (reply != null) {
                    try {
                        json = new JSONObject(GsonUtil.toJsonString(reply));
                    } catch (Exception e) {
                        SdkLogger.logDebug(TAG, "reply: " + e);
                    }
                }
                callback.onResult(buildResult(BIZ_OPENINPUTVIEWFORUM, json));
            }
        });
        attaching[0] = false;
    }

    /** Plays the page's video full screen ("videoUrl", "coverUrl", "title"). */
    public String jumpToVideoPlayer(final FragmentActivity activity, JSONObject data) {
        if (activity == null || data == null) {
            return RETURN_DATA_ERROR;
        }
        final String videoUrl = data.optString("videoUrl");
        if (TextUtils.isEmpty(videoUrl)) {
            return RETURN_DATA_ERROR;
        }
        final String coverUrl = data.optString("coverUrl");
        final String title = data.optString("title");
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppJumper.openFullScreenVideo(activity, videoUrl, coverUrl, title);
            }
        });
        return RETURN_OK;
    }
}
