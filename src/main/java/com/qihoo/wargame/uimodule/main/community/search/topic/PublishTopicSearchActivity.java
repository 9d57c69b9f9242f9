/*
 * Screen where the user picks a topic, either from a hot-topic list or by typing a keyword and
 * choosing from the search results; either pick is posted on the default EventBus as a
 * TopicInfoHolder and the screen finishes. onCreate wires the listeners before building the
 * content, so the text field and clear button exist before the adapters, the refresh view and the
 * StateHelper. Each non-blank edit starts a TopicSearchViewModel search. States from
 * getHotResults() go through handleSearchResult, while getResults() feeds the hot list through
 * loadListData. The rl_root_view result area, which also hosts the StateHelper, is hidden whenever
 * the input is blank.
 */
package com.qihoo.wargame.uimodule.main.community.search.topic;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import adapter.BaseAdapter2;
import list.DataUiState;

import app.holder2.TopicInfoHolder;

import app.indicator.ListLoadUtilsKt;
import app.indicator.ViewUtilsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import app.listener.DebouncedClickListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.res.ResourceIds;

import state.StateHelper;

import app.ui.ToastHelper;

import topicsearch.TopicHotAdapter;
import topicsearch.TopicSearchAdapter;
import app.search.topic.TopicSearchViewModel;

import app.util2.KeyboardUtils;
import app.util2.ListUtils;
import app.util2.MaxBytesInputFilter;
import app.util2.SdkLogger;

public final class PublishTopicSearchActivity extends BaseActivity {

    /**
     * Tag for the SdkLogger debug lines written when a search is started.
     */
    @NotNull
    public final String logTag = "PublishTopicSearchActivity";
    /**
     * Created at the end of initContent and null until then, so every use goes through a null
     * check; it shows error or empty views over rl_root_view and can retry the current keyword.
     */
    @Nullable
    public StateHelper stateHelper;

    /**
     * Holds the keyword results; it is reset to an empty list whenever the input turns blank.
     */
    @Nullable
    public TopicSearchAdapter searchAdapter;
    /**
     * Assigned in bindListeners; the same view is also reached through findViewCached with
     * search_t_text.
     */
    @Nullable
    public EditText searchEditText;

    /**
     * searchTextWatcher makes it visible while the trimmed input is non-blank and hides it when
     * the input is blank.
     */
    @Nullable
    public ImageView clearButton;

    /**
     * Id from base.EventBus.obtainId, set in onCreate; onBroadcastReceiver finishes only for
     * broadcasts that match it.
     */
    public int receiverId;

    /**
     * Keyed by view id and filled by findViewCached.
     */
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Built on the first getViewModel() call from this activity's ViewModelStore and default
     * factory, through the two provider classes; the first such call is in initContent, after
     * super.onCreate.
     */
    @NotNull
    public final Lazy viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(TopicSearchViewModel.class), new ViewModelStoreProvider(this), new DefaultViewModelFactoryProvider(this));

    /**
     * Runs once from onCreate, after bindListeners. It sets up both lists and the pull-to-refresh
     * view, resets any earlier search, registers the observers, and builds the StateHelper last.
     */
    public final void initContent() {
        this.searchAdapter = new TopicSearchAdapter(this, "");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ((RecyclerView) findViewCached(ResourceIds.rv_search_result)).setLayoutManager(linearLayoutManager);
        ((RecyclerView) findViewCached(ResourceIds.rv_search_result)).setAdapter(this.searchAdapter);
        ((RecyclerView) findViewCached(ResourceIds.rv_hot_topic)).setNestedScrollingEnabled(true);
        PullToRefreshView pullToRefreshView = (PullToRefreshView) findViewCached(ResourceIds.swipe_refresh);
        if (pullToRefreshView != null) {
            pullToRefreshView.setNestedScrollingEnabled(false);
        }
        PullToRefreshView pullToRefreshView2 = (PullToRefreshView) findViewCached(ResourceIds.swipe_refresh);
        if (pullToRefreshView2 != null) {
            pullToRefreshView2.setEnableRefresh(true);
        }
        TopicHotAdapter topicHotAdapter = new TopicHotAdapter(this);
        RecyclerView recyclerView = (RecyclerView) findViewCached(ResourceIds.rv_hot_topic);
        if (recyclerView != null) {
            Intrinsics.checkNotNullExpressionValue(recyclerView, "rv_hot_topic");
            ViewUtilsKt.bindRecyclerView(recyclerView, new LinearLayoutManager(this), topicHotAdapter);
        }
        // Shows the base-class progress view and resets the view model's search before any
        // observer is registered.
        showProgress("");
        getViewModel().clearSearch();
        FrameLayout frameLayout = (FrameLayout) findViewCached(ResourceIds.rl_root_view);
        if (frameLayout != null) {
            // The result area starts hidden and becomes visible only once the input has non-blank
            // text.
            ViewUtilsKt.setGone(frameLayout);
        }
        PullToRefreshView pullToRefreshView3 = (PullToRefreshView) findViewCached(ResourceIds.swipe_refresh);
        if (pullToRefreshView3 != null) {
            // Refresh and load-more both push the current raw input into the view model, with the
            // flag false, before asking for a page, so paging follows the text on screen; a
            // missing field gives an empty string.
            pullToRefreshView3.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
                    Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
                    TopicSearchViewModel viewModel = PublishTopicSearchActivity.this.getViewModel();
                    String inputText = PublishTopicSearchActivity.this.getInputText();
                    if (inputText == null) {
                        inputText = "";
                    }
                    viewModel.setSearchWords(inputText, false);
                    viewModel.loadMore();
                }

                @Override
                public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                    Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
                    TopicSearchViewModel viewModel = PublishTopicSearchActivity.this.getViewModel();
                    String inputText = PublishTopicSearchActivity.this.getInputText();
                    if (inputText == null) {
                        inputText = "";
                    }
                    viewModel.setSearchWords(inputText, false);
                    viewModel.refresh();
                }
            });
        }
        // Tapping a hot topic posts the whole bean and closes the screen.
        topicHotAdapter.setOnItemClickListener(new BaseAdapter2.ItemClickListener<BeanTopicInfo>() {
            @Override
            public void onItemClick(int position, @NotNull BeanTopicInfo beanTopicInfo) {
                Intrinsics.checkNotNullParameter(beanTopicInfo, "item");
                org.greenrobot.eventbus.EventBus.getDefault().post(TopicInfoHolder.Companion.create(beanTopicInfo));
                PublishTopicSearchActivity.this.finish();
            }
        });
        TopicSearchAdapter topicSearchAdapter = this.searchAdapter;
        if (topicSearchAdapter != null) {
            // Search hits carry only an id and a name; onTopicSelected wraps them into a bean.
            topicSearchAdapter.setOnTopicClickListener((topicId, topicName) -> onTopicSelected(this, topicId, topicName));
        }
        // getResults() drives the hot-topic list and getHotResults() drives the keyword results;
        // the hot adapter is captured so the observer can pass it on.
        getViewModel().getResults().observe(this, dataUiState -> onHotTopicState(this, topicHotAdapter, dataUiState));
        getViewModel().getHotResults().observe(this, dataUiState -> onSearchState(this, dataUiState));
        LayoutInflater layoutInflater = getLayoutInflater();
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
        FrameLayout frameLayout2 = (FrameLayout) findViewCached(ResourceIds.rl_root_view);
        Intrinsics.checkNotNullExpressionValue(frameLayout2, "rl_root_view");
        // StateHelper overlays rl_root_view. Its callback ignores the Integer it gets and searches
        // again with the field's current text, but only when that text is not empty.
        this.stateHelper = new StateHelper(layoutInflater, frameLayout2, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer i) {
                String words = ((EditText) PublishTopicSearchActivity.this.findViewCached(com.qihoo.wg.wotbox.an.R.id.search_t_text)).getText().toString();
                if (words.length() > 0) {
                    PublishTopicSearchActivity.this.getViewModel().search(words);
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Static, so the activity is passed in explicitly. Builds a bean with only the id and the name
     * set, posts it as a TopicInfoHolder on the default EventBus and finishes, the same as the
     * hot-list click path.
     */
    public static final void onTopicSelected(PublishTopicSearchActivity publishTopicSearchActivity, String topicId, String topicName) {
        Intrinsics.checkNotNullParameter(publishTopicSearchActivity, "this$0");
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        BeanTopicInfo beanTopicInfo = new BeanTopicInfo(topicId, null, null, null, null, null, null, null, topicName.toString(), null, null,
                false, false);
        eventBus.post(TopicInfoHolder.Companion.create(beanTopicInfo));
        publishTopicSearchActivity.finish();
    }

    /**
     * Observer for getHotResults(); it forwards each state to handleSearchResult.
     */
    public static final void onSearchState(PublishTopicSearchActivity publishTopicSearchActivity, DataUiState dataUiState) {
        Intrinsics.checkNotNullParameter(publishTopicSearchActivity, "this$0");
        new StringBuilder().append("initRecycleView: -mViewModelSearch-").append(dataUiState);
        Intrinsics.checkNotNullExpressionValue(dataUiState, "it");
        publishTopicSearchActivity.handleSearchResult(dataUiState);
    }

    /**
     * Runs before initContent, so searchEditText and clearButton are set first. The text watcher
     * reads searchAdapter and stateHelper through null checks, since those come later.
     */
    public final void bindListeners() {
        LinearLayout linearLayout = (LinearLayout) findViewCached(ResourceIds.ll_back);
        if (linearLayout != null) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PublishTopicSearchActivity.onBackClicked(PublishTopicSearchActivity.this, view);
                }
            });
        }
        this.searchEditText = findViewById(com.qihoo.wg.wotbox.an.R.id.search_t_text);
        if (this.searchEditText != null) {
            // setFilters replaces any filters declared in the layout with this single byte-limit
            // filter; checkInputLength separately caps the character count at 100.
            this.searchEditText.setFilters(new InputFilter[]{new MaxBytesInputFilter(100)});
        }
        if (this.searchEditText != null) {
            this.searchEditText.setOnKeyListener(this.keyListener);
        }
        if (this.searchEditText != null) {
            this.searchEditText.addTextChangedListener(this.searchTextWatcher);
        }
        if (this.searchEditText != null) {
            this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    return PublishTopicSearchActivity.handleEditorAction(PublishTopicSearchActivity.this, textView, actionId, keyEvent);
                }
            });
        }
        // The clear button comes from a different resource class than the text field; if it is
        // missing, no listener is attached.
        ImageView imageView = findViewById(com.sydarel.R.id.search_close_btn);
        this.clearButton = imageView;
        if (imageView != null) {
            imageView.setOnClickListener(this.clearClickListener);
        }
    }

    /**
     * Handles only the IME search action. It hides the keyboard and returns true, so the action
     * counts as handled, even when no view came with the event. The full untrimmed text goes to
     * performSearch, which checks for blank input itself.
     */
    public static final boolean handleEditorAction(PublishTopicSearchActivity publishTopicSearchActivity, TextView textView, int actionId, KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(publishTopicSearchActivity, "this$0");
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        SdkLogger.logDebug(publishTopicSearchActivity.logTag, "click search");
        KeyboardUtils.toggleSoftInput(publishTopicSearchActivity.getContext(), false);
        if (textView == null) {
            return true;
        }
        String words = textView.getText().toString();
        publishTopicSearchActivity.performSearch(words);
        return true;
    }

    /**
     * Field initializers run in the constructor, before onCreate, so this listener exists when
     * bindListeners attaches it.
     */
    @NotNull
    public final View.OnKeyListener keyListener = (view, keyCode, keyEvent) -> handleSearchKey(this, view, keyCode, keyEvent);

    /**
     * Only KEYCODE_ENTER (66) key-down is handled here. Focus and keyboard are dropped first. An over-long
     * input is truncated by checkInputLength and the key is consumed without searching. After a
     * search the key is not consumed, so later handlers still see it.
     */
    public static final boolean handleSearchKey(PublishTopicSearchActivity publishTopicSearchActivity, View view, int keyCode, KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(publishTopicSearchActivity, "this$0");
        if (keyCode != KeyEvent.KEYCODE_ENTER || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        EditText editText = publishTopicSearchActivity.searchEditText;
        if (editText != null) {
            editText.clearFocus();
        }
        KeyboardUtils.toggleSoftInput(publishTopicSearchActivity, false);
        // The text is trimmed before the length check, but checkInputLength measures the untrimmed
        // field: for example, 98 letters plus 3 trailing spaces is 101 characters, so the field is
        // truncated and nothing is searched on this key press.
        String words = StringsKt.trim(String.valueOf(publishTopicSearchActivity.searchEditText != null ? publishTopicSearchActivity.searchEditText.getText() : null)).toString();
        if (!publishTopicSearchActivity.checkInputLength()) {
            return true;
        }
        publishTopicSearchActivity.performSearch(words);
        return false;
    }

    /**
     * Drives the live search: each change either resets the view for blank input or starts a
     * search on the trimmed text.
     */
    @NotNull
    public final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(@NotNull CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(@NotNull CharSequence charSequence, int start, int before, int count) {
            // count is the number of inserted characters, so deletions skip the length check; a
            // truncation inside checkInputLength calls setText, which enters this watcher again.
            if (count != 0) {
                PublishTopicSearchActivity.this.checkInputLength();
            }
        }

        @Override
        public void afterTextChanged(@NotNull Editable editable) {
            Intrinsics.checkNotNullParameter(editable, "arg0");
            // Whitespace-only input counts as blank: the result list is emptied, any state view
            // and the clear button are hidden, and the result area is removed from view.
            if (StringsKt.trim(editable.toString()).toString().length() == 0) {
                new StringBuilder().append("afterTextChanged--空的: ").append((Object) editable);
                TopicSearchAdapter searchAdapter = PublishTopicSearchActivity.this.searchAdapter;
                if (searchAdapter != null) {
                    searchAdapter.setData(((EditText) PublishTopicSearchActivity.this.findViewCached(com.qihoo.wg.wotbox.an.R.id.search_t_text)).getText().toString(), new ArrayList<>());
                }
                StateHelper stateHelper = PublishTopicSearchActivity.this.stateHelper;
                if (stateHelper != null) {
                    stateHelper.hide();
                }
                ImageView clearButton = PublishTopicSearchActivity.this.clearButton;
                if (clearButton != null) {
                    clearButton.setVisibility(View.GONE);
                }
                FrameLayout frameLayout = (FrameLayout) PublishTopicSearchActivity.this.findViewCached(ResourceIds.rl_root_view);
                if (frameLayout != null) {
                    ViewUtilsKt.setGone(frameLayout);
                    return;
                }
                return;
            }
            new StringBuilder().append("afterTextChanged--不空: ").append((Object) editable);
            ImageView clearButton = PublishTopicSearchActivity.this.clearButton;
            if (clearButton != null) {
                clearButton.setVisibility(View.VISIBLE);
            }
            // The search runs on the trimmed text; for example, "  tank " searches "tank".
            String words = StringsKt.trim(editable.toString()).toString();
            FrameLayout frameLayout = (FrameLayout) PublishTopicSearchActivity.this.findViewCached(ResourceIds.rl_root_view);
            if (frameLayout != null) {
                ViewUtilsKt.setVisible(frameLayout);
            }
            PublishTopicSearchActivity.this.getViewModel().search(words);
        }
    };

    @NotNull
    public final DebouncedClickListener clearClickListener = new DebouncedClickListener() {
        @Override
        public void onThrottledClick(@NotNull View view) {
            Intrinsics.checkNotNullParameter(view, "v");
            TextView textView = PublishTopicSearchActivity.this.searchEditText;
            if (textView != null) {
                textView.setText("");
            }
        }
    };

    /**
     * Returns true only when the field holds 1 to 100 characters; empty or missing text gives
     * false. Over 100, it shows a toast, keeps the first 100 characters, puts the cursor back
     * where it was (or at the new end if it was past it) and returns false. Example: 130
     * characters with the cursor at 120 become 100 characters with the cursor at 100.
     */
    public final boolean checkInputLength() {
        EditText editText = this.searchEditText;
        Editable editable = null;
        CharSequence text = editText != null ? editText.getText() : null;
        if (text == null || Intrinsics.areEqual(text.toString(), "")) {
            return false;
        }
        if (text.length() <= 100) {
            return true;
        }
        ToastHelper.showToastSafely("输入搜索词不能超过100个字");
        // The cursor position is read before setText replaces the text.
        int selectionEnd = Selection.getSelectionEnd(text);
        String substring = text.toString().substring(0, 100);
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
        if (this.searchEditText != null) {
            this.searchEditText.setText(substring);
        }
        if (this.searchEditText != null) {
            editable = this.searchEditText.getText();
        }
        if (selectionEnd > (editable != null ? editable.length() : 0)) {
            selectionEnd = editable != null ? editable.length() : 0;
        }
        Selection.setSelection(editable, selectionEnd);
        return false;
    }

    /**
     * Writes words into the field and moves the cursor to its end; empty text gets no selection,
     * and any exception from the selection step is swallowed.
     */
    public final void setTextAndSelectEnd(EditText editText, String words) {
        if (editText != null) {
            editText.setText(words);
        }
        try {
            Editable text = editText != null ? editText.getText() : null;
            if (text != null && !Intrinsics.areEqual(text.toString(), "")) {
                Selection.setSelection(text, text.length());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Blank input, after trimming, only hides the result area. Otherwise the raw words are written
     * back into the field, which fires searchTextWatcher and its search on the trimmed text, and
     * then the view model is asked to search the untrimmed words.
     */
    public final void performSearch(String words) {
        if (TextUtils.isEmpty(StringsKt.trim(words).toString())) {
            FrameLayout frameLayout = (FrameLayout) findViewCached(ResourceIds.rl_root_view);
            if (frameLayout != null) {
                ViewUtilsKt.setGone(frameLayout);
            }
            return;
        }
        SdkLogger.logDebug(this.logTag, "word：" + words);
        setTextAndSelectEnd(this.searchEditText, words);
        if (!TextUtils.isEmpty(words)) {
            getViewModel().search(words);
        }
        SdkLogger.logDebug(this.logTag, "开始搜索页面");
    }

    /**
     * Maps a keyword-search state onto the view: an error or empty view over a hidden list, a
     * filled list, an empty list with the empty view, or everything hidden. Each setData call
     * passes the field's current text along with the items.
     */
    public final void handleSearchResult(DataUiState<BeanTopicInfo> dataUiState) {
        CharSequence inputText = getInputText();
        // Only an input known to be empty stops here; a null input falls through.
        if (inputText != null && inputText.length() == 0) {
            FrameLayout frameLayout = (FrameLayout) findViewCached(ResourceIds.rl_root_view);
            if (frameLayout != null) {
                ViewUtilsKt.setGone(frameLayout);
                return;
            }
            return;
        }
        if (!Intrinsics.areEqual(getInputText(), ((EditText) findViewCached(com.qihoo.wg.wotbox.an.R.id.search_t_text)).getText().toString())) {
            return;
        }
        // Any earlier error or empty view is hidden before the new state is shown.
        if (this.stateHelper != null) {
            this.stateHelper.hide();
        }
        // A failure with a keyword hides the list; the state helper then shows an error when
        // getListData() is null, and the empty view otherwise.
        if (!dataUiState.isSuccess() && getInputText() != null && getInputText().length() > 0) {
            FrameLayout frameLayout = (FrameLayout) findViewCached(ResourceIds.rl_root_view);
            if (frameLayout != null) {
                ViewUtilsKt.setVisible(frameLayout);
            }
            RecyclerView recyclerView = (RecyclerView) findViewCached(ResourceIds.rv_search_result);
            if (recyclerView != null) {
                ViewUtilsKt.setGone(recyclerView);
            }
            if (dataUiState.getListData() == null) {
                StateHelper stateHelper = this.stateHelper;
                if (stateHelper != null) {
                    stateHelper.showError();
                    return;
                }
                return;
            }
            StateHelper stateHelper = this.stateHelper;
            if (stateHelper != null) {
                stateHelper.showEmpty();
                return;
            }
            return;
        } else if (!ListUtils.isEmpty(dataUiState.getList())) {
            FrameLayout frameLayout = (FrameLayout) findViewCached(ResourceIds.rl_root_view);
            if (frameLayout != null) {
                ViewUtilsKt.setVisible(frameLayout);
            }
            RecyclerView recyclerView = (RecyclerView) findViewCached(ResourceIds.rv_search_result);
            if (recyclerView != null) {
                ViewUtilsKt.setVisible(recyclerView);
            }
            TopicSearchAdapter topicSearchAdapter = this.searchAdapter;
            if (topicSearchAdapter != null) {
                topicSearchAdapter.setData(((EditText) findViewCached(com.qihoo.wg.wotbox.an.R.id.search_t_text)).getText().toString(), dataUiState.getList());
            }
        } else if (((EditText) findViewCached(com.qihoo.wg.wotbox.an.R.id.search_t_text)).getText().toString().length() > 0) {
            FrameLayout frameLayout = (FrameLayout) findViewCached(ResourceIds.rl_root_view);
            if (frameLayout != null) {
                ViewUtilsKt.setVisible(frameLayout);
            }
            RecyclerView recyclerView = (RecyclerView) findViewCached(ResourceIds.rv_search_result);
            if (recyclerView != null) {
                ViewUtilsKt.setVisible(recyclerView);
            }
            TopicSearchAdapter topicSearchAdapter = this.searchAdapter;
            if (topicSearchAdapter != null) {
                topicSearchAdapter.setData(((EditText) findViewCached(com.qihoo.wg.wotbox.an.R.id.search_t_text)).getText().toString(), new ArrayList<>());
            }
            StateHelper stateHelper = this.stateHelper;
            if (stateHelper != null) {
                stateHelper.showEmpty();
            }
        } else {
            TopicSearchAdapter topicSearchAdapter = this.searchAdapter;
            if (topicSearchAdapter != null) {
                topicSearchAdapter.setData(((EditText) findViewCached(com.qihoo.wg.wotbox.an.R.id.search_t_text)).getText().toString(), new ArrayList<>());
            }
            StateHelper stateHelper = this.stateHelper;
            if (stateHelper != null) {
                stateHelper.hide();
            }
            FrameLayout frameLayout = (FrameLayout) findViewCached(ResourceIds.rl_root_view);
            if (frameLayout != null) {
                ViewUtilsKt.setGone(frameLayout);
            }
        }
    }

    /**
     * Observer for getResults(). loadListData gets the hot adapter, the refresh view and the view
     * model, and its callback hides the base-class empty and no-network views.
     */
    public static final void onHotTopicState(PublishTopicSearchActivity publishTopicSearchActivity, TopicHotAdapter topicHotAdapter, DataUiState dataUiState) {
        Intrinsics.checkNotNullParameter(publishTopicSearchActivity, "this$0");
        Intrinsics.checkNotNullParameter(topicHotAdapter, "$mAdapter");
        Intrinsics.checkNotNullExpressionValue(dataUiState, "it");
        PullToRefreshView pullToRefreshView = (PullToRefreshView) publishTopicSearchActivity.findViewCached(ResourceIds.swipe_refresh);
        Intrinsics.checkNotNullExpressionValue(pullToRefreshView, "swipe_refresh");
        ListLoadUtilsKt.loadListData(publishTopicSearchActivity, dataUiState, topicHotAdapter, pullToRefreshView, publishTopicSearchActivity.getViewModel(), new Function1<DataUiState<BeanTopicInfo>, Unit>() {
            @Override
            public Unit invoke(@NotNull DataUiState<BeanTopicInfo> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                publishTopicSearchActivity.hideEmptyView();
                publishTopicSearchActivity.hideNoNetView();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * The back row closes the screen without posting a topic.
     */
    public static final void onBackClicked(PublishTopicSearchActivity publishTopicSearchActivity, View view) {
        Intrinsics.checkNotNullParameter(publishTopicSearchActivity, "this$0");
        publishTopicSearchActivity.finish();
    }

    @Override
    public void onBroadcastReceiver(@Nullable String action, @Nullable Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // Finishes only when base.EventBus.matches accepts the action and bundle for this screen's
        // name and receiverId.
        if (base.EventBus.matches(action, bundle, "PublishTopicSearchActivity", this.receiverId)) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Sets a transparent window background and the layout, takes a receiver id and hides the
        // base title bar; bindListeners goes before initContent so the text field and clear button
        // are ready first.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentLayout(com.qihoo.wg.wotbox.an.R.layout.activity_publish_topic_search);
        this.receiverId = base.EventBus.obtainId("PublishTopicSearchActivity");
        getTitleHelper().hide();
        bindListeners();
        initContent();
    }

    @Nullable
    public View findViewCached(int id) {
        Map<Integer, View> map = this.viewCache;
        Integer key = Integer.valueOf(id);
        View view = map.get(key);
        // On a cache miss it falls back to findViewById; a null result is returned but not stored,
        // so the next call looks it up again.
        if (view == null) {
            View found = findViewById(id);
            if (found != null) {
                map.put(key, found);
            } else {
                found = null;
            }
            view = found;
        }
        return view;
    }

    /**
     * Raw, untrimmed field text, or null when the field or its text is missing; callers either
     * turn null into an empty string or skip the empty check.
     */
    public final String getInputText() {
        EditText editText = (EditText) findViewCached(com.qihoo.wg.wotbox.an.R.id.search_t_text);
        if (editText == null) {
            return null;
        }
        Editable text = editText.getText();
        if (text == null) {
            return null;
        }
        return text.toString();
    }

    /**
     * The first call creates the TopicSearchViewModel through the lazy field; later calls return
     * that same instance.
     */
    public final TopicSearchViewModel getViewModel() {
        return (TopicSearchViewModel) this.viewModel.getValue();
    }

    public PublishTopicSearchActivity() {
    }
}
