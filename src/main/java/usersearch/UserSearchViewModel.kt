/*
 * Runs user searches by nickname through BaseViewModel2's list flow: search stores the keyword,
 * raises the searching flag and calls refresh, which leads to requestList. requestList sends the
 * keyword with a size of 100 and writes successes, code errors and failures into resultData.
 */
package usersearch

import app.api.ApiClient
import list.DataUiState
import app.mvvm.request.BaseViewModel2
import app.mvvm.request.requestInViewModel
import app.mvvm.state.ItemState
import app.util2.SdkLogger
import com.qihoo.wargame.uimodule.main.community.bean.BeanUser

class UserSearchViewModel : BaseViewModel2() {
    var searching = false //是否有正在进行的请求
    val resultData = ItemState<DataUiState<BeanUser>>()
    /**
     * Read by each request, so it must be set through search or setSearchWords before a refresh.
     */
    var searchWords = ""

    override fun requestList(page: Int, pageSize: Int) {
        SdkLogger.logDebug("SearchingPage", "requestList: 用户搜索接口，参数是：" + searchWords)
        requestInViewModel(
            block = {
                val map = HashMap<String, String>()
                map["nickname"] = searchWords
                map["size"] = "100" //最多返回100个搜索结果
                ApiClient.communityApi.searchUsers(map)
            },
            success = {
                //关键词不超过两个字符时不展示搜索结果
                if (searchWords.length <= 2) {
                    // Example: "ab" still sends a request but shows an empty page, while "abc"
                    // shows the returned count and list.
                    setResult(page, 0, null, resultData)
                } else {
                    setResult(page, it?.count, it?.list, resultData)
                }
            },
            codeError = {
                when (it.code) {
                    // These two codes go into resultData as the network error message and code
                    // with an empty list, whatever the keyword length.
                    497, 498 -> {
                        setResult(page, 0, null, resultData,networkErrorMsg=it.message,networkErrorCode=it.code)
                    }
                    else -> {
                        if (searchWords.length <= 2) {
                            setResult(page, 0, null, resultData)
                        } else {
                            postResult(page, it.code, it.message, resultData)
                        }
                    }
                }
            },
            error = {
               postResult(page,null,it.message,resultData)
            }
        )

    }

    fun search(searchWords: String) {
        this.searchWords = searchWords
        searching = true
        refresh()
    }


    /**
     * Updates the keyword and flag without sending a request, unlike search.
     */
    fun setSearchWords(searchWords:String,
searching:Boolean){
        this.searchWords = searchWords
        this.searching = searching
    }
}
