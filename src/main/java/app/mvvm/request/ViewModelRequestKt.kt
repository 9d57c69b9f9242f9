/*
 * Launches a network request as a coroutine and routes its outcome either to callbacks or to a
 * state holder. Each function runs the suspend block inside runCatching. A thrown exception takes
 * the failure path with a generic localized message. A returned response is split by its success
 * check into data or a code error. Callback variants call success, codeError or error, while state
 * variants set dataState on the response and post it. ViewModel variants use viewModelScope, so
 * they end when the ViewModel is cleared. OnIo variants build a fresh IO scope, and only the
 * returned Job can cancel them.
 */
package app.mvvm.request

import app.indicator.appContext
import app.indicator.showToastMessage
import app.indicator.showTipMessage
import app.util2.AppUtils
import com.qihoo.api.response.BaseNewResponse
import com.qihoo.api.response.BaseResponse
import com.qihoo.wg.wotbox.an.R
import api.ApiError
import state.ItemStateHolder
import state.ListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/**
 * codeError is invoked before checkByErrorCode, so it runs whether or not the code is intercepted.
 */
fun <T> BaseViewModel.requestInViewModel(
    block: suspend () -> BaseResponse<T>,
    success: (data: T) -> Unit,
    codeError: (ApiError) -> Unit,
    error: (ApiError) -> Unit,
): Job {
    return viewModelScope.launch {
        runCatching {
            block()
        }.onSuccess { response ->
            if (response.isRequestSuccess()) {
                // The cast is unchecked because T is erased, so a null data field reaches success
                // as null instead of failing here.
                val data = response.data as T
                success(data)
            } else {
                codeError(ApiError(response.errno, response.errmsg ?: appContext.getString(R.string.yangxi_netmsg)))
                // 错误码进行拦截，true 拦截
                if (response.checkByErrorCode(response.errno)) return@launch
            }
        }.onFailure { err ->
            err.message?.let { showToastMessage(it) }
            // The code passed on is the throwable's hashCode, not a server code, and the message
            // is always the generic string. The exception's own text is only shown in the toast.
            error(ApiError(err.hashCode(), appContext.getString(R.string.yangxi_netmsg)))
        }
    }
}

/**
 * Mirrors requestInViewModel for BaseNewResponse, reading code and message instead of errno and
 * errmsg. It reports exception text through showTipMessage tagged "okhttp".
 */
fun <T> BaseViewModel.requestNewInViewModel(
    block: suspend () -> BaseNewResponse<T>,
    success: (data: T) -> Unit,
    codeError: (ApiError) -> Unit,
    error: (ApiError) -> Unit,
): Job {
    return viewModelScope.launch {
        runCatching {
            block()
        }.onSuccess { response ->
            if (response.isRequestSuccess()) {
                val data = response.data as T
                success(data)
            } else {
                codeError(ApiError(response.code, response.message ?: appContext.getString(R.string.yangxi_netmsg)))
                // 错误码进行拦截，true 拦截
                if (response.checkByErrorCode(response.code)) return@launch
            }
        }.onFailure { err ->
            err.message?.let { showTipMessage(it, "okhttp") }
            error(ApiError(err.hashCode(), appContext.getString(R.string.yangxi_netmsg)))
        }
    }
}

fun <T> BaseViewModel.requestWithState(
    block: suspend () -> BaseResponse<T>,
    stateLiveData: ListState<T>,
): Job {
    // Created before launch and posted only on failure, because the success path posts the
    // received response object itself.
    val res = BaseResponse<T>()
    return viewModelScope.launch {
        runCatching {
            block()
        }.onSuccess {
            if (it.isRequestSuccess()) {
                it.data?.run {
                    // An empty list counts as empty: emptyList() gives STATE_EMPTY, listOf(x)
                    // gives STATE_SUCCESS. Any non-null non-list data is a success.
                    if (this is List<*> && this.size == 0) {
                        it.dataState = BaseResponse.DataState.STATE_EMPTY
                    } else {
                        it.dataState = BaseResponse.DataState.STATE_SUCCESS
                    }
                } ?: run {
                    it.dataState = BaseResponse.DataState.STATE_EMPTY
                }
            } else {
                // An intercepted code returns before postValue, so the state holder gets no update
                // for this request.
                if (it.checkByErrorCode(it.errno)) return@launch
                  it.dataState = BaseResponse.DataState.STATE_CODE_ERROR
                // The default text is filled in only when the server sent no message.
                it.errmsg = it.errmsg ?: appContext.getString(R.string.yangxi_netmsg)
            }
            // The same response instance that arrived is mutated and posted, carrying its data and
            // errno along with the new dataState.
            stateLiveData.postValue(it)
        }.onFailure {
            it.message?.let { message -> showTipMessage(message, "okhttp") }
            res.dataState = BaseResponse.DataState.STATE_ERROR
            // Only errMsg is given, so the error code is whatever ApiError defaults to.
            res.exception = ApiError(errMsg = AppUtils.getString(R.string.yangxi_netmsg))
            stateLiveData.postValue(res)
        }
    }
}

/**
 * Unlike requestWithState, this uses isSuccess and never drops a result. An intercepted code still
 * posts STATE_CODE_ERROR, with its message replaced by the fixed literal.
 */
fun <T> BaseViewModel.requestNewWithState(
    block: suspend () -> BaseNewResponse<T>,
    stateLiveData: ItemStateHolder<T>,
): Job {
    val res = BaseNewResponse<T>()
    return viewModelScope.launch {
        runCatching {
            block()
        }.onSuccess {
            if (it.isSuccess()) {
                it.data?.run {
                    if (this is List<*> && this.size == 0) {
                        it.dataState = BaseNewResponse.DataState.STATE_EMPTY
                    } else {
                        it.dataState = BaseNewResponse.DataState.STATE_SUCCESS
                    }
                } ?: run {
                    it.dataState = BaseNewResponse.DataState.STATE_EMPTY
                }
            } else {
                if (it.checkByErrorCode(it.code)) it.message = "未登录"
                else it.message = it.message ?: appContext.getString(R.string.yangxi_netmsg)
                it.dataState = BaseNewResponse.DataState.STATE_CODE_ERROR
            }
            stateLiveData.postValue(it)
        }.onFailure {
            it.message?.let { message -> showTipMessage(message, "okhttp") }
            res.dataState = BaseNewResponse.DataState.STATE_ERROR
            res.exception = ApiError(errMsg = AppUtils.getString(R.string.yangxi_netmsg))
            stateLiveData.postValue(res)
        }
    }
}

fun <T> requestOnIo(
    block: suspend () -> BaseResponse<T>,
    success: (data: T) -> Unit,
    codeError: (ApiError) -> Unit,
    error: (ApiError) -> Unit,
): Job {
    // Each call builds a parentless scope on Dispatchers.IO, so the callbacks run on an IO thread,
    // and UI work inside them must switch threads.
    return CoroutineScope(Dispatchers.IO).launch {
        kotlin.runCatching {
            block()
        }.onSuccess { response ->
            if (response.isRequestSuccess()) {
                val data = response.data as T
                success(data)
            } else {
                codeError(ApiError(response.errno, response.errmsg ?: appContext.getString(R.string.yangxi_netmsg)))
                // 错误码进行拦截，true 拦截
                if (response.checkByErrorCode(response.errno)) return@launch
            }
        }.onFailure { err ->
            err.message?.let { showToastMessage(it) }
            error(ApiError(err.hashCode(), appContext.getString(R.string.yangxi_netmsg)))
        }
    }
}

/**
 * Same flow as requestOnIo for BaseNewResponse, using code and message and reporting exception
 * text with showTipMessage.
 */
fun <T> requestNewOnIo(
    block: suspend () -> BaseNewResponse<T>,
    success: (data: T) -> Unit,
    codeError: (ApiError) -> Unit,
    error: (ApiError) -> Unit,
): Job {
    return CoroutineScope(Dispatchers.IO).launch {
        kotlin.runCatching {
            block()
        }.onSuccess { response ->
            if (response.isRequestSuccess()) {
                val data = response.data as T
                success(data)
            } else {
                codeError(ApiError(response.code, response.message ?: appContext.getString(R.string.yangxi_netmsg)))
                // 错误码进行拦截，true 拦截
                if (response.checkByErrorCode(response.code)) return@launch
            }
        }.onFailure { err ->
            err.message?.let { showTipMessage(it, "okhttp") }
            error(ApiError(err.hashCode(), appContext.getString(R.string.yangxi_netmsg)))
        }
    }
}
