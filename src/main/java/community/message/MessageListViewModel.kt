/*
 * Loads the current user's posts page by page into messages. Each assignment to keyword stores the
 * value and calls refresh, which reloads the list, although keyword is not sent in the request.
 * requestList sends page and perPage to listMyPosts, then passes the result to applyPageResult or
 * the failure to loadPage.
 */
package community.message

import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityMessageList
import list.DataUiState
import app.api.ApiClient
import app.mvvm.state.ItemState
import app.mvvm.request.BaseViewModel2
import app.mvvm.request.requestNewInViewModel

class MessageListViewModel : BaseViewModel2() {
    val messages = ItemState<DataUiState<BeanCommunityMessageList.BeanMessage>>();

    var keyword: String? = ""
        set(value) {
            field = value
            refresh()
        }

    override fun requestList(page: Int, pageSize: Int) {
        requestNewInViewModel({
            val map = HashMap<String, String>()
            map["page"] = page.toString()
            map["perPage"] = pageSize.toString()
            ApiClient.communityApi().listMyPosts(map)
        }, {
            applyPageResult(
                page, it?.totalCount, it?.pageData, messages,
                (it?.pageData?.size ?: 0) < pageSize
            )
        }, {
            loadPage(page, it.code, it.message, messages)
        }, {
            // Unlike the previous failure callback, this one passes no code to loadPage.
            loadPage(page, null, it.message, messages)
        })

    }
}
