/*
 * Runs a search screen made of an edit box over two fragments that a FragmentRouter swaps: a
 * before-search page with hot tags and history, and a searching page that loads suggestions.
 * onCreate reads the search type from the intent, wires the views and listeners, creates both
 * pages, shows the before page and picks the hint by type. Typing is debounced for 500 ms through
 * RxTextView into handleSearchText. When the text is blank, handleSearchText goes back to the
 * before page. Otherwise it asks the searching page to load suggestions, passing it
 * suggestHandler, and records the keyword in history. Messages arriving at suggestHandler switch
 * tabs, and doSearch is the shared entry used by the Enter key, the IME search action and taps
 * from the before page.
 */
package com.qihoo.wargame.uimodule.search;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.search.before.BeforeSearchPage;
import com.qihoo.wargame.uimodule.search.ing.SearchingPage;
import com.qihoo.wg.wotbox.an.R;

import app.listener.DebouncedClickListener;
import app.search.SearchHistory;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import app.util2.KeyboardUtils;
import app.util2.MaxBytesInputFilter;
import app.util2.SdkLogger;

import model.SuggestWord;

import io.reactivex.disposables.Disposable;

import base.BaseActivity;
import base.EventBus;

import re.FragmentRouter;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchActivity extends BaseActivity {

    private static final String SEARCH_TYPE = "search_type";
    /**
     * Message codes handled by suggestHandler: this one shows the searching page, and the next one
     * returns to the before page.
     */
    private static final int MsgWhatSuggestWord = 1000;
    private static final int MsgWhatSuggestWordShowErrorFragment = 2000;
    public int suggestionIndex = 0;
    public List<SuggestWord> suggestions;
    public EditText searchEditText;
    public BeforeSearchPage beforeSearchPage;
    public SearchingPage searchingPage;
    public ImageView closeButton;
    public Disposable searchSubscription;
    // 默认在前的 tab
    public boolean showingBeforeTab = true;

    private static class SearchActivityValues {
        /**
         * The array order must match PAGE_BEFORE and PAGE_ING, because FragmentRouter is built
         * from it and those indices go to getFragment and switchTo, whose results are cast to
         * these classes.
         */
        private static final Class[] pageClasses = new Class[]{BeforeSearchPage.class, SearchingPage.class};

        private static final int PAGE_BEFORE = 0;
        private static final int PAGE_ING = 1;
    }

    // activity广播有关
    public int activityMode = 0;

    public FragmentRouter pagerAdapter;
    public String mSearchType = null;

    /**
     * Called from onDestroy to stop the debounced text-change stream set up in initViews.
     */
    public void disposeSubscription() {
        if (searchSubscription != null && !searchSubscription.isDisposed()) {
            searchSubscription.dispose();
        }
    }

    public Handler suggestHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler is bound to the main looper, so messages can still arrive after the
            // activity is finishing; they are dropped then.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MsgWhatSuggestWord:
                    SdkLogger.logDebug("SearchingPage", "get handle msg");
                    if (msg.obj != null && msg.obj instanceof String) {
                        String txt = (String) msg.obj;
                        SdkLogger.logDebug("SearchingPage", "txt:" + txt);
                        String curText = getSearchEditText(SearchActivity.this).getText().toString();
                        SdkLogger.logDebug("SearchingPage", "curText:" + curText);
                        // A String payload is taken as the keyword the suggestions were loaded
                        // for. If it no longer matches the box (for example, payload "tig" while
                        // the box now reads "tiger"), the result is stale and no tab switch
                        // happens. An empty string or a non-String payload falls through and shows
                        // the searching page.
                        if (!TextUtils.isEmpty(txt) && !txt.equals(curText)) {
                            // 过期数据，直接舍弃
                            return;
                        }
                    }
                    showTab(SearchActivityValues.PAGE_ING);
                    break;
                case MsgWhatSuggestWordShowErrorFragment:
                    SearchActivity.this.showTab(SearchActivityValues.PAGE_BEFORE);
                    break;
            }
        }
    };
    public final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // On Enter key-down the box loses focus and the keyboard hides before validation. The
            // method returns true only when validation fails; after a search it returns false, so
            // the key event is not consumed.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                getSearchEditText(SearchActivity.this).clearFocus();
                KeyboardUtils.toggleSoftInput(getContext(), false);
                String keyword = getSearchEditText(SearchActivity.this).getText().toString().trim();
                if (!checkSearchInput(SearchActivity.this)) {
                    return true;
                }
                SearchActivity.this.doSearch(keyword);
            }
            return false;
        }
    };

    /**
     * Receives each debounced text value. Blank text, after trimming, sets the searching page's
     * stop flag, returns to the before page and hides the clear button. Other text clears the
     * flag, shows the button, loads suggestions for the trimmed text and adds it to history; a
     * chip is added to the before page only when SearchHistory reports the keyword as new.
     */
    public final void handleSearchText(CharSequence charSequence) {
        String txt = charSequence.toString().trim();
        if (TextUtils.isEmpty(txt)) {
            SdkLogger.logDebug("SearchActivity", "不请求");
            searchingPage.mIsStopSuggestWordTask = true;
            SearchActivity.this.showTab(SearchActivityValues.PAGE_BEFORE);
            closeButton.setVisibility(View.GONE);
        } else {
            searchingPage.mIsStopSuggestWordTask = false;
            closeButton.setVisibility(View.VISIBLE);
            SdkLogger.logDebug("SearchActivity", "REMIND_FUNC_SWITCHER:" + showingBeforeTab);
            if (!TextUtils.isEmpty(txt)) {
                searchingPage.suggestWordLoad(mSearchType, txt, suggestHandler);
                boolean isNewItem = SearchHistory.INSTANCE.addTankKeyword(txt);
                if (isNewItem) {
                    beforeSearchPage.addSearchHistoryItem(txt);
                }
            }
        }
    }

    //清空输入框
    public final DebouncedClickListener clearListener = new DebouncedClickListener() {
        @Override
        public void onThrottledClick(View v) {
            getSearchEditText(SearchActivity.this).setText("");
        }
    };
    public final TextWatcher textWatcher = new TextWatcher() {
        public long lastTime = 0L;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Validation runs only when characters were inserted (count is nonzero), so pure
            // deletions never trigger the length toast or the empty-box suggestion search.
            if (count != 0) {
                checkSearchInput(SearchActivity.this);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Must run after mSearchType has been read, because both pages receive it as arguments. The
     * fragments fetched here stay in the page fields until showTab replaces them with what
     * switchTo returns.
     */
    public final void initPages() {
        pagerAdapter = new FragmentRouter(this.getSupportFragmentManager(), SearchActivityValues.pageClasses);
        //实例化beforePage,searchingPage
        beforeSearchPage = (BeforeSearchPage) pagerAdapter.getFragment(SearchActivityValues.PAGE_BEFORE);
        searchingPage = (SearchingPage) pagerAdapter.getFragment(SearchActivityValues.PAGE_ING);
        attachSearchType(beforeSearchPage, mSearchType);
        attachSearchType(searchingPage, mSearchType);
    }


    public final void initViews() {
        findViewById(R.id.search_t_cancelbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });
        searchEditText = (EditText) this.findViewById(R.id.search_t_text);
        // Input is capped by MaxBytesInputFilter(100); validateInput applies its own separate
        // 100-character check.
        InputFilter[] filters = new InputFilter[]{new MaxBytesInputFilter(100)};
        searchEditText.setFilters(filters);
        searchEditText.setOnKeyListener(keyListener);
        //监听输入框内容是否变化
        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SdkLogger.logDebug("SearchActivity", "click search");
                    KeyboardUtils.toggleSoftInput(getContext(), false);
                    // The IME search action is consumed even when the view is null. The raw text
                    // is passed on because doSearch trims it.
                    if (v == null) {
                        return true;
                    }
                    String keyword = v.getText().toString();
                    doSearch(keyword);
                    return true;
                }

                return false;
            }
        });

        closeButton = (ImageView) findViewById(com.sydarel.R.id.search_close_btn);
        closeButton.setOnClickListener(clearListener);

        //添加监听，输入停止500毫秒后再处理
        searchSubscription = com.jakewharton.rxbinding2.widget.RxTextView.textChanges(searchEditText)
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(charSequence -> handleSearchText(charSequence));

    }

    /**
     * Returns true only for non-empty text of at most 100 characters. For example, with 120
     * characters and the cursor at 118, it shows a toast, keeps the first 100 characters and
     * clamps the cursor to min(118, 100) = 100, then returns false.
     */
    public final boolean validateInput() {
        CharSequence s = searchEditText.getText();
        if (s != null && !s.toString().equals("")) {
            if (s.length() > 100) {
                ToastHelper.showToastSafely("输入搜索词不能超过100个字");
                int selectionEnd = Selection.getSelectionEnd(s);
                String str = s.toString().substring(0, 100);
                searchEditText.setText(str);
                Editable editable = searchEditText.getText();
                int len = editable.length();
                if (selectionEnd > len) {
                    selectionEnd = editable.length();
                }

                Selection.setSelection(editable, selectionEnd);
                return false;
            } else {
                return true;
            }
        } else {
            int index = this.suggestionIndex - 1;
            // With an empty box and a non-empty suggestions list, the suggestion at
            // suggestionIndex - 1 is placed in the box and searched. With no suggestions nothing
            // happens. Either way the method returns false.
            if (this.suggestions != null && this.suggestions.size() != 0) {
                SuggestWord mSuggestWord = this.suggestions.get(index);
                if (mSuggestWord != null && !TextUtils.isEmpty(mSuggestWord.getWord())) {
                    searchEditText.setText(mSuggestWord.getWord());
                    String word = mSuggestWord.getWord();
                    this.doSearch(word);
                } else {
                    ToastHelper.showToastSafely("请输入关键字");
                }
            }

            return false;
        }
    }

    public final void attachSearchType(BaseFragment page, final String search_type) {
        // Fragment arguments cannot be replaced once the fragment's state has been saved, so the
        // type is attached only before that point.
        if (!page.isStateSaved()) {
            Bundle args = new Bundle();
            args.putString(SEARCH_TYPE, search_type);
            page.setArguments(args);
        }
    }

    /**
     * Moves the cursor to the end of the new text. Any exception from setting the selection is
     * ignored.
     */
    public final void setTextAndCursor(EditText editText, String text) {
        editText.setText(text);

        try {
            Editable etext = editText.getText();
            if (etext != null && !etext.toString().equals("")) {
                Selection.setSelection(etext, etext.length());
            }
        } catch (Exception e) {
        }

    }

    /**
     * switchTo returns the fragment now shown, and that fragment replaces the cached field for its
     * position. Arguments are attached before the page is used. Showing the searching page also
     * calls its updateChanged.
     */
    public void showTab(final int position) {
        SdkLogger.logDebug("SearchActivity", "showTab:" + position);
        SdkLogger.logDebug("SearchActivity", "showTab:" + mSearchType);
        BaseFragment page = pagerAdapter.switchTo(position);
        //先填写参数，再显示页面等
        attachSearchType(page, mSearchType);
        switch (position) {
            case SearchActivityValues.PAGE_BEFORE:
                beforeSearchPage = (BeforeSearchPage) page;
                showingBeforeTab = true;
                break;
            case SearchActivityValues.PAGE_ING:
                searchingPage = (SearchingPage) page;
                if (searchingPage != null) {
                    //发送请求
                    searchingPage.updateChanged();
                }
                break;
        }
    }

    /**
     * Null or empty input is ignored. The word is trimmed, written back into the box with the
     * cursor at the end, sent to the searching page for suggestions, and added to history. Tabs
     * are switched by suggestHandler messages, not here.
     */
    public void doSearch(String word) {
        if (TextUtils.isEmpty(word)) return;
        word = word.trim();
        SdkLogger.logDebug("SearchActivity", "word：" + word);
        showingBeforeTab = false;
        setTextAndCursor(searchEditText, word);
        if (!TextUtils.isEmpty(word)) {
            //发送请求
            searchingPage.suggestWordLoad(mSearchType, word, suggestHandler);
        }
        SdkLogger.logDebug("SearchActivity", "开始搜索页面");
        boolean isNewItem = SearchHistory.INSTANCE.addTankKeyword(word);
        if (isNewItem) {
            beforeSearchPage.addSearchHistoryItem(word);
        }
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle arguments) {
        super.onBroadcastReceiver(action, arguments);
        // EventBus decides from the action, the arguments and activityMode whether this screen
        // should close.
        if (EventBus.shouldFinish(action, arguments, "SearchActivity", activityMode)) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is made transparent before the layout is set.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentLayout(R.layout.activity_search);
        getTitleHelper().hide();
        activityMode = EventBus.getActivityMode("SearchActivity");

        // A missing extra leaves mSearchType null: no hint is set, and both pages receive a null
        // type.
        try {
            mSearchType = getIntent().getStringExtra("search_type");
        } catch (Exception e) {

        }

        // Order matters: showTab needs pagerAdapter from initPages, and initPages needs
        // mSearchType.
        initViews();
        initPages();
        showTab(SearchActivityValues.PAGE_BEFORE);

        if (!TextUtils.isEmpty(mSearchType)) {
            if ("news".equalsIgnoreCase(mSearchType)) {
                searchEditText.setHint("搜索文章");
            } else if ("tank".equalsIgnoreCase(mSearchType)) {
                searchEditText.setHint("搜索坦克");
            } else if ("user".equalsIgnoreCase(mSearchType)) {
                searchEditText.setHint("搜索玩家");
            } else if ("legion".equalsIgnoreCase(mSearchType)) {
                searchEditText.setHint("搜索军团");
            } else if (mSearchType.equalsIgnoreCase("ship")) {
                searchEditText.setHint("搜索战舰");
            }
        }

        // Focus and the soft keyboard are requested 500 ms later on the main handler, after the
        // screen is up.
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSearchEditText(SearchActivity.this).requestFocus();
                KeyboardUtils.showSoftInput(SearchActivity.this.getContext());
            }
        }, 500);

    }

    /**
     * Saves nothing and does not call super, with the lint warning for that suppressed; a
     * recreated activity builds both pages again in onCreate.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Static accessors used by the anonymous listeners and the handler to reach this activity's
     * field and validation.
     */
    public static EditText getSearchEditText(SearchActivity searchActivity) {
        return searchActivity.searchEditText;
    }

    public static boolean checkSearchInput(SearchActivity searchActivity) {
        return searchActivity.validateInput();
    }

    @Override
    public void onDestroy() {
        // The base teardown runs first, then the debounced text stream is disposed.
        super.onDestroy();
        disposeSubscription();
    }
}
