package app.listener;

/**
 * Hands back the result of a background step, such as the path of a saved image or the address of
 * an uploaded one (empty or null when it failed).
 */
public interface StringCallback<T> {
    void onResult(T result);
}
