/*
 * Runnable that passes a given HttpError for the owner's url to HttpHelper.dispatchFailure, unless
 * the owner's listener is null by the time it runs.
 */
package app.http;

public class FailureTask implements Runnable {
    public final HttpCallback owner;
    public final HttpError error;

    @Override
    public void run() {
        if (owner.listener == null) return;

        HttpHelper.dispatchFailure(owner.listener, owner.url, error);
    }

    public FailureTask(HttpCallback owner, HttpError error) {
        this.owner = owner;
        this.error = error;
    }
}
