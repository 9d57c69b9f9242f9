/*
 * Drives a post-editing screen: it pulls the content, title, photo and extra-info views out of the
 * binding, and it obtains PublishPostViewModel lazily from the activity's store. Tapping an item
 * in the permission list either loads battle or clan data or opens a web page for votes and single
 * games. Loaded battle or clan data is written into moreExtraInfo, shown as a card by
 * showMoreInfoView, and followed by a delayed scroll to the bottom. Text watchers enable the
 * confirm view and rebuild highlight spans from mentionStyles, which updateMentionSpans replaces.
 * publish submits through the view model and delivers only results that arrive after the submit.
 */
package publish;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wargame.uimodule.main.community.bean.BeanBattleInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanClanInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanMoreExtraInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions;
import com.qihoo.wargame.uimodule.main.community.bean.BeanVote;
import com.qihoo.wargame.uimodule.main.community.bean.SingleGameData;
import com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView;
import com.qihoo.wargame.uimodule.main.community.view.PublishBattleDataView;
import com.qihoo.wargame.uimodule.main.community.view.PublishClanDataView;
import com.qihoo.wargame.uimodule.main.community.view.PublishSingleGameView;
import com.qihoo.wargame.uimodule.main.community.view.PublishVoteView;
import com.qihoo.wargame.view.CornerRelativeLayout;
import com.qihoo.wg.wotbox.an.R;

import kotlin.Lazy;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

import app.ui.DialogHelper;
import app.ui.LoadingDialogManager;
import app.ui.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.databinding.AbstractPostEditBinding;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import app.util2.AppUtils;
import app.util2.SdkLogger;

import upload.ApiUrls;

import app.jump.AppJumper;
import app.comment2.MediaPickerHelper;
import app.text.span.MentionHighlighter;
import app.text.span.TextLinkSpan;
import app.indicator.ActivityNavigator;
import app.dialog2.CommonAlertDialog;
import app.listener.ResultCallback;

import permission.PermissionListHelper;

import network.DataCallback;

import api.ApiError;

import watcher.TextWatcherAdapter;

import com.effective.android.panel.PanelSwitchHelper;

import android.graphics.Typeface;
import kotlin.jvm.internal.Lambda;
import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.functions.Function0;
import androidx.lifecycle.ViewModelStore;
import android.text.TextUtils;
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;

/**
 * Handles the logic for publishing a post.
 */
public final class PublishController {

    /**
     * The activity is used as lifecycle owner for the publish result, host for dialogs and toasts,
     * and context for the extra-info views.
     */
    @NotNull
    public AppCompatActivity activity;

    /**
     * Every use checks this binding for null. With a null binding the view fields stay null and
     * most methods return without doing anything.
     */
    @Nullable
    public AbstractPostEditBinding binding;

    @Nullable
    public TIMMentionEditText contentEdit;

    @Nullable
    public TIMMentionEditText titleEdit;

    @Nullable
    public EditPhotoLayout photoLayout;

    public int titleMaxLength = 40;

    /**
     * Minimum content length, after whitespace handling, at which the confirm view is enabled.
     * With 1, any non-blank text enables it.
     */
    public int minContentLength = 1;

    /**
     * Nothing is created until getViewModel is first called. The instance then lives in the
     * activity's ViewModelStore, so every lookup of this class for the same activity gets the same
     * instance.
     */
    @NotNull
    public final Lazy viewModel;

    /**
     * Holds the extra attached to the post. showMoreInfoView replaces it, even with null, and the
     * delete handlers blank its type but keep its data. loadBattleInfo and loadClanInfo answer
     * from the data cached here.
     */
    @Nullable
    public BeanMoreExtraInfo moreExtraInfo = new BeanMoreExtraInfo();


    /**
     * Maps each pattern to a factory for the span placed on its matches. Every content edit
     * reapplies all entries, so replacing the map affects the next edit.
     */
    @NotNull
    public Map<Regex, ? extends Function1<? super MatchResult, ? extends Object>> mentionStyles;
    @NotNull
    public final Map<Regex, String> defaultMentionStyles;

    public PublishController(@NotNull AppCompatActivity activity, @Nullable AbstractPostEditBinding binding) {
        this.activity = activity;
        this.binding = binding;
        // This pattern needs at least one non-# character between two # signs. Example: "#tank#"
        // matches, but "##" does not.
        this.mentionStyles = MapsKt.mapOf(TuplesKt.to(new Regex("#[^#]+#"), TopicStyleProvider.INSTANCE));
        this.defaultMentionStyles = MapsKt.mapOf(TuplesKt.to(new Regex("@坦克老铁\\s"), "#FF3193FF"),
                TuplesKt.to(new Regex("#[^#]+#"), "#FF1677FF"));
        AbstractPostEditBinding postBinding = this.binding;
        this.contentEdit = postBinding != null ? postBinding.commentDoingEdit : null;
        EditPhotoLayout layout;
        if (postBinding != null) {
            layout = postBinding.editPhotoLayout;
        } else {
            layout = null;
        }
        this.photoLayout = layout;
        if (layout != null) {
            // The photo layout is configured here, once, before any images are added.
            layout.setVerticalItemDecoration(false);
        }
        AbstractPostEditBinding titleBinding = this.binding;
        this.titleEdit = titleBinding != null ? titleBinding.postEditTitle : null;
        AppCompatActivity owner = this.activity;
        DefaultViewModelFactoryProvider factoryProvider = new DefaultViewModelFactoryProvider(owner);
        // The activity's own store and default factory are passed as providers, so they are only
        // read when the lazy value is first requested.
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(PublishPostViewModel.class),
                new ViewModelStoreProvider(owner), factoryProvider);
    }

    @Nullable
    public final BeanMoreExtraInfo getMoreExtraInfo() {
        return this.moreExtraInfo;
    }

    public final PublishPostViewModel getViewModel() {
        return (PublishPostViewModel) this.viewModel.getValue();
    }

    /**
     * The 600 ms delay lets views added just before, such as a new extra card, be laid out before
     * their bottom edge is measured.
     */
    public final void scrollToBottomDelayed() {
        AppUtils.getMainHandler().postDelayed(() -> scrollToBottom(this), 600L);
    }

    /**
     * After jumping to the bottom, it scrolls by the gap between the last child's bottom and the
     * visible bottom edge. Example: bottom 2000, scrollY 800, height 1000 gives a scroll of 200.
     * Without children, the bottom padding stands in for the child's bottom.
     */
    public static final void scrollToBottom(PublishController controller) {
        AbstractPostEditBinding postBinding = controller.binding;
        if (postBinding != null) {
            AutoHidePanelScrollView scrollView = postBinding.scrollViewContent;
            if (scrollView != null) {
                scrollView.fullScroll(View.FOCUS_DOWN);
                View lastChild = scrollView.getChildAt(scrollView.getChildCount() - 1);
                scrollView.smoothScrollBy(0,
                        (lastChild != null ? lastChild.getBottom() : scrollView.getPaddingBottom() + 0)
                        - (scrollView.getScrollY() + scrollView.getHeight()));
            }
        }
    }

    /**
     * The dialog is dismissed before the activity finishes, so it is not left attached to a
     * finishing window.
     */
    public static final void confirmExit(PublishController controller, CommonAlertDialog dialog, View it) {
        DialogHelper.dismissSafely(controller.activity, dialog);
        controller.activity.finish();
    }

    /**
     * The screen closes at once only when content and title are empty, the photo layout exists
     * with zero images, and the extra container has no children. Any other state asks for
     * confirmation. A null edit field counts as non-empty, because String.valueOf(null) gives
     * "null", whose length is 4.
     */
    public final void onBackPressed() {
        AbstractPostEditBinding postBinding = this.binding;
        ViewGroup container;
        int moreInfoCount;
        if (postBinding != null && (container = postBinding.moreLayout) != null) {
            moreInfoCount = container.getChildCount();
        } else {
            moreInfoCount = 0;
        }
        EditText content = this.contentEdit;
        if (String.valueOf(content != null ? content.getText() : null).length() == 0) {
            EditPhotoLayout layout = this.photoLayout;
            ArrayList<BeanImage> imageData;
            boolean emptyPhoto = layout != null && (imageData = layout.getImageData()) != null && imageData.size() == 0;
            if (emptyPhoto && moreInfoCount == 0) {
                EditText title = this.titleEdit;
                if (String.valueOf(title != null ? title.getText() : null).length() == 0) {
                    this.activity.finish();
                    return;
                }
            }
        }
        CommonAlertDialog dialog = new CommonAlertDialog(this.activity);
        dialog.setMessage("确认退出当前编辑");
        // The cancel slot finishes the activity, while the ok slot only closes the dialog.
        dialog.setCancelButton("确认", view -> confirmExit(this, dialog, view));
        dialog.setOkButton("取消", view -> dismissExitDialog(this, dialog, view));
        DialogHelper.showSafely(this.activity, dialog);
    }

    public static final void dismissExitDialog(PublishController controller, CommonAlertDialog dialog, View it) {
        DialogHelper.dismissSafely(controller.activity, dialog);
    }

    /**
     * Submits on every call. Each call replaces the result observer, which is tied to the activity
     * lifecycle and skips the value an earlier call left.
     */
    public final void publish(@NotNull String titleStr, @NotNull String contentStr, @NotNull ArrayList<String> imageIds,
            @Nullable BeanMoreExtraInfo extraInfo, @NotNull Function1<? super JSONObject, Unit> onSuccess) {
        // The submit is issued before the observer is replaced, and removeObservers drops every
        // observer the activity holds on this state, including those from earlier publish calls.
        this.getViewModel().submitPublishInfo(titleStr, contentStr, imageIds, extraInfo);
        // A one-element array serves as a mutable flag the lambda can read after this method has
        // returned.
        final boolean[] submitted = {false};
        this.getViewModel().getPublishResultState().removeObservers(this.activity);
        this.getViewModel().getPublishResultState().observe(this.activity, data -> {
            if (submitted[0]) {
                invokeSuccess(onSuccess, data);
            }
        });
        // The flag is raised only after observe returns. A stale value delivered during
        // registration sees false and is skipped, while later values reach onSuccess.
        submitted[0] = true;
    }

    public static final void invokeSuccess(Function1 onSuccess, JSONObject data) {
        onSuccess.invoke(data);
    }

    /**
     * When battle data is already cached in moreExtraInfo, it is returned at once without a load.
     * Otherwise a load is started, and an observer is added only if the state has no value yet. If
     * a value is already present, this call's onSuccess is not invoked from here.
     */
    public final void loadBattleInfo(@NotNull LifecycleOwner owner, @NotNull Function1<? super BeanBattleInfo, Unit> onSuccess) {
        BeanMoreExtraInfo info = this.moreExtraInfo;
        if ((info != null ? info.getBattleData() : null) != null) {
            BeanMoreExtraInfo current = this.moreExtraInfo;
            onSuccess.invoke(current != null ? current.getBattleData() : null);
            return;
        }
        this.getViewModel().loadBattleDataInfo();
        if (this.getViewModel().getBattleInfoState().getValue() == null) {
            this.getViewModel().getBattleInfoState().observe(owner, new DataCallback<BeanBattleInfo>() {
                @Override
                public void onError(int code, @Nullable String message) {
                    super.onError(code, message);
                    // Each branch dismisses the loading dialog before handing data or null to
                    // onSuccess.
                    LoadingDialogManager.dismissLoading(PublishController.this.activity);
                    // A null message falls back to the network-message resource, so the toast
                    // always has text.
                    ToastHelper.showToastSafely(message == null ? AppUtils.getStringRes(R.string.yangxi_netmsg) : message);
                    onSuccess.invoke(null);
                }

                @Override
                public void onEmpty() {
                    super.onEmpty();
                    LoadingDialogManager.dismissLoading(PublishController.this.activity);
                    ToastHelper.showToastSafely("暂未获取到战斗数据,先去战斗一场吧");
                    SdkLogger.logDebug("123", "有数据.....onDataEmpty");
                    onSuccess.invoke(null);
                }

                @Override
                public void onFailure(@Nullable ApiError error) {
                    super.onFailure(error);
                    LoadingDialogManager.dismissLoading(PublishController.this.activity);
                    ToastHelper.showToastSafely(AppUtils.getStringRes(R.string.yangxi_netmsg));
                    onSuccess.invoke(null);
                }

                @Override
                public void onSuccess(@Nullable BeanBattleInfo data) {
                    super.onSuccess(data);
                    LoadingDialogManager.dismissLoading(PublishController.this.activity);
                    if (data != null) {
                        SdkLogger.logDebug("123", "有数据....." + data);
                        // Without fights, win rate and WN8 there is nothing worth attaching
                        CharSequence fights = data.getFights();
                        // The card is refused only when all three fields are null or empty.
                        // Example: fights "" and win rate "" with WN8 "1200" still passes the data
                        // on.
                        if (fights == null || fights.length() == 0) {
                            CharSequence winRate = data.getWinRate();
                            if (winRate == null || winRate.length() == 0) {
                                CharSequence wn8 = data.getWn8();
                                if (wn8 == null || wn8.length() == 0) {
                                    ToastHelper.showToastSafely("暂未获取到战斗数据,先去战斗一场吧");
                                    onSuccess.invoke(null);
                                    return;
                                }
                            }
                        }
                        onSuccess.invoke(data);
                    } else {
                        // A null payload is logged and reported as null, without any toast.
                        SdkLogger.logDebug("123", "没有数据.data==null...." + data);
                        onSuccess.invoke(null);
                    }
                }
            });
        }
    }

    /**
     * Follows the same cache-then-observe pattern as loadBattleInfo. Unlike there, a non-null
     * result is passed on without checking its fields.
     */
    public final void loadClanInfo(@NotNull LifecycleOwner owner, @NotNull Function1<? super BeanClanInfo, Unit> onSuccess) {
        BeanMoreExtraInfo info = this.moreExtraInfo;
        if ((info != null ? info.getClanInfoData() : null) != null) {
            BeanMoreExtraInfo current = this.moreExtraInfo;
            onSuccess.invoke(current != null ? current.getClanInfoData() : null);
            return;
        }
        this.getViewModel().loadClanDataInfo();
        if (this.getViewModel().getClanInfoState().getValue() == null) {
            this.getViewModel().getClanInfoState().observe(owner, new DataCallback<BeanClanInfo>() {
                @Override
                public void onError(int code, @Nullable String message) {
                    super.onError(code, message);
                    LoadingDialogManager.dismissLoading(PublishController.this.activity);
                    // The message is toasted as given here, with no fallback text.
                    ToastHelper.showToastSafely(message);
                    onSuccess.invoke(null);
                }

                @Override
                public void onEmpty() {
                    super.onEmpty();
                    LoadingDialogManager.dismissLoading(PublishController.this.activity);
                    ToastHelper.showToastSafely(AppUtils.getStringRes(R.string.yangxi_netmsg));
                    onSuccess.invoke(null);
                }

                @Override
                public void onFailure(@Nullable ApiError error) {
                    super.onFailure(error);
                    LoadingDialogManager.dismissLoading(PublishController.this.activity);
                    String message;
                    if (error == null || (message = error.getMessage()) == null) {
                        message = AppUtils.getStringRes(R.string.yangxi_netmsg);
                    }
                    ToastHelper.showToastSafely(message);
                    onSuccess.invoke(null);
                }

                @Override
                public void onSuccess(@Nullable BeanClanInfo data) {
                    super.onSuccess(data);
                    LoadingDialogManager.dismissLoading(PublishController.this.activity);
                    if (data != null) {
                        onSuccess.invoke(data);
                    } else {
                        onSuccess.invoke(null);
                    }
                }
            });
        }
    }

    /**
     * Nothing is cached here, so every call starts a new load. An observer is added only while the
     * state still has no value.
     */
    public final void loadPermissions(@NotNull LifecycleOwner owner,
            @NotNull Function1<? super ArrayList<BeanPermissions>, Unit> onSuccess) {
        this.getViewModel().loadOperatePermission();
        if (this.getViewModel().getOperatePermissionState().getValue() == null) {
            this.getViewModel().getOperatePermissionState().observe(owner, new PublishController$PermissionLoadCallback(onSuccess));
        }
    }

    /**
     * Each call adds three new watchers without removing earlier ones. Two go on the content field
     * and one on the title.
     */
    public final void bindTextWatchers(@Nullable TextView confirmView) {
        // This shared holder lets beforeTextChanged record the old text and afterTextChanged
        // compare against it.
        Ref.ObjectRef<String> previousText = new Ref.ObjectRef<>();
        previousText.element = "";
        TextView content = this.contentEdit;
        if (content != null) {
            // The mention watcher is added first, so it runs before the highlighting watcher on
            // each edit.
            content.addTextChangedListener(new MentionSyncWatcher(previousText, confirmView, this));
        }
        TextView highlightedContent = this.contentEdit;
        if (highlightedContent != null) {
            highlightedContent.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void onAfterTextChanged(@NotNull Editable s) {
                    // Every pattern in the current mentionStyles is applied to the whole text
                    // after each change.
                    for (Map.Entry entry : PublishController.this.mentionStyles.entrySet()) {
                        MentionHighlighter.applyPattern(s, (Regex) entry.getKey(), false, 0, (Function1) entry.getValue(), 6, null);
                    }
                }

                @Override
                public void beforeTextChanged(@NotNull CharSequence s, int start, int count, int after) {
                    // All link spans are stripped before each change and rebuilt afterwards.
                    // Otherwise old spans would stay on text that no longer matches.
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
        AbstractPostEditBinding postBinding = this.binding;
        if (postBinding != null) {
            TextView titleView = postBinding.postEditTitle;
            if (titleView != null) {
                titleView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(@NotNull CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(@NotNull CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(@NotNull Editable s) {
                        // The counter shows the current title length through a format resource.
                        // Example: a five-character title passes "5" to the format.
                        int len = s.length();
                        String format = PublishController.this.activity.getString(R.string.publish_title_number);
                        String str = String.format(format, Arrays.copyOf(new Object[]{String.valueOf(len)}, 1));
                        AbstractPostEditBinding currentBinding = PublishController.this.binding;
                        TextView numberView;
                        if (currentBinding != null) {
                            numberView = currentBinding.titleCountText;
                        } else {
                            numberView = null;
                        }
                        if (numberView != null) {
                            numberView.setText(ActivityNavigator.styleText(str, 0, 1, null));
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the container and, depending on the extra's type, builds at most one card. An
     * unknown, empty or null type leaves the container empty. onFinishListener is called with TRUE
     * whenever the container exists, and is never called when the binding or container is missing.
     */
    public final void showMoreInfoView(@Nullable BeanMoreExtraInfo extraInfo, @NotNull ResultCallback<Boolean> onFinishListener) {
        AbstractPostEditBinding postBinding = this.binding;
        if (postBinding != null) {
            CornerRelativeLayout container = postBinding.moreLayout;
            if (container != null) {
                // The controller's extra info is replaced even when the argument is null, so later
                // reads see the new value.
                this.moreExtraInfo = extraInfo;
                container.removeAllViews();
                String moreInfoType;
                if (extraInfo != null) {
                    moreInfoType = extraInfo.getMoreInfoType();
                } else {
                    moreInfoType = null;
                }
                if (moreInfoType != null) {
                    switch (moreInfoType) {
                        case "battle": {
                            PublishBattleDataView view = new PublishBattleDataView(this.activity);
                            // Deleting the card blanks the type but keeps the battle data, then
                            // empties the container. That lets onBackPressed see no children and
                            // lets a later load reuse the cache.
                            view.bindData(extraInfo.getBattleData(), () -> {
                                BeanMoreExtraInfo info = PublishController.this.getMoreExtraInfo();
                                if (info != null) {
                                    info.setMoreInfoType("");
                                }
                                container.removeAllViews();
                                return Unit.INSTANCE;
                            });
                            container.addView(view);
                            break;
                        }
                        case "clan": {
                            PublishClanDataView view = new PublishClanDataView(this.activity);
                            view.bindData(extraInfo.getClanInfoData(), () -> {
                                BeanMoreExtraInfo info = PublishController.this.getMoreExtraInfo();
                                if (info != null) {
                                    info.setMoreInfoType("");
                                }
                                container.removeAllViews();
                                return Unit.INSTANCE;
                            });
                            container.addView(view);
                            break;
                        }
                        case "vote": {
                            PublishVoteView view = new PublishVoteView(this.activity);
                            BeanVote voteInfoData = extraInfo.getVoteInfoData();
                            // A missing vote object passes a null body to the view.
                            view.setData(voteInfoData != null ? voteInfoData.getBody() : null);
                            container.addView(view);
                            view.setListener(new PublishVoteView.DeleteListener() {
                                @Override
                                public void onDelete() {
                                    BeanMoreExtraInfo info = PublishController.this.getMoreExtraInfo();
                                    if (info != null) {
                                        info.setMoreInfoType("");
                                    }
                                    container.removeAllViews();
                                }
                            });
                            break;
                        }
                        case "singleGame": {
                            PublishSingleGameView view = new PublishSingleGameView(this.activity);
                            SingleGameData singleGameData = extraInfo.getSingleGameData();
                            // A missing single-game object passes a null body to the view.
                            view.setData(singleGameData != null ? singleGameData.getBody() : null);
                            container.addView(view);
                            view.setListener(new PublishSingleGameView.OnDeleteListener() {
                                @Override
                                public void onDelete() {
                                    BeanMoreExtraInfo info = PublishController.this.getMoreExtraInfo();
                                    if (info != null) {
                                        info.setMoreInfoType("");
                                    }
                                    container.removeAllViews();
                                }
                            });
                            break;
                        }
                        default:
                            break;
                    }
                }
                // The result is TRUE whatever type was shown, including when nothing was added.
                onFinishListener.onResult(Boolean.TRUE);
            }
        }
    }

    /**
     * Highlights topics and, when a name is given, mentions of that name.
     */
    public final void updateMentionSpans(@Nullable String name) {
        // The name goes into the regex escaped, so regex metacharacters in it match literally. For
        // example, "Tom" gives "@Tom\s", which matches "@Tom " but not "@Tom" at the end of the
        // text.
        if (name != null && name.length() != 0) {
            // The topic pattern is kept in both branches. The mention pattern is added only for a
            // non-empty name.
            this.mentionStyles = MapsKt.mapOf(
                    TuplesKt.to(new Regex("#[^#]+#"), MentionStyleProvider.INSTANCE),
                    TuplesKt.to(new Regex("@" + Regex.Companion.escape(name) + "\\s"), AtStyleProvider.INSTANCE));
        } else {
            this.mentionStyles = MapsKt.mapOf(TuplesKt.to(new Regex("#[^#]+#"), DefaultStyleProvider.INSTANCE));
        }
    }

    /**
     * Binds the list through a shared helper instance and routes taps by type. Battle and clan
     * taps load data and then show a card through their callbacks. Vote and single-game taps open
     * a web page. Null items and other types do nothing.
     */
    public final void bindPermissionList(@NotNull LifecycleOwner owner, @Nullable ArrayList<BeanPermissions> list,
            @Nullable RecyclerView view, @Nullable ResultCallback<Boolean> onFinishListener) {
        PermissionListHelper helper = PermissionListHelper.INSTANCE;
        helper.bindList(this.activity, view, list);
        helper.setOnItemClickListener(new PermissionListHelper.OnItemClickListener() {
            @Override
            public void onItemClick(@Nullable BeanPermissions permissions, int position) {
                String type;
                if (permissions != null) {
                    type = permissions.getType();
                } else {
                    type = null;
                }
                if (type != null) {
                    switch (type) {
                        case "battle": {
                            PublishController controller = PublishController.this;
                            controller.loadBattleInfo(owner, new BattleDataCallback(controller, permissions, onFinishListener));
                            break;
                        }
                        case "clan": {
                            PublishController controller = PublishController.this;
                            controller.loadClanInfo(owner, new ClanDataCallback(controller, permissions, onFinishListener));
                            break;
                        }
                        case "vote": {
                            String url = ApiUrls.COMMUNITY_VOTEFORM;
                            // Every "XXX" in the URL is removed before opening.
                            String target = StringsKt.replace(url, "XXX", "", false);
                            AppJumper.openWebLink(PublishController.this.activity, target);
                            break;
                        }
                        case "singleGame": {
                            String url = ApiUrls.COMMUNITY_SINGLE_GAME;
                            // For single games, the URL is also passed through formatUrl after the
                            // "XXX" removal.
                            String target = AppUtils.formatUrl(StringsKt.replace(url, "XXX", "", false));
                            AppJumper.openWebLink(PublishController.this.activity, target);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });
    }

    public final void pickImages(@Nullable PanelSwitchHelper panelManager, @Nullable ResultCallback<Boolean> onFinishListener) {
        // The picker result arrives in this callback, which is where images are added and the
        // listener is notified.
        MediaPickerHelper.instance.showSelectPhotoDialog(this.activity, panelManager, new Function1<ArrayList<LocalMedia>, Unit>() {
            @Override
            public Unit invoke(@Nullable ArrayList<LocalMedia> list) {
                // A null selection still adds an empty list and still reports TRUE to the
                // listener.
                ArrayList<BeanImage> images = new ArrayList<>();
                if (list != null) {
                    for (LocalMedia media : list) {
                        // GIFs keep their original file, other images use the compressed one
                        String path = "image/gif".equals(media != null ? media.getMimeType() : null)
                                ? media.getRealPath() : media != null ? media.getCompressPath() : null;
                        String mimeType = media != null ? media.getMimeType() : null;
                        // Each picked item becomes an image holding only a path and MIME type,
                        // with the flag set to TRUE.
                        images.add(new BeanImage(null, null, path, null, mimeType, null, null, Boolean.TRUE, null));
                    }
                }
                EditPhotoLayout layout = PublishController.this.photoLayout;
                if (layout != null) {
                    EditPhotoLayout.addImages(layout, images, null, 2, null);
                }
                if (onFinishListener != null) {
                    onFinishListener.onResult(Boolean.TRUE);
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Span style for matched topics.
     */
    public static final class TopicStyleProvider extends Lambda<TextLinkSpan> implements Function1<MatchResult, TextLinkSpan> {
        /**
         * Each topic match gets a fresh span in the same colour with the normal typeface.
         */
        public static final TopicStyleProvider INSTANCE = new TopicStyleProvider();

        @Override
        @NotNull
        public final TextLinkSpan invoke(@NotNull MatchResult it) {
            return new TextLinkSpan("#FF1677FF", Typeface.defaultFromStyle(Typeface.NORMAL), null, 4, null);
        }

        public TopicStyleProvider() {
            super(1);
        }
    }

    /**
     * Supplies the activity's default view model factory.
     */
    public static final class DefaultViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
        /**
         * The activity is only asked for its factory when the view model is first requested.
         */
        public final ComponentActivity activity;

        public DefaultViewModelFactoryProvider(ComponentActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        @NotNull
        public final ViewModelProvider.Factory invoke() {
            return this.activity.getDefaultViewModelProviderFactory();
        }
    }

    /**
     * Supplies the activity's view model store.
     */
    public static final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
        /**
         * The store is read lazily, so the controller can be built before the view model exists.
         */
        public final ComponentActivity activity;

        public ViewModelStoreProvider(ComponentActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        @NotNull
        public final ViewModelStore invoke() {
            return this.activity.getViewModelStore();
        }
    }

    /**
     * Enables the confirm view once the content is long enough and re-formats the content when its text changes.
     */
    public static final class MentionSyncWatcher implements TextWatcher {
        /**
         * Shared with bindTextWatchers and written on every beforeTextChanged.
         */
        public final Ref.ObjectRef<String> previousText;
        public final TextView confirmView;
        public final PublishController controller;

        public MentionSyncWatcher(Ref.ObjectRef<String> previousText, TextView confirmView, PublishController controller) {
            this.previousText = previousText;
            this.confirmView = confirmView;
            this.controller = controller;
        }

        @Override
        public void beforeTextChanged(@NotNull CharSequence s, int start, int count, int after) {
            this.previousText.element = s.toString();
        }

        @Override
        public void onTextChanged(@NotNull CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(@NotNull Editable s) {
            // Whitespace-only text counts as length 0, and any other text counts its full
            // untrimmed length. Example: "  a " gives 4, which enables the view, while "   " gives
            // 0, which disables it when the minimum is 1.
            int trimmedLength = StringsKt.trim((CharSequence) s.toString()).toString().length();
            int length = trimmedLength == 0 ? 0 : s.length();
            TextView view = this.confirmView;
            if (view != null) {
                view.setEnabled(length >= this.controller.minContentLength);
            }
            CharSequence previous = this.previousText.element;
            EditText content = this.controller.contentEdit;
            // The text is re-set through the emoji helper only when it differs from what was
            // recorded before the edit. If that re-set leaves the string unchanged and fires this
            // watcher again, the comparison then matches and the re-set stops.
            if (!TextUtils.equals(previous, String.valueOf(content != null ? content.getText() : null))) {
                TIMMentionEditText mentionEdit = this.controller.contentEdit;
                EditText currentContent = this.controller.contentEdit;
                EmojiTextHelper.setText(mentionEdit, String.valueOf(currentContent != null ? currentContent.getText() : null), true);
            }
        }
    }

    /**
     * Span style for matched topics when a mention name is set.
     */
    public static final class MentionStyleProvider extends Lambda<TextLinkSpan> implements Function1<MatchResult, TextLinkSpan> {
        /**
         * Used for topics when a mention name is set, and produces the same span style as the
         * topic default.
         */
        public static final MentionStyleProvider INSTANCE = new MentionStyleProvider();

        @Override
        @NotNull
        public final TextLinkSpan invoke(@NotNull MatchResult it) {
            return new TextLinkSpan("#FF1677FF", Typeface.defaultFromStyle(Typeface.NORMAL), null, 4, null);
        }

        public MentionStyleProvider() {
            super(1);
        }
    }

    /**
     * Span style for matched mentions.
     */
    public static final class AtStyleProvider extends Lambda<TextLinkSpan> implements Function1<MatchResult, TextLinkSpan> {
        public static final AtStyleProvider INSTANCE = new AtStyleProvider();

        @Override
        @NotNull
        public final TextLinkSpan invoke(@NotNull MatchResult it) {
            return new TextLinkSpan("#FF1677FF", Typeface.defaultFromStyle(Typeface.NORMAL), null, 4, null);
        }

        public AtStyleProvider() {
            super(1);
        }
    }

    /**
     * Span style for matched topics when no mention name is set.
     */
    public static final class DefaultStyleProvider extends Lambda<TextLinkSpan> implements Function1<MatchResult, TextLinkSpan> {
        /**
         * Used for topics when updateMentionSpans gets no name.
         */
        public static final DefaultStyleProvider INSTANCE = new DefaultStyleProvider();

        @Override
        @NotNull
        public final TextLinkSpan invoke(@NotNull MatchResult it) {
            return new TextLinkSpan("#FF1677FF", Typeface.defaultFromStyle(Typeface.NORMAL), null, 4, null);
        }

        public DefaultStyleProvider() {
            super(1);
        }
    }

    /**
     * Stores loaded battle data and shows it as the post's extra info.
     */
    public static final class BattleDataCallback extends Lambda implements Function1 {
        /**
         * Receives the result of loadBattleInfo. A null result does nothing, and in that case
         * onFinish is not called either.
         */
        public final PublishController controller;
        public final BeanPermissions permissions;
        public final ResultCallback<Boolean> onFinish;

        /**
         * The shown result is ignored. The view scrolls to the bottom after a delay, and the
         * callback always receives TRUE.
         */
        public static final void onMoreInfoShown(PublishController controller, ResultCallback callback, Boolean result) {
            controller.scrollToBottomDelayed();
            if (callback != null) {
                callback.onResult(Boolean.TRUE);
            }
        }

        /**
         * The data is stored first, then the type, and then the card is shown from the
         * controller's extra info.
         */
        public final void applyBattleInfo(@Nullable BeanBattleInfo data) {
            if (data != null) {
                BeanMoreExtraInfo info = this.controller.getMoreExtraInfo();
                if (info != null) {
                    info.setBattleData(data);
                }

                info = this.controller.getMoreExtraInfo();
                if (info != null) {
                    info.setMoreInfoType(this.permissions.getType());
                }

                // If moreExtraInfo was null, null is passed on. The container is then just
                // cleared, while onFinish still receives TRUE.
                this.controller.showMoreInfoView(this.controller.getMoreExtraInfo(), result -> onMoreInfoShown(this.controller, this.onFinish, result));
            }
        }

        public BattleDataCallback(PublishController controller, BeanPermissions permissions, ResultCallback<Boolean> onFinish) {
            super(1);
            this.controller = controller;
            this.permissions = permissions;
            this.onFinish = onFinish;
        }

        @Override
        public Object invoke(Object data) {
            applyBattleInfo((BeanBattleInfo) data);
            return Unit.INSTANCE;
        }
    }

    /**
     * Stores loaded clan data and shows it as the post's extra info.
     */
    public static final class ClanDataCallback extends Lambda implements Function1 {
        public final PublishController controller;
        public final BeanPermissions permissions;
        public final ResultCallback<Boolean> onFinish;

        /**
         * Scrolls to the bottom after a delay and reports TRUE, regardless of the result it was
         * given.
         */
        public static final void onMoreInfoShown(PublishController controller, ResultCallback callback, Boolean result) {
            controller.scrollToBottomDelayed();
            if (callback != null) {
                callback.onResult(Boolean.TRUE);
            }
        }

        /**
         * The type is set before the clan data. Both are in place before showMoreInfoView reads
         * them, so the order does not change the card.
         */
        public final void applyClanInfo(@Nullable BeanClanInfo data) {
            if (data != null) {
                BeanMoreExtraInfo info = this.controller.getMoreExtraInfo();
                if (info != null) {
                    info.setMoreInfoType(this.permissions.getType());
                }

                info = this.controller.getMoreExtraInfo();
                if (info != null) {
                    info.setClanInfoData(data);
                }

                // If moreExtraInfo was null, the card is not built. The container is emptied, and
                // onFinish still gets TRUE.
                this.controller.showMoreInfoView(this.controller.getMoreExtraInfo(), result -> onMoreInfoShown(this.controller, this.onFinish, result));
            }
        }

        public ClanDataCallback(PublishController controller, BeanPermissions permissions, ResultCallback<Boolean> onFinish) {
            super(1);
            this.controller = controller;
            this.permissions = permissions;
            this.onFinish = onFinish;
        }

        @Override
        public Object invoke(Object data) {
            applyClanInfo((BeanClanInfo) data);
            return Unit.INSTANCE;
        }
    }
}
