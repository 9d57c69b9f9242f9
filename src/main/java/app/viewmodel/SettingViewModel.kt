package app.viewmodel

import app.api.ApiClient
import app.mvvm.request.BaseViewModel
import app.mvvm.request.requestWithState
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanTicketRole
import state.ListState

/**
 * Settings: the user's auditor (ticket) role, asked of the complaint service by qid.
 */
class SettingViewModel : BaseViewModel() {

    val ticketRoleData by lazy { ListState<BeanTicketRole>() }

    fun requestTicketRole(qid: String?) {
        requestWithState({ ApiClient.communityApi().getAuditorPlayer(qid) }, ticketRoleData)
    }
}
