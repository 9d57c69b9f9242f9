/*
 * Backs avatar editing by uploading one chosen image and loading the avatar list, keeping each
 * outcome in a state holder. uploadAvatar sends the image through UploadManager to the avatar
 * upload URL under the "file0" field. Its error, result and success callbacks all write
 * uploadState, which gets the uploaded info only on a non-null success and null otherwise.
 * loadAvatarList hands the list request and avatarList to requestWithState.
 */
package app.avatar

import app.mvvm.request.BaseViewModel
import app.mvvm.request.requestWithState
import app.ui.ToastHelper
import app.http.ApiResponse
import app.api.ApiClient
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import com.qihoo.wargame.uimodule.main.community.bean.BeanAvatarInfo
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanUploadAvatarInfo
import app.mvvm.state.ItemState
import state.ListState
import upload.ApiUrls
import upload.UploadManager

class AvatarEditViewModel : BaseViewModel() {

    val avatarList by lazy { ListState<BeanAvatarInfo>() }
    val uploadResult by lazy {
        ListState<BeanUploadAvatarInfo>()
    }

    val uploadState by lazy { ItemState<BeanUploadAvatarInfo>() }

    fun uploadAvatar(image: BeanImage?) {
        // A null image sets uploadState to null right away, the same value a failed upload
        // produces, and no upload is started.
        if (image == null){
            uploadState.setValue(null)
            return
        }
        UploadManager.getInstanceLazy().value.uploadAvatar(
            ApiUrls.baseUrl + "/upload/avatar",
            image,
            object : UploadManager.UploadCallback<BeanUploadAvatarInfo> {
                override fun error(errorMessage: String) {
                    ToastHelper.showToastSafely("图片上传失败，请稍后再试")
                    uploadState.setValue(null)
                    "error: $errorMessage"
                }

                // For a server response reported through onResult, its message becomes the toast
                // and the state is cleared just as on other failures.
                override fun onResult(result: ApiResponse) {
                    ToastHelper.showToastSafely(result.message)
                    uploadState.setValue(null)
                    "codeError: ${result.message}"
                }

                override fun onSuccess(info: BeanUploadAvatarInfo?) {
                    if (null == info){
                        uploadState.setValue(null)
                        ToastHelper.showToastSafely("图片上传失败，请稍后再试")
                    }else {
                        uploadState.setValue(info)
                    }
                }

                override fun onList(t: ArrayList<BeanUploadAvatarInfo>) {
                }

            },
            "file0"
        )
    }

    fun loadAvatarList() {
        requestWithState({ ApiClient.instance().getAvatarList() }, avatarList)
    }
}
