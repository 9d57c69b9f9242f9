/*
 * Runs a search screen that keeps a text box above two fragments: one shown before a search and
 * one that loads suggestions for the typed word. onCreate sets up the views first, then the
 * fragments, shows tab 0, and focuses the input 500 ms later. Text changes are debounced by 500 ms
 * and passed to onSearchTextChanged, which either stops suggestion loading and returns to tab 0,
 * or asks the after fragment to load suggestions. The Enter key and the IME search action both run
 * doSearch. An EventBus SearchRemindHolder event whose words match the current text switches to
 * tab 1.
 */
package com.qihoo.wargame.uimodule.main.community.search.post

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.uimodule.main.community.search.post.fragment.CommunitySearchAfterFragment
import com.qihoo.wargame.uimodule.main.community.search.post.fragment.CommunitySearchBeforeFragment
import com.qihoo.wg.wotbox.an.R
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.ToastHelper
import com.jakewharton.rxbinding2.widget.RxTextView
import base.BaseActivity
import base.EventBus
import app.res.ResourceIds
import re.FragmentRouter
import app.util2.AppUtils
import app.util2.KeyboardUtils
import app.util2.MaxBytesInputFilter
import app.util2.SdkLogger
import app.holder2.SearchRemindHolder
import app.listener.DebouncedClickListener
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

class CommunitySearchActivity() : BaseActivity() {
    private var beforeFragment: CommunitySearchBeforeFragment? = null
    private var afterFragment: CommunitySearchAfterFragment? = null
    private var searchEditText: EditText? = null
    private var clearButton: ImageView? = null
    /**
     * Index 0 and afterTabIndex 1 are the positions of the two classes in fragmentClasses, so
     * reordering that array changes which fragment each index reaches.
     */
    private var beforeTabIndex = 0
    /**
     * Assigned in onCreate and compared in onBroadcastReceiver, so a close request only finishes
     * the screen when it carries this id.
     */
    private var receiverId = 0
    private var pagerAdapter: FragmentRouter? = null
    private var searchType: String? = null
    /**
     * Only successful lookups are stored, so an id that is missing from the layout is looked up
     * again on every call.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private val logTag = "CommunitySearchActivity"
    /**
     * Set true by showTab for the before tab and false by doSearch; in this class it is only read
     * for logging.
     */
    private var isShowingBefore = true
    private val fragmentClasses = arrayOf<Class<*>>(
        CommunitySearchBeforeFragment::class.java,
        CommunitySearchAfterFragment::class.java
    )

    private val afterTabIndex = 1

    private val searchTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            s.toString().trim()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Only insertions (count > 0) trigger the length check, so deletions skip it.
            if (count != 0) {
                isInputValid(this@CommunitySearchActivity)
            }
        }
    }

    /**
     * The casts rely on the router returning the two classes at positions 0 and 1, in
     * fragmentClasses order.
     */
    private fun initFragments() {
        pagerAdapter =
            FragmentRouter(supportFragmentManager, fragmentClasses)
        beforeFragment =
            pagerAdapter!!.getFragment(
                0
            ) as CommunitySearchBeforeFragment
        afterFragment =
            pagerAdapter?.getFragment(1) as CommunitySearchAfterFragment
        attachSearchType(beforeFragment, searchType)
        attachSearchType(afterFragment, searchType)
    }

    private fun initViews() {
        val backButton = findViewCached(
            ResourceIds.ll_back
        ) as LinearLayout?
        backButton?.setOnClickListener { onBackClick(this, it) }

        searchEditText = findViewById(
            R.id.search_t_text
        )
        // Caps input through the filter configured with 100, separate from the 100-character check
        // in checkInputLength.
        searchEditText?.filters = arrayOf<InputFilter>(
            MaxBytesInputFilter(100)
        )
        searchEditText?.setOnKeyListener(keyListener)
        searchEditText?.addTextChangedListener(searchTextWatcher)
        val et: EditText? = searchEditText
        if (et != null) {
            // RxTextView.textChanges emits the current text on subscribe and on every change;
            // debounce waits for a 500 ms pause, and observeOn brings the result back to the main
            // thread, because debounce emits on a background scheduler.
            RxTextView.textChanges(et)
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onSearchTextChanged(et, this, it) }
        }
        searchEditText?.setOnEditorActionListener { textView, actionId, keyEvent ->
            onSearchEditorAction(
                this, textView, actionId, keyEvent
            )
        }
        clearButton = findViewById(R.id.search_close_btn)
        clearButton?.setOnClickListener(clearClickListener)
    }

    /**
     * Returns false for empty text and for text over 100 characters; only non-empty text within
     * the limit passes.
     */
    private fun checkInputLength(): Boolean {
        val s = searchEditText?.text
        if (s == null || s.toString() == "") {
            return false
        } else if (s.length > 100) {
            ToastHelper.showToastSafely("输入搜索词不能超过100个字")
            // Example: 105 characters with the cursor at 105 are cut to 100 and the cursor is
            // clamped to 100. The setText call fires the watcher again, but with length 100 this
            // check then passes, so it does not loop.
            var cursor: Int =
                Selection.getSelectionEnd(s)
            val newstr = s.toString().substring(0, 100)
            searchEditText?.setText(newstr)
            val newCharSequence: Editable? = searchEditText?.text
            if (cursor > (newCharSequence?.length ?: 0)) {
                cursor = newCharSequence?.length ?: 0
            }
            Selection.setSelection(newCharSequence, cursor)
            return false
        }
        return true
    }

    /**
     * Fragment.setArguments throws once the fragment's state is saved, hence the isStateSaved
     * guard. This replaces the whole arguments bundle rather than merging into it.
     */
    private fun attachSearchType(fragment: BaseFragment?, searchType: String?) {
        if (fragment == null || fragment.isStateSaved) {
            return
        }
        val arguments = Bundle()
        arguments.putString("search_type", searchType)
        fragment.arguments = arguments
    }

    /**
     * Null or empty text is ignored; otherwise the text is written and the cursor is placed after
     * its last character.
     */
    fun setSearchText(searchText: String?) {
        if (searchText == null || searchText.isEmpty()) {
            return
        }
        val searchInput = findViewCached(
            R.id.search_t_text
        ) as EditText?
        searchInput?.setText(searchText)
        val searchInput2 = findViewCached(
            R.id.search_t_text
        ) as EditText?
        searchInput2?.setSelection(searchText.length)
    }

    private fun moveCursorToEnd(et: EditText?, info: String) {
        try {
            val s = et?.text
            if (s != null && s.toString() != "") {
                Selection.setSelection(s, s.length)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * findFragment may return a different instance from the stored one, so the matching field is
     * refreshed. Indices other than 0 and 1 only get their arguments set.
     */
    fun showTab(tabIndex: Int) {
        SdkLogger.logDebug(logTag, "showTab:$tabIndex")
        SdkLogger.logDebug(logTag, "showTab:$searchType")

        val fragment: BaseFragment? = pagerAdapter?.findFragment(tabIndex)
        attachSearchType(fragment, searchType)
        if (tabIndex == beforeTabIndex) {
            beforeFragment = fragment as CommunitySearchBeforeFragment
            isShowingBefore = true
        } else if (tabIndex == afterTabIndex) {
            afterFragment = fragment as CommunitySearchAfterFragment
            afterFragment?.updateChanged()
        }
    }

    /**
     * Blank or whitespace-only words do nothing. Otherwise the screen is marked as no longer
     * showing the before tab, and the after fragment loads suggestions for the word.
     */
    fun doSearch(word: String) {
        if (TextUtils.isEmpty(word.trim())) {
            return
        }
        SdkLogger.logDebug(logTag, "word：$word")
        isShowingBefore = false

        moveCursorToEnd(searchEditText, word)

        if (!TextUtils.isEmpty(word)) {
            afterFragment?.suggestWordLoad(word)
        }
        SdkLogger.logDebug(logTag, "开始搜索页面")
    }

    /**
     * Finishes only when EventBus.isCloseRequest matches this class tag and the receiverId
     * allocated in onCreate.
     */
    override fun onBroadcastReceiver(action: String?, bundle: Bundle?) {
        super.onBroadcastReceiver(action, bundle)
        if (EventBus.isCloseRequest(
                action, bundle, "CommunitySearchActivity", receiverId
            )
        ) {
            finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow().setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentLayout(R.layout.activity_community_search)
        // Registration here is paired with unregister in onDestroy, so events stop reaching a
        // destroyed activity.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        receiverId = EventBus.allocateId("CommunitySearchActivity")
        getTitleHelper().refresh()
        // initViews runs before initFragments. This works because the first debounced text
        // emission arrives 500 ms later, after the fragments exist.
        initViews()
        initFragments()
        showTab(beforeTabIndex)

        AppUtils.getMainHandler().postDelayed({ focusSearchInput(this) }, 500)
    }

    override fun onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A non-empty event word must equal the current trimmed text, so a reply for an older query is
     * dropped. For example, event "ab" while "abc" is typed is ignored. An event with empty words
     * always switches to tab 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SearchRemindHolder) {
        val query = searchText
        SdkLogger.logDebug(
            "SearchingPage",
            "CommunitySearchActivity 收到消息 curText:$query"
        )
        if (!TextUtils.isEmpty(event.bean.words)) {
            if (event.bean.words != query) {
                return
            }
        }
        showTab(afterTabIndex)
    }

    /**
     * The non-null cast throws if the layout lacks the search view.
     */
    val searchInput: EditText
        get() = findViewCached(
            R.id.search_t_text
        ) as EditText

    val searchText: String
        get() = readSearchText()

    fun readSearchText(): String {
        val searchInput = findViewCached(
            R.id.search_t_text
        ) as EditText?
        return searchInput?.text.toString().trim()
    }

    /**
     * The lookup goes through viewCache first and falls back to findViewById, storing the view
     * only when it is found.
     */
    private fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            val found = findViewById<View?>(id)
            view = found
            if (found != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    private val keyListener =
        View.OnKeyListener { view, keyCode, keyEvent ->
            onSearchKey(this, view, keyCode, keyEvent)
        }

    /**
     * Clearing the text reaches onSearchTextChanged after the debounce, which hides this button
     * and returns to tab 0.
     */
    private val clearClickListener =
        object : DebouncedClickListener() {
            override fun onThrottledClick(v: View) {
                getSearchEditText(this@CommunitySearchActivity)?.setText("")
            }
        }

    companion object {
        fun onBackClick(activity: CommunitySearchActivity, view: View?) {
            activity.finish()
        }

        fun getSearchEditText(activity: CommunitySearchActivity) =
            activity.searchEditText

        fun isInputValid(activity: CommunitySearchActivity) = activity.checkInputLength()

        /**
         * Handles only Enter key-down. It hides the keyboard and, if checkInputLength fails,
         * consumes the event by returning true. After a search it returns false, so the event
         * keeps propagating.
         */
        fun onSearchKey(
            activity: CommunitySearchActivity,
            view: View?,
            keyCode: Int,
            event: KeyEvent?,
        ): Boolean {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_DOWN) {
                activity.searchEditText?.clearFocus()
                KeyboardUtils.toggleSoftInput(activity, false)
                val word = activity.searchEditText?.text.toString().trim()
                return if (!activity.checkInputLength()) {
                    return true
                } else {
                    activity.doSearch(word)
                    false
                }
            }
            return false
        }

        /**
         * Reacts only to IME_ACTION_SEARCH and consumes it. A null textView still hides the
         * keyboard but runs no search.
         */
        fun onSearchEditorAction(
            activity: CommunitySearchActivity,
            textView: TextView?,
            actionId: Int,
            keyEvent: KeyEvent?,
        ): Boolean { return if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            false
        } else {
            SdkLogger.logDebug(activity.logTag, "click search")
            KeyboardUtils.toggleSoftInput(activity.getContext(), false)
            if (textView == null) {
                return true
            }
            val word = textView.getText().toString().trim()
            activity.doSearch(word)
            true
        } }

        /**
         * Reads the EditText directly and does not use the emitted sequence. Empty text stops
         * suggestion loading, shows tab 0 and hides the clear button; other text re-enables
         * loading, shows the button and requests suggestions.
         */
        fun onSearchTextChanged(
            editText: EditText,
            activity: CommunitySearchActivity,
            sequence: CharSequence,
        ) {
            val curText = editText.text.toString().trim()
            if (curText == "") {
                SdkLogger.logDebug(
                    "SearchingPage",
                    "不请求"
                )
                activity.afterFragment?.setMIsStopSuggestWordTask(true)
                activity.showTab(activity.beforeTabIndex)
                activity.clearButton?.visibility = View.GONE
            } else {
                SdkLogger.logDebug(
                    "SearchingPage", "开始请求:$curText"
                )
                activity.afterFragment?.setMIsStopSuggestWordTask(false)
                activity.clearButton?.visibility = View.VISIBLE
                SdkLogger.logDebug(
                    "SearchingPage",
                    "REMIND_FUNC_SWITCHER:" + activity.isShowingBefore
                )
                if (!TextUtils.isEmpty(curText)) {
                    activity.afterFragment?.suggestWordLoad(curText)
                }
            }
        }

        /**
         * Called 500 ms after onCreate, giving the layout time to attach before focus is requested
         * and the soft keyboard is shown.
         */
        fun focusSearchInput(activity: CommunitySearchActivity) {
            activity.searchEditText?.requestFocus()
            KeyboardUtils.showSoftInput(activity)
        }
    }
}
