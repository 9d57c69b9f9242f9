package sharekit;

/**
 * The outcome of a share: code 1 when it was shared, 2 when the user cancelled, 3 when it failed,
 * with the reason in from.
 */
public interface ShareCallback {
    void onResult(int code, String msg, String from);
}
