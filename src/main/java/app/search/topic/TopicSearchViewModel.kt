/*
 * Loads pages of topics from the API in one of two modes: a content search for the stored words
 * with a fixed page size of 100, or a hot-topic list using the caller's count. search and
 * clearSearch set the mode and then call refresh from the base class, while setSearchWords only
 * stores the mode. requestList copies the mode and words before the request and uses those copies
 * to pick which state holder gets the page or the error.
 */
package app.search.topic

import app.api.ApiClient
import app.mvvm.request.BaseViewModel2
import app.mvvm.request.requestNewInViewModel
import app.mvvm.state.ItemState
import list.DataUiState
import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicList

class TopicSearchViewModel : BaseViewModel2() {
    val searchResults = ItemState<DataUiState<BeanTopicInfo>>()
    val hotResults = ItemState<DataUiState<BeanTopicInfo>>()
    /**
     * requestList reads these; they start as empty words and inactive until a setter runs.
     */
    private var searchWords = ""
    private var searchActive = false

    /**
     * 改变输入内容
     * @param searchWords 新内容
     */
    fun search(searchWords: String) {
        this.searchWords = searchWords
        searchActive = true
        refresh()
    }

    /**
     * Stores without reloading, so the values take effect on the next page request.
     */
    fun setSearchWords(searchWords: String, active: Boolean) {
        this.searchWords = searchWords
        searchActive = active
    }

    /** The words and the flag for the next page load, as [setSearchWords]. */
    fun search(searchWords: String, active: Boolean) = setSearchWords(searchWords, active)

    /** Hot topics, shown while no search is active. */
    fun getResults() = searchResults

    /** The topics found for the searched words. */
    fun getResultData() = hotResults

    fun getListData() = hotResults

    fun clearSearch() {
        searchActive = false
        refresh()
    }

    /**
     * Example: after search("tank"), page 1 sends page=1, perPage=100, filter[content]=tank.
     */
    override fun requestList(page: Int, count: Int) {
        val active = searchActive
        val words = searchWords
        requestNewInViewModel<BeanTopicList>({
            hashMapOf<String, String>().apply {
                put("page", page.toString())
                // This builder reads the fields themselves, not the copies above, when it runs.
                if (searchActive) {
                    put("perPage", "100")
                    put("filter[content]", searchWords)
                } else {
                    put("perPage", count.toString())
                    put("filter[hot]", "1")
                }
            }.let {
                ApiClient.service().listTopics(it)
            }
        }, {
            if (active) {
                // Only on the first page of an active search flagged isNewTopic, an entry for the
                // searched words marked new goes in at index 0.
                if (it?.isNewTopic == true && page == 1) {
                    it.pageData?.add(
                        0,
                        BeanTopicInfo(
                            words,
                            isNew = true
                        )
                    )
                }
                // Active results go to hotResults and inactive ones to searchResults; each error
                // callback below follows the same split.
                postListData(page, it?.totalCount, it?.pageData, hotResults)
            } else {
                postListData(page, it?.totalCount, it?.pageData, searchResults)
            }
        }, {
            if (active) {
                postListError(page, it.code, it.message, hotResults)
            } else {
                postListError(page, it.code, it.message, searchResults)
            }
        }, {
            // This failure callback posts no error code.
            if (active) {
                postListError(page, null, it.message, hotResults)
            } else {
                postListError(page, null, it.message, searchResults)
            }
        })
    }
}
