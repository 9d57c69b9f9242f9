/*
 * Searches community threads for the words in searchWords, one page per request, and publishes
 * each page or its error into resultData through BaseViewModel2's postListData and postListError.
 * search(words) stores the words before calling refresh(), because requestList reads searchWords
 * only when it builds the query.
 */
package usersearch

import app.api.ApiClient
import app.mvvm.request.BaseViewModel2
import app.mvvm.request.requestNewInViewModel
import app.mvvm.state.ItemState
import com.qihoo.wargame.uimodule.main.community.bean.BeanPost
import com.qihoo.wargame.uimodule.main.community.bean.BeanPostInfo
import list.DataUiState

/**
 * Community posts whose title or text holds the searched words, page by page.
 */
class PostSearchViewModel : BaseViewModel2() {
    var searching = false //是否有正在进行的请求
    val resultData = ItemState<DataUiState<BeanPost>>()
    var searchWords = ""

    override fun requestList(page: Int, count: Int) {
        requestNewInViewModel<BeanPostInfo>({
            ApiClient.communityApi().listThreads(
                hashMapOf(
                    "page" to page.toString(),
                    "perPage" to count.toString(),
                    "filter[q]" to searchWords
                )
            )
        }, {
            // A null total or page is passed on as null, and null entries inside a page are
            // dropped.
            postListData(page, it?.totalCount, it?.pageData?.filterNotNull(), resultData)
        }, {
            postListError(page, it.code, it.message, resultData)
        }, {
            // This handler has no status code, so it passes null where the handler above passes
            // it.code.
            postListError(page, null, it.message, resultData)
        })
    }

    fun search(searchWords: String) {
        this.searchWords = searchWords
        searching = true
        refresh()
    }

    /** Updates the words and the flag without starting a request. */
    fun search(searchWords: String, searching: Boolean) {
        this.searchWords = searchWords
        this.searching = searching
    }

    fun getListData() = resultData
}
