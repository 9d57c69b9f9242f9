package state

import androidx.lifecycle.MutableLiveData
import com.qihoo.api.response.BaseNewResponse

/** The state of a request to the community API, as its answer came, for a screen to observe. */
class ItemStateHolder<T> : MutableLiveData<BaseNewResponse<T>>()
