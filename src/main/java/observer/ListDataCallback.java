package observer;

/**
 * The class form of {@link callback.ListDataCallback}, for callers that extend it (and call the
 * methods they override through super).
 */
public abstract class ListDataCallback<T> implements callback.ListDataCallback<T> {

    @Override
    public void onSuccess(T data) {
    }
}
