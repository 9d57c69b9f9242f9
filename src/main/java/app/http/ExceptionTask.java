/*
 * Runnable that wraps a caught exception in an HttpError with code 326001 and reports it for the
 * owner's url, skipping the report when the owner's listener is null.
 */
package app.http;

/*
 *异常任务
 * */
public class ExceptionTask implements Runnable {
    public final HttpCallback owner;
    public final Exception exception;

    @Override
    public void run() {
        if (owner.listener == null)
            return;
        HttpHelper.dispatchFailure(owner.listener, owner.url, new HttpError(326001, exception));
    }

    public ExceptionTask(HttpCallback owner, Exception exception) {
        this.owner = owner;
        this.exception = exception;
    }
}
