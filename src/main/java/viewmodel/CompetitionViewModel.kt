package viewmodel

import app.api.ApiClient
import app.mvvm.request.BaseViewModel
import app.mvvm.request.requestWithState
import com.qihoo.wargame.uimodule.main.competition.bean.BeanCompetitionSet
import state.ListState

/**
 * Loads the competition sets of the competition tab (/cms/appmatch). Each load posts its state
 * (success, empty, code error or failure) to competitionSets.
 */
class CompetitionViewModel : BaseViewModel() {

    val competitionSets by lazy { ListState<ArrayList<BeanCompetitionSet?>?>() }

    fun load() {
        requestWithState({
            ApiClient.communityApi().getAppMatches()
        }, competitionSets)
    }
}
