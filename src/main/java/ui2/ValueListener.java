/*
 * Callback with start and stop hooks, each given the source object of type S.
 */
package ui2;

public interface ValueListener<S> {
    void onValueStart(S view);
    void onValueStop(S view);
}
