/*
 * Runnable that hands a ready-made HttpError for the owner's url to HttpHelper.dispatchFailure,
 * and does nothing once the owner's listener is null.
 */
package app.http;

public class ActivityFailureTask implements Runnable {
    public final HttpCallback owner;
    public final HttpError error;

    @Override
    public void run() {
        if (owner.listener == null) return;

        HttpHelper.dispatchFailure(owner.listener, owner.url, error);
    }

    public ActivityFailureTask(HttpCallback owner, HttpError error) {
        this.owner = owner;
        this.error = error;
    }
}
