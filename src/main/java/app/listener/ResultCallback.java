package app.listener;

/** A result handed back to whoever asked for it. */
public interface ResultCallback<T> {
    void onResult(T result);
}
