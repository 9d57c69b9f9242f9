/*
 * Declares one callback reporting success or failure with an untyped result.
 */
package app.search2;

public interface SearchCallback {
    void onResult(boolean isSuccess, Object result);
}
