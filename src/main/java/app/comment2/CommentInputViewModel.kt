/*
 * Backs the comment input screen: it uploads picked images, sends a comment or reply, and fetches
 * preview images. Both upload paths hand their results to imageListLiveData. One path uploads
 * image by image, with a counter that posts once every image has answered; the other uploads the
 * whole batch in one call. submitCommentInfo turns the typed text, game data and uploaded image
 * ids into a JSON body, posts it on viewModelScope, and reports the outcome through a
 * ResultCallback, a toast and, on success, a bus event. Preview images go to imageListState
 * instead.
 */
package app.comment2

import androidx.lifecycle.viewModelScope
import app.api.ApiClient
import app.mvvm.request.BaseViewModel
import app.mvvm.request.requestWithState
import app.community.CommunityAccountManager
import ug.TokenExpiredEvent
import app.http.ApiResponse
import app.indicator.appContext
import app.listener.ResultCallback
import app.mvvm.state.ItemState
import state.ListState
import bus.LiveDataBus
import upload.ApiUrls
import upload.UploadManager
import app.ui.ToastHelper
import app.util2.GsonUtil
import app.util2.ListUtils
import app.util2.SdkLogger
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import com.qihoo.wargame.uimodule.main.community.bean.Attachment
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityInputContent
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityReplyInfo
import com.qihoo.wargame.uimodule.main.community.bean.SubmitCommunityCommentBean
import com.qihoo.wg.wotbox.an.R
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class CommentInputViewModel : BaseViewModel() {
    /**
     * Receives the preview images requested by getImageUrls.
     */
    val imageListState by lazy { ListState<ArrayList<BeanImage>>() }
    /**
     * Receives uploaded images from both upload methods; the batch path posts null on failure, so
     * observers must allow for a null list.
     */
    val imageListLiveData by lazy { ItemState<ArrayList<BeanImage>>() }

    /**
     * 实现图片一张一张上传的方式
     */
    fun uploadImagesOneByOne(fileList: ArrayList<BeanImage>) {
        // A null or empty list starts no upload and posts nothing.
        if (!ListUtils.isEmpty(fileList)) {
            val allList = ArrayList<BeanImage>()
            // Counts callbacks of any kind, success or failure, so the list is posted only after
            // each file has answered; with three files where two succeed and one fails, the third
            // callback posts a list of two.
            var endCount = 0

            // Each image gets its own upload call and its own callback, and allList fills in the
            // order the successes arrive.
            for (image in fileList) {
                UploadManager.getInstanceLazy().value
                    .uploadTypedImage(BeanImage::class.java,
                        ApiUrls.URL_UPLOAD_COMMUNITY_IMAGE, image,
                        object : UploadManager.UploadCallback<BeanImage> {
                            // Single-image uploads report through onSuccess, so the list callback
                            // is ignored here.
                            override fun onList(imageList: ArrayList<BeanImage>) {
                            }

                            // A server-side error still counts toward endCount, so the final post
                            // is not held back by a failed image.
                            override fun onResult(errorEntity: ApiResponse) {
                                endCount++
                                ToastHelper.showToastSafely(errorEntity.msg)
                                if (endCount == fileList.size) {
                                    imageListLiveData.postValue(allList)
                                }
                            }

                            override fun onSuccess(image: BeanImage) {
                                endCount++
                                allList.add(image)
                                if (endCount == fileList.size) {
                                    imageListLiveData.postValue(allList)
                                }
                            }

                            override fun error(msg: String) {
                                endCount++
                                ToastHelper.showToastSafely("图片上传失败，请稍后再试")
                                if (endCount == fileList.size) {
                                    imageListLiveData.postValue(allList)
                                }
                            }
                        }, "file0")
            }
        }
    }


    /**
     * 提交评论信息
     */
    fun submitCommentInfo(
        inputContent: BeanCommunityInputContent,
        bean: SubmitCommunityCommentBean?,
        onFinishListener: ResultCallback<JSONObject>
    ) {
        // With a null bean the user id, post id, reply id, comment flag and id are all null, and
        // only the game data and text are sent.
        val data = BeanCommunityReplyInfo(
                commentUserId = bean?.commentUserId,
                commentPostId = bean?.commentPostId,
                replyId = bean?.replyId,
                isComment = bean?.isComment,
                id = bean?.id,
                gamedata = inputContent.gamedata,
                content = inputContent.inputContentStr
        )
        if (inputContent.imageList!=null){
            // Each uploaded image is sent as an attachment by its id with the type "attachments".
            for (i in inputContent?.imageList!!) {//拿data_id和source_type
                data.attachments.add(Attachment(i.id,"attachments"))
            }
        }
        var bodyStr = GsonUtil.toJsonString(data)
        SdkLogger.logDebug("okhttp", "回复的内容json是："+ bodyStr)
        // The request body is declared as UTF-8 JSON.
        val mediatype = "application/json;charset=UTF-8".toMediaTypeOrNull()
        bodyStr.let { raw ->
            val body = raw.toRequestBody(mediatype)
            val headers = HashMap<String, String>()
            if (headers.containsKey("Content-Type")) {
                headers.put("Content-Type", "application/json")
            }
            if (!headers.containsKey("Accept")) {
                headers.put("Accept", "application/json")
            }
            if (!headers.containsKey("Charset")) {
                headers.put("Charset", "UTF-8")
            }
            // The request runs on viewModelScope, so it is cancelled with the ViewModel, and any
            // exception from the call or from parsing the reply ends up in onFailure.
            viewModelScope.launch {
                kotlin.runCatching {
                    JSONObject(ApiClient.getDefaultCommunityApi().createPost(headers, body).string())
                }.onSuccess {
                    val jsonObj = it
                    // A reply without "Code" reads as 0 and takes the success branch.
                    val code = jsonObj.optInt("Code", 0)
                    val msg = jsonObj.optString("Message", "")
                    val jsonData = jsonObj.optJSONObject("Data")
                    when (code) {
                        0 -> {
                            ToastHelper.showToastSafely("回复成功")
                            // Passes the "Data" object, which is null when the reply has none, and
                            // then notifies the submit-success channel with a null payload.
                            onFinishListener.onResult(jsonData)
                            (LiveDataBus.INSTANCE.channel("event_community_submit_comment_success") as LiveDataBus.Channel<Any?>).post(null)
                        }
                        -4011 -> {
                            // The code -4011 is handled as an expired session: the caller gets
                            // null, the stored account is cleared and a TokenExpiredEvent is
                            // posted on EventBus.
                            onFinishListener.onResult(null)
                            CommunityAccountManager.clearAccount()
                            EventBus.getDefault().post(TokenExpiredEvent.create())
                        }
                        else -> {
                            // Any other code shows the server message, or the generic network
                            // string when that message is empty.
                            onFinishListener.onResult(null)
                            ToastHelper.showToastSafely(if (msg.isEmpty()) appContext.getString(
                                R.string.yangxi_netmsg
                            ) else msg)
                        }
                    }
                }.onFailure {
                    // Network or parse failures give the caller null and the generic network
                    // message.
                    onFinishListener.onResult(null)
                    ToastHelper.showToastSafely(appContext.getString(R.string.yangxi_netmsg))
                }
            }
        }
    }

    fun getImageUrls() {
        // Hands the preview-image request and imageListState to requestWithState, which carries
        // the outcome in that state.
        requestWithState(
            { ApiClient.getCommunityApi().getCommentPreviewImages() },
            imageListState
        )
    }

    fun uploadImageBatch(list: ArrayList<BeanImage>?) {
        // Null or empty input returns before any upload starts.
        if (null == list || list.isEmpty()) {
            return
        }

        // All images go in one call and their results arrive together through onList, so onSuccess
        // is left empty.
        UploadManager.getInstanceLazy().value.uploadImages(
                BeanImage::class.java,
                ApiUrls.UPLOAD_IMG,
                list,
                object : UploadManager.UploadCallback<BeanImage> {
                    override fun onList(images: java.util.ArrayList<BeanImage>) {
                        //如果是列表返回多张
                        if (ListUtils.isEmpty(images)) {
                            ToastHelper.showToastSafely("图片上传失败，请稍后再试")
                        } else {
                            imageListLiveData.postValue(images)
                        }
                    }

                    override fun onResult(errorEntity: ApiResponse) {
                        ToastHelper.showToastSafely(errorEntity.msg)
                        // Posts null so observers learn that the batch ended without images.
                        imageListLiveData.postValue(null)
                    }

                    override fun onSuccess(image: BeanImage) {
                    }

                    override fun error(msg: String) {
                        ToastHelper.showToastSafely("图片上传失败，请稍后再试")
                        // Same as the server-error path: a toast, then null for observers.
                        imageListLiveData.postValue(null)
                    }

                })
    }

}
