/*
 * Holds observable state for a community screen and fills it from two API requests and a user-info
 * load. Each fetch method only starts work and returns at once; results arrive later through the
 * lazily created state objects the callers observe.
 */
package app.community2

import android.content.Context
import app.mvvm.request.BaseViewModel
import app.mvvm.request.requestNewWithState
import app.mvvm.request.requestWithState
import app.api.ApiClient
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityTopTab
import com.qihoo.wargame.uimodule.main.community.bean.BeanLatestAiReply
import app.mvvm.state.ItemState
import state.LatestAiReplyState
import state.ListState
import mainpage.UserInfoLoader

class CommunityViewModel : BaseViewModel() {

    val messageCountLiveData by lazy { ItemState<Int>() }

    val topTabLiveData by lazy { ListState<BeanCommunityTopTab>() }

    val latestAiReplyLiveData by lazy { LatestAiReplyState<BeanLatestAiReply>() }

    fun fetchLatestAiReply() {
        requestNewWithState({
            ApiClient.aiCommunityApi().getLatestAiReply()
        }, latestAiReplyLiveData)
    }

    fun fetchTabSetting() {
        requestWithState({
            ApiClient.communityApi().getSnsConfig()
        }, topTabLiveData)
    }

    fun observeMessageCount(context: Context) {
        UserInfoLoader.instance.loadUserInfo(context) { bean, success ->
            if (success && bean != null) {
                // A failed load or a null bean leaves the previous count unchanged, while a loaded
                // bean without user info sets null.
                messageCountLiveData.value = bean.currentUserInfo?.messageCount
            }
        }
    }
}
