/*
 * Drives posting a comment from an activity: it highlights "@keyword " mentions while the user
 * types, uploads any local photos, builds a BeanCommunityInputContent and either broadcasts it on
 * LiveDataBus or hands it to CommentInputViewModel to submit. It also fetches battle data and
 * publishing permissions through PublishPostViewModel, reporting each outcome to a Function1
 * callback, with null standing for failure or no data. Both view models live in the activity's
 * ViewModelStore, so other code using the same activity shares their state and LiveData. extraInfo
 * holds the data attached to the post; it changes the game data that submitComment sends and
 * serves as a cache in fetchBattleInfo.
 */
package comment2;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelLazy;

import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wargame.uimodule.main.community.bean.AITank;
import com.qihoo.wargame.uimodule.main.community.bean.BeanBattleInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityInputContent;
import com.qihoo.wargame.uimodule.main.community.bean.BeanMoreExtraInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanOperatePermission;
import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions;
import com.qihoo.wargame.uimodule.main.community.bean.BeanReplyGameData;
import com.qihoo.wargame.uimodule.main.community.bean.BotInfo;
import com.qihoo.wargame.uimodule.main.community.bean.Insert30dayData;
import com.qihoo.wargame.uimodule.main.community.bean.InsertArena;
import com.qihoo.wargame.uimodule.main.community.bean.InsertClan;
import com.qihoo.wargame.uimodule.main.community.bean.InsertVote;
import com.qihoo.wargame.uimodule.main.community.bean.SingleGameData;
import com.qihoo.wargame.uimodule.main.community.bean.SubmitCommunityCommentBean;
import com.qihoo.wg.wotbox.an.R;

import api.ApiError;

import app.comment2.CommentInputViewModel;
import app.listener.ResultCallback;
import app.text.span.MentionHighlighter;
import app.text.span.TextLinkSpan;
import app.ui.LoadingDialogManager;
import app.ui.ToastHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;

import kotlin.collections.MapsKt;
import kotlin.TuplesKt;

import kotlin.Lazy;
import kotlin.Unit;

import network.DataCallback;
import bus.LiveDataBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import publish.PublishPostViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

import watcher.TextWatcherAdapter;

/**
 * Holds no state beyond the activity, the two view model lazies, extraInfo and the mention
 * handlers; the methods are meant to be called from the activity's main thread because they
 * register LiveData observers.
 */
public final class PostCommentEditor {

    /**
     * Used as the LifecycleOwner for the image upload observer and as the host whose loading
     * dialog is dismissed after a battle data request.
     */
    @NotNull
    public AppCompatActivity activity;

    public PostCommentEditor(@NotNull AppCompatActivity activity) {
        this.activity = activity;
        // 以 Activity 为作用域懒加载 ViewModel
        this.commentViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(CommentInputViewModel.class), () -> activity.getViewModelStore(), () -> activity.getDefaultViewModelProviderFactory());
        // Neither lazy resolves until its getter is first called, so building this object does not
        // create either view model.
        this.communityViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(PublishPostViewModel.class), () -> activity.getViewModelStore(), () -> activity.getDefaultViewModelProviderFactory());
    }

    /**
     * Starts as an empty object rather than null, but it is public and nullable, so every reader
     * checks it for null before use.
     */
    @Nullable
    public BeanMoreExtraInfo extraInfo = new BeanMoreExtraInfo();

    @Nullable
    public final BeanMoreExtraInfo getExtraInfo() {
        return this.extraInfo;
    }

    @NotNull
    public final Lazy communityViewModel;

    public final PublishPostViewModel getCommunityViewModel() {
        return (PublishPostViewModel) this.communityViewModel.getValue();
    }

    @NotNull
    public final Lazy commentViewModel;

    public final CommentInputViewModel getCommentViewModel() {
        return (CommentInputViewModel) this.commentViewModel.getValue();
    }

    /**
     * Maps each mention regex to the factory that makes the span for one match; it stays empty
     * until setMentionPattern gets a non-empty keyword, and until then the watcher adds no spans.
     */
    @NotNull
    public Map<Regex, ? extends Function1<? super MatchResult, ?>> mentionHandlers = MapsKt.emptyMap();

    /**
     * A null editText is ignored. Each call adds another watcher, so binding the same field twice
     * makes every edit run the highlight pass twice.
     */
    public final void bindMentionWatcher(@Nullable TIMMentionEditText editText) {
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void onAfterTextChanged(@NotNull Editable editable) {
                    // The map is read on every edit, so a pattern set after binding still applies
                    // to later edits.
                    Iterator<? extends Map.Entry<Regex, ? extends Function1<? super MatchResult, ?>>> it = mentionHandlers.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Regex, ? extends Function1<? super MatchResult, ?>> entry = it.next();
                        MentionHighlighter.highlight(editable, entry.getKey(), false, 0, (Function1) entry.getValue(), 6, null);
                    }
                }

                @Override
                public void beforeTextChanged(@NotNull CharSequence s, int start, int count, int after) {
                    // Strips every TextLinkSpan before the text changes, so each edit starts with
                    // no link spans and onAfterTextChanged adds them back only where a pattern
                    // matches the new text; for example, deleting the space after "@Tom " leaves
                    // "@Tom" unhighlighted.
                    int end = s.length();
                    if (s instanceof Spannable) {
                        Spannable spannable = (Spannable) s;
                        Object[] spans = spannable.getSpans(0, end, TextLinkSpan.class);
                        for (Object span : spans) {
                            spannable.removeSpan(span);
                        }
                    }
                }
            });
        }

    }

    /**
     * Ignores the match itself; each call makes a fresh span with the same blue colour and normal
     * typeface, so no span object is shared between two matches.
     */
    private static final Function1<MatchResult, TextLinkSpan> MENTION_SPAN = it -> new TextLinkSpan("#FF1677FF", Typeface.defaultFromStyle(Typeface.NORMAL), null, 4, null);

    public final void setMentionPattern(@Nullable String keyword) {
        if (!(keyword == null || keyword.length() == 0)) {
            mentionHandlers = MapsKt.mapOf(TuplesKt.to(new Regex("@" + Pattern.quote(keyword) + "\\s"), MENTION_SPAN));
        }
    }

    /**
     * onFinishListener receives null if content could not be built. It is never called when content
     * is null or empty, because uploadAndSubmit returns first.
     */
    public final void submitComment(@Nullable String content,
                                    @Nullable EditPhotoLayout editPhotoLayout,
                                    @Nullable SubmitCommunityCommentBean jsSubmitBean,
                                    @NotNull ResultCallback<JSONObject> onFinishListener) {
        // The content callback runs once content is ready: right away when there are no local
        // images, or later from the image upload observer.
        uploadAndSubmit(content, editPhotoLayout, new Function1<BeanCommunityInputContent, Unit>() {

            public void onContentReady(@Nullable BeanCommunityInputContent beanCommunityInputContent) {
                try {
                    if (beanCommunityInputContent != null) {
                        // When battle data is attached to extraInfo, the reply's game data is
                        // flagged with "1" for the 30 day battle data.
                        if (extraInfo != null && (extraInfo.getBattleData()) != null) {
                            BeanReplyGameData gamedata = beanCommunityInputContent.getGamedata();
                            if (gamedata != null) {
                                gamedata.setBattledata30d("1");
                            }
                        }

                        // The arena id comes from the attached single game; it is null when the
                        // game has no body, and it is written to the game data even then.
                        if (extraInfo != null && (extraInfo.getSingleGameData()) != null) {
                            BeanReplyGameData gamedata = beanCommunityInputContent.getGamedata();
                            if (gamedata != null) {
                                String arenaId = null;
                                SingleGameData singleGameData = extraInfo != null ? extraInfo.getSingleGameData() : null;
                                if (singleGameData != null) {
                                    SingleGameData.Body body = singleGameData.getBody();
                                    if (body != null) {
                                        arenaId = body.getArenaId();
                                    }
                                }
                                gamedata.setArenadata(arenaId);
                            }
                        }

                        // isJsSubmit is compared with true through Intrinsics.areEqual, so a null
                        // value takes the else branch. In the JS path nothing is sent to the
                        // server here: the content is posted on the bus and the listener gets
                        // {"success":"success"}.
                        if (jsSubmitBean != null && Intrinsics.areEqual(jsSubmitBean.isJsSubmit(), true)) {
                            LiveDataBus.INSTANCE.get("event_community_submit_comment_success").post(beanCommunityInputContent);
                            JSONObject result = new JSONObject();
                            result.put("success", "success");
                            onFinishListener.onResult(result);
                        } else {
                            // The view model performs the submission and receives
                            // onFinishListener, so it reports the final result in this path.
                            getCommentViewModel().submitCommentInfo(beanCommunityInputContent, jsSubmitBean, onFinishListener);
                        }
                    } else {
                        // Reached when image upload gives no result list, so the caller learns
                        // that the submission did not happen.
                        onFinishListener.onResult(null);
                    }
                } catch (JSONException e) {
                    // 不包装，原样向上抛出
                    throw PostCommentEditor.<RuntimeException>sneakyThrow(e);
                }
            }

            @Override
            public Unit invoke(BeanCommunityInputContent beanCommunityInputContent) {
                onContentReady(beanCommunityInputContent);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
     * RuntimeException return type only lets callers write "throw", and the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * 上传图片的数据
     */
    public final void uploadAndSubmit(String content,
                                      EditPhotoLayout editPhotoLayout,
                                      Function1<? super BeanCommunityInputContent, Unit> onSuccess) {
        // Empty or null content returns without calling onSuccess, so no submission or callback
        // follows.
        if (content == null || content.length() == 0) {
            return;
        }
        // Removes image list observers tied to the activity, so the observer from an earlier
        // submission does not fire again with this upload's results and submit that comment a
        // second time.
        if (getCommentViewModel().getImageListLiveData().hasObservers()) {
            getCommentViewModel().getImageListLiveData().removeObservers(activity);
        }
        ArrayList<BeanImage> localImage = editPhotoLayout != null ? editPhotoLayout.getLocalImage() : null;
        // With no local images nothing is uploaded, and the content is built at once from the
        // layout's current image ids and image data, both null when the layout is null.
        if (ListUtils.isEmpty(localImage)) {
            SdkLogger.log("PostCommentEditActivity", "uploadImage: 没有需要上传的图片");

            String imageIDs = editPhotoLayout != null ? editPhotoLayout.getImageIDs() : null;
            ArrayList<BeanImage> imageData = editPhotoLayout != null ? editPhotoLayout.getImageData() : null;
            onSuccess.invoke(new BeanCommunityInputContent(new BeanReplyGameData(),
                    content, imageIDs, "", imageData));
        } else {
            SdkLogger.log("PostCommentEditActivity", "upLoadImage: 上传之前图片的集合" + (editPhotoLayout != null ?
                    editPhotoLayout.getImageData() : null));

            // Uploading starts before the observer is attached. The observer stays registered
            // until the next call removes it or the activity's lifecycle ends, so each new value
            // posted to the image list runs onImagesUploaded again.
            if (localImage != null) {
                getCommentViewModel().uploadImagesOneByOne(localImage);
            }
            getCommentViewModel().getImageListLiveData().observe(activity, it -> onImagesUploaded(
                    editPhotoLayout,
                    content,
                    onSuccess,
                    (ArrayList<BeanImage>) it
            ));
        }
    }

    /**
     * Turns the uploaded image list into submission content; a null list is passed on as a null
     * content with no toast.
     */
    private static void onImagesUploaded(EditPhotoLayout layout,
                                         String content,
                                         Function1<? super BeanCommunityInputContent, Unit> onSuccess,
                                         ArrayList<BeanImage> images) {
        SdkLogger.log("PostCommentEditActivity", "upLoadImage: 返回的照片合集是：" + images);
        if (images != null) {
            if (images.size() >= 0) {
                SdkLogger.log("PostCommentEditActivity", "uploadImage: 图片上传成功");

                // The merge runs before getImageData is read below, so the image data placed in
                // the content reflects whatever the merge changed in the layout.
                String imageIDs = layout != null ? layout.mergeUploadedImages(images) : null;
                SdkLogger.log("PostCommentEditActivity", "upLoadImage: 上传之后图片的集合" + (layout != null ? layout.getImageData() : null));

                SdkLogger.log("PostCommentEditActivity", "upLoadImage: 需要上传的图片的id集合是：" + imageIDs);

                SdkLogger.log("PostCommentEditActivity", "uploadImage: 开始发布评论");
                ArrayList<BeanImage> imageData = layout != null ? layout.getImageData() : null;
                onSuccess.invoke(new BeanCommunityInputContent(new BeanReplyGameData(), content, imageIDs, "", imageData));
            } else {
                onSuccess.invoke(null);
                ToastHelper.showToastSafely("图片上传失败");
            }
        } else {
            onSuccess.invoke(null);
        }
    }

    /**
     * 从服务器请求该用户的战斗数据
     */
    public final void fetchBattleInfo(@NotNull LifecycleOwner owner, @NotNull Function1<? super BeanBattleInfo, Unit> onSuccess) {
        // Battle data already attached to extraInfo is returned at once with no network request; a
        // fetched result is not stored in extraInfo by this method.
        BeanMoreExtraInfo info = extraInfo;
        if ((info != null ? info.getBattleData() : null) != null) {
            info = extraInfo;
            BeanBattleInfo battleData = info != null ? info.getBattleData() : null;

            onSuccess.invoke(battleData);
        } else {
            // Clears this owner's earlier observers, so repeated calls leave only the newest
            // callback attached to the battle info state.
            getCommunityViewModel().getBattleInfoState().removeObservers(owner);

            getCommunityViewModel().getBattleInfoState().observe(owner, new DataCallback<BeanBattleInfo>() {
                @Override
                public void onError(int code, @Nullable String message) {
                    super.onError(code, message);
                    LoadingDialogManager.dismissLoading(activity);
                    // A null server message falls back to the generic network message resource.
                    ToastHelper.showToastSafely(message == null ? AppUtils.getString(R.string.yangxi_netmsg) : message);
                    onSuccess.invoke(null);
                }

                @Override
                public void onDataEmpty() {
                    super.onDataEmpty();
                    // Every outcome dismisses the loading dialog and calls onSuccess exactly once,
                    // passing null unless usable data arrived.
                    LoadingDialogManager.dismissLoading(activity);
                    ToastHelper.showToastSafely("暂未获取到战斗数据,先去战斗一场吧");
                    SdkLogger.log("123", "有数据.....onDataEmpty");
                    onSuccess.invoke(null);
                }

                @Override
                public void onFailure(@Nullable ApiError apiError) {
                    super.onFailure(apiError);
                    LoadingDialogManager.dismissLoading(activity);
                    ToastHelper.showToastSafely(AppUtils.getString(R.string.yangxi_netmsg));
                    onSuccess.invoke(null);
                }

                @Override
                public void onSuccess(@Nullable BeanBattleInfo battleInfo) {
                    super.onSuccess(battleInfo);
                    LoadingDialogManager.dismissLoading(activity);
                    if (battleInfo != null) {
                        SdkLogger.log("123", "有数据....." + battleInfo);
                        CharSequence fights = battleInfo.getFights();
                        // Data counts as empty only when all three fields are null or empty:
                        // fights "", winRate null and wn8 "" gives a toast and null, while fights
                        // "12" alone is enough to pass the object on.
                        boolean emptyFight = (fights == null || fights.length() == 0);
                        CharSequence winRate = battleInfo.getWinRate();
                        boolean emptyWin = (winRate == null || winRate.length() == 0);
                        CharSequence wn8 = battleInfo.getWn8();
                        boolean emptyWn8 = (wn8 == null || wn8.length() == 0);

                        if (emptyFight && emptyWin && emptyWn8) {
                            ToastHelper.showToastSafely("暂未获取到战斗数据,先去战斗一场吧");
                            onSuccess.invoke(null);
                        } else {
                            onSuccess.invoke(battleInfo);
                        }

                    } else {
                        onSuccess.invoke(null);
                    }
                }
            });
            // The request is started only after the observer is attached, so its result reaches
            // the new callback.
            getCommunityViewModel().loadBattleDataInfo();
        }
    }

    /**
     * 从服务器请求用户可用的发布权限列表
     */
    public final void loadPermissions(@NotNull LifecycleOwner owner, @NotNull Function1<? super ArrayList<BeanPermissions>, Unit> onSuccess) {
        // The request is started on every call, but an observer is added only when the state has
        // none, so later calls keep delivering results to the first call's owner and onSuccess for
        // as long as that observer stays registered.
        getCommunityViewModel().loadOperatePermission();
        if (!getCommunityViewModel().getOperatePermissionState().hasObservers()) {
            getCommunityViewModel().getOperatePermissionState().observe(owner, new DataCallback<BeanOperatePermission>() {
                @Override
                public void onError(int code, @Nullable String message) {
                    super.onError(code, message);
                    ToastHelper.showToastSafely(message);
                    onSuccess.invoke(null);
                }

                @Override
                public void onDataEmpty() {
                    super.onDataEmpty();
                    ToastHelper.showToastSafely(AppUtils.getString(R.string.yangxi_netmsg));
                    onSuccess.invoke(null);
                }

                @Override
                public void onFailure(@Nullable ApiError apiError) {
                    super.onFailure(apiError);
                    // Falls back to the generic network message when the error or its message is
                    // null.
                    ToastHelper.showToastSafely(apiError == null || apiError.getMessage() == null ? AppUtils.getString(R.string.yangxi_netmsg) : apiError.getMessage());

                    onSuccess.invoke(null);
                }

                @Override
                public void onSuccess(@Nullable BeanOperatePermission data) {
                    super.onSuccess(data);

                    // Builds the list in a fixed order: vote, singleGame, battle, clan, aiTank. An
                    // entry is added only when its enable flag is true, and a null flag counts as
                    // disabled; for example, with only vote and clan enabled the result is
                    // ["vote", "clan"]. With none enabled an empty list is passed on, not null.
                    if (data != null) {
                        ArrayList<BeanPermissions> localPermissions = new ArrayList();

                        InsertVote insertVote = data.getInsertVote();
                        if (insertVote != null ? Intrinsics.areEqual(insertVote.getEnable(), true) : false) {
                            localPermissions.add(new BeanPermissions("vote", insertVote.getDesc(), insertVote.getAtyFlag()));
                        }

                        InsertArena arenaInfo = data.getInsertArena();
                        if (arenaInfo != null ? Intrinsics.areEqual(arenaInfo.getEnable(), true) : false) {
                            localPermissions.add(new BeanPermissions("singleGame", arenaInfo.getDesc(), arenaInfo.getAtyFlag()));
                        }

                        Insert30dayData battleData = data.getInsert30dayData();
                        if (battleData != null ? Intrinsics.areEqual(battleData.getEnable(), true) : false) {
                            localPermissions.add(new BeanPermissions("battle", battleData.getDesc(), battleData.getAtyFlag()));
                        }

                        InsertClan clanInfo = data.getInsertClan();
                        if (clanInfo != null ? Intrinsics.areEqual(clanInfo.getEnable(), true) : false) {
                            localPermissions.add(new BeanPermissions("clan", clanInfo.getDesc(), clanInfo.getAtyFlag()));
                        }

                        // The AI tank entry takes the bot's name in place of a description, null
                        // when there is no bot info, and has no activity flag.
                        AITank iTank = data.getITank();
                        if (iTank != null && iTank.getEnable()) {
                            BotInfo botInfo = iTank.getBotInfo();
                            String botName = botInfo != null ? botInfo.getName() : null;
                            localPermissions.add(new BeanPermissions("aiTank", botName, null));
                        }

                        onSuccess.invoke(localPermissions);
                    } else {
                        onSuccess.invoke(null);
                    }
                }
            });
        }

    }

}
