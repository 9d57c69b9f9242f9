/*
 * Callback that reports an outcome as an integer code plus a message.
 */
package app.grid;

public interface ResultListener {
    void onResult(int code, String message);
}
