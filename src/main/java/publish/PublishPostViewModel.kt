/*
 * Handles a post-composing screen: it uploads the post's images, sends the assembled post JSON to
 * the server, and loads battle, clan and operator-permission data. Results reach observers only
 * through the lazily created state holders. Image uploads run one call per image, and each
 * finished upload bumps a shared counter; when the counter reaches the list size, the successfully
 * uploaded images are posted together. Submitting posts the response's Data object on success and
 * null on every failure path. The three loaders hand an API call and their own holder to
 * requestNewWithState.
 */
package publish

import androidx.lifecycle.viewModelScope

import app.indicator.appContext

import app.api.ApiClient

import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import com.qihoo.wargame.uimodule.main.community.bean.BeanBattleInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanClanInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanMoreExtraInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanOperatePermission

import com.qihoo.wg.wotbox.an.R

import app.ui.ToastHelper

import app.mvvm.state.ItemState
import state.ItemStateHolder

import app.mvvm.request.BaseViewModel
import app.mvvm.request.requestNewWithState

import kotlinx.coroutines.launch

import org.json.JSONObject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import app.community.CommunityAccountManager

import app.util2.JsonFormatter
import app.util2.ListUtils
import app.util2.SdkLogger

import upload.ApiUrls
import upload.UploadManager

import app.http.ApiResponse

import ug.TokenExpiredEvent

import org.greenrobot.eventbus.EventBus

/**
 * 发帖 ViewModel
 *
 * 请求方法：
 * - [uploadImages]         上传帖子图片（全部完成后执行回调）
 * - [loadBattleDataInfo]    获取战斗信息
 * - [loadClanDataInfo]      获取联盟信息
 * - [loadOperatePermission] 获取运营方权限
 * - [submitPublishInfo]    提交帖子（自动拼接 postJson 并发起请求）
 *
 * 状态属性：
 * - [imageListState]         上传成功的图片列表
 * - [battleInfoState]        战斗信息
 * - [clanInfoState]          联盟信息
 * - [operatePermissionState] 运营方权限
 * - [publishResultState]     发布结果
 */
class PublishPostViewModel : BaseViewModel() {

    /** 图片上传完成后的列表状态 */
    val imageListState by lazy { ItemState<ArrayList<BeanImage>>() }

    /** 战斗信息状态 */
    val battleInfoState by lazy { ItemStateHolder<BeanBattleInfo>() }

    /** 联盟信息状态 */
    val clanInfoState by lazy { ItemStateHolder<BeanClanInfo>() }

    /** 运营方权限状态 */
    val operatePermissionState by lazy { ItemStateHolder<BeanOperatePermission>() }

    /** 帖子发布结果状态 */
    val publishResultState by lazy { ItemState<JSONObject>() }

    // ---------------------------------------------------------------------------
    // 图片上传
    // ---------------------------------------------------------------------------

    /**
     * 上传图片列表。
     *
     * 每张图片单独上传，全部完成（无论成败）后通过 [imageListState] 回调成功结果。
     * 上传失败的图片将被跳过。
     *
     * @param fileList 待上传的图片列表
     */
    fun uploadImages(fileList: ArrayList<BeanImage>) {
        // An empty list returns at once, so imageListState gets no post and nothing is uploaded.
        if (ListUtils.isEmpty(fileList)) return
        val imageList = arrayListOf<BeanImage>()
        // Counts finished uploads, whether they succeeded or not. Each of the three outcome
        // callbacks adds one, so the final post happens exactly when the last image reports.
        // Example: with 3 images where the second fails, the third callback brings the count to 3
        // and posts the two successes.
        var completed = 0
        for (image in fileList) {
            // Each image gets its own upload call with the community image URL and the field name
            // "file0", and each call has its own callback object that shares imageList and
            // completed.
            UploadManager.getInstanceLazy().value.uploadTypedImage(
                BeanImage::class.java,
                ApiUrls.URL_UPLOAD_COMMUNITY_IMAGE,
                image,
                object : UploadManager.UploadCallback<BeanImage> {
                    // Successes are appended in the order the callbacks arrive, which need not
                    // match the order of fileList.
                    override fun onSuccess(t: BeanImage) {
                        completed++
                        SdkLogger.logDebug("upload_image", "success: 上传成功$t")
                        imageList.add(t)
                        // Only the callback that brings the count up to fileList.size posts, so
                        // observers receive one list per call of uploadImages.
                        if (completed == fileList.size) imageListState.postValue(imageList)
                    }

                    // A response result here means this image is dropped. It still counts as
                    // finished so that the final post is not blocked, and the server's message is
                    // shown to the user.
                    override fun onResult(result: ApiResponse) {
                        completed++
                        ToastHelper.showToastSafely(result.message)
                        SdkLogger.logDebug("upload_image", "codeError: ${result.message}")
                        if (completed == fileList.size) imageListState.postValue(imageList)
                    }

                    // A failed upload is skipped with a generic toast and is likewise counted
                    // toward completion.
                    override fun error(errorMessage: String) {
                        completed++
                        ToastHelper.showToastSafely("图片上传失败，请稍后再试")
                        SdkLogger.logDebug("upload_image", "error: $errorMessage")
                        if (completed == fileList.size) imageListState.postValue(imageList)
                    }

                    // 列表回调此处不处理
                    override fun onList(t: ArrayList<BeanImage>) {
                    }
                },
                "file0"
            )
        }
    }

    // ---------------------------------------------------------------------------
    // 提交发帖
    // ---------------------------------------------------------------------------

    /**
     * 拼接 postJson 并提交帖子。
     *
     * @param titleStr   帖子标题
     * @param contentStr 帖子正文
     * @param imageIds   图片 id 列表
     * @param info       附加信息
     */
    fun submitPublishInfo(
        titleStr: String,
        contentStr: String,
        imageIds: ArrayList<String>,
        info: BeanMoreExtraInfo?
    ) {
        // The post JSON text is built from the title, content, image ids and the optional extra
        // info.
        val postJsonText = PostPayloadBuilder.instance.buildPostJson(titleStr, contentStr, imageIds, info)
        // 排查代码，日志打印
        SdkLogger.logDebug("okhttp","submitPublishInfo: 需要上传的json数据是：" + JsonFormatter.format(postJsonText) )

        // The body's media type declares JSON in UTF-8.
        val body = postJsonText.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
        val headers = HashMap<String, String>()
        if (headers.containsKey("Content-Type")) {
            headers["Content-Type"] = "application/json"
        }
        // The map starts empty, so the Accept and Charset headers are always added here.
        if (!headers.containsKey("Accept")) {
            headers["Accept"] = "application/json"
        }
        if (!headers.containsKey("Charset")) {
            headers["Charset"] = "UTF-8"
        }

        viewModelScope.launch {
            // runCatching keeps exceptions from the network call inside the Result, so the
            // coroutine continues to one of the two branches below.
            val callResult = runCatching { ApiClient.getApi().createPost(headers, body) }

            if (callResult.isSuccess){

                // Any exception while reading or parsing the body posts null and is only logged,
                // with no toast.
                try {
                    val result = callResult.getOrThrow()
                    // 读取 JSON
                    val jsonString = result.string()
                    // 排查代码，日志打印
                    SdkLogger.logDebug("okhttp","submitPublishInfo: 提交成功返回的json数据是" + JsonFormatter.format(jsonString) )

                    // 解析
                    val json = JSONObject(jsonString)
                    // A body without Code reads as 0 and takes the success branch. optJSONObject
                    // returns null when Data is missing or is not an object, so success can also
                    // post null.
                    val code = json.optInt("Code", 0)
                    val errMsg = json.optString("Message", "")
                    val jsonData = json.optJSONObject("Data")

                    // Code 0 posts Data. Code -4011 posts null, clears the stored account and
                    // announces token expiry. Any other code posts null and shows a toast.
                    when (code) {
                        0 -> {
                            // 请求成功
                            publishResultState.postValue(jsonData)
                        }
                        -4011 -> {
                            publishResultState.postValue(null)
                            // 清空本地账号信息
                            CommunityAccountManager.clearAccount()
                            // 发 token 过期事件
                            TokenExpiredEvent.create().apply {
                                // The event is posted on the default EventBus so that subscribers
                                // elsewhere can react to the expired session.
                                EventBus.getDefault().post(this)
                            }

                        }
                        else -> {
                            publishResultState.postValue(null)
                            // An empty server Message falls back to the app's generic network
                            // message string.
                            ToastHelper.showToastSafely(
                                errMsg.ifEmpty { appContext.getString(R.string.yangxi_netmsg) }
                            )

                        }

                    }
                } catch (e: Exception) {
                    publishResultState.postValue(null)
                    SdkLogger.logDebug("okhttp","submitPublishInfo: "+ e.message)
                }

            }
            // 请求失败，处理错误
            if (callResult.exceptionOrNull() != null) {
                // exceptionOrNull is non-null only when the call itself failed, so this branch and
                // the isSuccess branch never both run. Observers get null plus a generic toast.
                publishResultState.postValue(null)
                ToastHelper.showToastSafely(appContext.getString(R.string.yangxi_netmsg))
            }

        }
    }

    // ---------------------------------------------------------------------------
    // 数据加载
    // ---------------------------------------------------------------------------

    /** 获取战斗信息 */
    fun loadBattleDataInfo() {
        // Each loader passes its API call as a block together with its own state holder, which
        // keeps the battle, clan and permission results apart. requestNewWithState decides how
        // each holder is updated.
        requestNewWithState(block = { ApiClient.getApi().getBattleInfo() }, stateLiveData = battleInfoState)
    }

    /** 获取联盟数据 */
    fun loadClanDataInfo() {
        requestNewWithState(block = { ApiClient.getApi().getClanInfo() }, stateLiveData = clanInfoState)
    }

    /**
     * 获取运营方权限。
     * 成功后返回 [BeanOperatePermission]。
     */
    fun loadOperatePermission() {
        // Permission results land only in operatePermissionState.
        requestNewWithState(block = { ApiClient.getApi().getOperatePermission() }, stateLiveData = operatePermissionState)
    }

}
