package callback;

import androidx.lifecycle.Observer;

import com.qihoo.api.response.BaseResponse;

import api.ApiError;

/**
 * Observes the state of an API request (a ListState) and hands each answer to the method for its
 * state: the data, an empty answer, the server's error code, or a failed request. Screens name
 * the two failures differently; each pair below is one event under the names its callers use.
 */
public interface ListDataCallback<T> extends Observer<BaseResponse<T>> {

    @Override
    default void onChanged(BaseResponse<T> response) {
        if (response == null || response.getDataState() == null) {
            return;
        }
        switch (response.getDataState()) {
            case STATE_SUCCESS:
                onSuccess(response.getData());
                break;
            case STATE_EMPTY:
                onEmpty();
                break;
            case STATE_CODE_ERROR:
                onError(response);
                break;
            case STATE_ERROR:
                onApiError(response.getException());
                break;
            default:
                break;
        }
    }

    void onSuccess(T data);

    /** The answer carried no data. */
    default void onEmpty() {
    }

    /** The server answered with an error code; by default handed on as its code and message. */
    default void onError(BaseResponse<T> response) {
        onError(response.getErrno(), response.getErrmsg());
    }

    default void onError(int code, String message) {
        onFailure(code, message);
    }

    /** The name of onError(int, String) that the community tab overrides. */
    default void onFailure(int code, String message) {
    }

    /** The request itself failed (no answer, or one that could not be read). */
    default void onApiError(ApiError error) {
        onFailure(error);
    }

    /** The name of onApiError that the message-centre test screen overrides. */
    default void onFailure(ApiError error) {
        onError(error);
    }

    /** The name of onApiError that the community tab overrides. */
    default void onError(ApiError error) {
    }
}
