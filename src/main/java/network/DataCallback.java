package network;

import androidx.lifecycle.Observer;

import com.qihoo.api.response.BaseNewResponse;

import api.ApiError;

/**
 * Observes the state of a community API request (an ItemStateHolder) and hands each answer to the
 * method for its state: the data, an empty answer, the server's error code, or a failed request.
 * Every method does nothing unless overridden.
 */
public abstract class DataCallback<T> implements Observer<BaseNewResponse<T>> {

    @Override
    public void onChanged(BaseNewResponse<T> response) {
        if (response == null || response.getDataState() == null) {
            return;
        }
        switch (response.getDataState()) {
            case STATE_SUCCESS:
                onSuccess(response.getData());
                break;
            case STATE_EMPTY:
                onDataEmpty();
                break;
            case STATE_CODE_ERROR:
                onError(response);
                break;
            case STATE_ERROR:
                onFailure(response.getException());
                break;
            default:
                break;
        }
    }

    public void onSuccess(T data) {
    }

    /** The answer carried no data. */
    public void onDataEmpty() {
        onEmpty();
    }

    /** The name of onDataEmpty that the publish screen's callbacks override. */
    public void onEmpty() {
    }

    /** The server answered with an error code; by default handed on as its code and message. */
    public void onError(BaseNewResponse<T> response) {
        onError(response.getCode(), response.getMessage());
    }

    public void onError(int code, String message) {
    }

    /** The request itself failed (no answer, or one that could not be read). */
    public void onFailure(ApiError error) {
    }
}
