package comments

import app.api.ApiClient
import app.mvvm.request.BaseViewModel
import app.mvvm.request.requestNewWithState
import app.mvvm.request.requestWithState
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import state.ItemStateHolder
import state.ListState

/**
 * Sends the reports of CommentReportActivity that don't go through the comment complaint: a post
 * or thread report to the community server, and a report on a live anchor or other target.
 */
class ReportViewModel : BaseViewModel() {
    val newReportResult = ItemStateHolder<Any>()
    val reportResult = ListState<Any>()

    fun reportThread(threadId: String?, postId: String?, postType: String?, reason: String) {
        val body = JSONObject()
            .put("threadId", threadId ?: "")
            .put("postId", postId ?: "")
            .put("type", postType ?: "")
            .put("reason", reason)
            .toString()
            .toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
        val headers = hashMapOf("Accept" to "application/json")
        requestNewWithState({ ApiClient.getDefaultCommunityApi().submitReport(headers, body) }, newReportResult)
    }

    fun reportTarget(targetId: String?, source: String, targetName: String?, reason: String) {
        val data = hashMapOf(
            "targetId" to (targetId ?: ""),
            "source" to source,
            "targetName" to (targetName ?: ""),
            "reason" to reason
        )
        requestWithState({ ApiClient.getCommunityApi().submitLiveComplaint(data) }, reportResult)
    }
}
