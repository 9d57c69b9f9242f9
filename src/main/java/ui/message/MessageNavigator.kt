package ui.message

import android.content.Context
import app.jump.AppJumper
import app.util2.AppUtils
import com.qihoo.wargame.uimodule.comment.msg.MyMessageInfo
import upload.ApiUrls

/**
 * Where a tapped message leads: a comment on news or a vehicle opens its comment thread, a
 * community message opens the post it belongs to.
 */
object MessageNavigator {
    object Router {
        fun openMessageDetail(context: Context, listType: String?, item: MyMessageInfo, fromPush: Boolean) {
            if (item.comment_type == "news" || item.comment_type == "tank" || listType == "list_type_message_publish") {
                // A "0" master_id or parent_id marks a top-level comment, which is its own thread root.
                val rootId = if ("0" == item.master_id || "0" == item.parent_id || item.master_id.isNullOrEmpty()) item._id else item.master_id
                AppJumper.openReplyComment(context, rootId, fromPush, item._id)
            } else {
                openPost(context, item)
            }
        }

        fun openReceivedComment(context: Context, item: MyMessageInfo) {
            openPost(context, item)
        }

        private fun openPost(context: Context, item: MyMessageInfo) {
            val ref = item.ref_info ?: return
            val url = ApiUrls.COMMUNITY_POST_DETAIL.replace("XXX", ref.threadId ?: "").replace("YYY", ref.postId ?: "")
            AppJumper.openFullScreenWebView(context, AppUtils.appendUrlParams(url))
        }
    }
}
