package list

/**
 * One page of a list as the screen shows it: whether the request succeeded, whether it was the
 * first page (a refresh), its items, and when it failed whether the network was the cause.
 * isLoading is false for a page whose request failed, and unset otherwise: the search screens
 * show no network when all their lists say false.
 */
class DataUiState<T>(
    val isSuccess: Boolean,
    val pageNumber: Int = 1,
    val listData: ArrayList<T> = ArrayList(),
    var message: String? = null,
    val code: Int? = null,
    var hasMorePage: Boolean? = null,
    val isLoading: Boolean? = null,
) {
    val isRefresh: Boolean
        get() = pageNumber <= 1

    val isEmpty: Boolean
        get() = isSuccess && isRefresh && listData.isEmpty()

    /** A failure without a server code is the network's. */
    val isNoNet: Boolean
        get() = !isSuccess && code == null

    fun getList(): ArrayList<T> = listData
}
