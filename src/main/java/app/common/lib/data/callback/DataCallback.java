package app.common.lib.data.callback;

/**
 * The result of a request made for a screen: whether it succeeded, and its data (null when there
 * is none).
 */
public interface DataCallback<T> {
    void onResult(boolean success, T data);
}
