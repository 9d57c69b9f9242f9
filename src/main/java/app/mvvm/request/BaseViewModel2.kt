package app.mvvm.request

import adapter.BaseAdapter2
import app.mvvm.state.ItemState
import list.DataUiState

/**
 * A view model of a paged list: it asks for page 1 on a refresh and the next page on a load, and
 * posts each page's result as a [DataUiState].
 */
abstract class BaseViewModel2 : BaseViewModel() {
    var pageNumber = 1
    val pageSize = 20
    private var totalCount: Int? = null

    /** Asks the server for this page. */
    abstract fun requestList(page: Int, pageSize: Int)

    fun requestData() = refresh()

    fun refresh() {
        pageNumber = 1
        requestList(pageNumber, pageSize)
    }

    fun loadMore() {
        requestList(pageNumber + 1, pageSize)
    }

    /** Posts a page that came back: the page becomes the current one. */
    @JvmOverloads
    fun <T> setResult(
        page: Int, totalCount: Int?, list: List<T>?, state: ItemState<DataUiState<T>>,
        isLastPage: Boolean? = null, networkErrorMsg: String? = null, networkErrorCode: Int? = null,
    ) {
        if (networkErrorMsg != null || networkErrorCode != null) {
            postResult(page, networkErrorCode, networkErrorMsg, state)
            return
        }
        pageNumber = page
        this.totalCount = totalCount
        val items = ArrayList<T>(list ?: emptyList())
        val more = isLastPage?.not() ?: totalCount?.let { page * pageSize < it }
        state.postValue(DataUiState(true, page, items, hasMorePage = more))
    }

    /** Posts a failed page: a server code, or none when the network failed. */
    fun <T> postResult(page: Int, code: Int?, message: String?, state: ItemState<DataUiState<T>>) {
        state.postValue(DataUiState(false, page, message = message, code = code, hasMorePage = null, isLoading = false))
    }

    fun <T> applyPageResult(page: Int, totalCount: Int?, list: List<T>?, state: ItemState<DataUiState<T>>, isLastPage: Boolean) =
        setResult(page, totalCount, list, state, isLastPage)

    fun <T> postListData(page: Int, totalCount: Int?, list: List<T>?, state: ItemState<DataUiState<T>>) =
        setResult(page, totalCount, list, state)

    fun <T> postListError(page: Int, code: Int?, message: String?, state: ItemState<DataUiState<T>>) =
        postResult(page, code, message, state)

    fun <T> loadPage(page: Int, code: Int?, message: String?, state: ItemState<DataUiState<T>>) =
        postResult(page, code, message, state)

    /** Whether another page may come, when a result doesn't say: the list is short of the total. */
    fun getHasMorePage(success: Boolean, page: Int, adapter: BaseAdapter2<*>?): Boolean {
        val total = totalCount ?: return false
        return success && (adapter?.itemCount ?: page * pageSize) < total
    }
}
