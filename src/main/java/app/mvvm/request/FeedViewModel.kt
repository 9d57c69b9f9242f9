package app.mvvm.request

import app.http.ApiResponse
import app.http.HttpError
import app.http.ResponseCallback
import app.mvvm.state.ItemState
import app.util2.GsonUtil
import base.AppContextHolder
import com.qihoo.wargame.bean.market.MarketListContent
import com.qihoo.wargame.bean.market.ProductInfo
import list.DataUiState
import upload.ApiUrls
import upload.HttpHelper

/**
 * The products of one market tab (the product list, PRODUCT_LIST_URL, with the tab as its type),
 * page by page, as the market test list shows them.
 */
class FeedViewModel : BaseViewModel2() {
    val listState = ItemState<DataUiState<ProductInfo>>()
    private var tab: String? = null

    /** Keeps the tab and loads its first page. */
    fun loadData(tab: String?) {
        this.tab = tab
        refresh()
    }

    override fun requestList(page: Int, pageSize: Int) {
        val params = hashMapOf("ver" to "2", "pn" to page.toString(), "ps" to pageSize.toString(), "type" to (tab ?: ""))
        HttpHelper.getAsync(AppContextHolder.getContext(), ApiUrls.PRODUCT_LIST_URL, params, object : ResponseCallback {
            override fun onSuccess(response: ApiResponse?) {
                val content = if (response != null && response.isSuccess()) GsonUtil.fromJson(response.data, MarketListContent::class.java) else null
                if (content == null) {
                    postListError(page, response?.code ?: -1, response?.message, listState)
                    return
                }
                postListData(page, content.page_info?.total, content.list, listState)
            }

            override fun onFailure(message: String?, error: HttpError?) {
                postListError(page, null, message, listState)
            }
        })
    }
}
