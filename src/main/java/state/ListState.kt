package state

import androidx.lifecycle.MutableLiveData
import com.qihoo.api.response.BaseResponse

/** The state of a request to the app's API, as its answer came, for a screen to observe. */
class ListState<T> : MutableLiveData<BaseResponse<T>>()
