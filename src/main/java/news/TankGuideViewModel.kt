package news

import app.api.ApiClient
import app.mvvm.request.BaseViewModel2
import app.mvvm.request.requestInViewModel
import app.mvvm.state.ItemState
import com.qihoo.wargame.uimodule.main.news.NewsListItemModel
import list.DataUiState

/**
 * The guide articles and videos of one tank (cms/tank_news), page by page, for
 * TankGuideTabFragment.
 */
class TankGuideViewModel : BaseViewModel2() {
    val listState = ItemState<DataUiState<NewsListItemModel>>()
    private var tankId: String? = null

    /**
     * Keeps the tank and loads its first page.
     */
    fun loadGuide(tankId: String?) {
        this.tankId = tankId
        refresh()
    }

    override fun requestList(page: Int, count: Int) {
        requestInViewModel({
            ApiClient.communityApi().getTankNewsList(((page - 1) * count).toString(), count.toString(), tankId)
        }, {
            postListData(page, it?.count, it?.list, listState)
        }, {
            postListError(page, it.code, it.message, listState)
        }, {
            postListError(page, null, it.message, listState)
        })
    }
}
