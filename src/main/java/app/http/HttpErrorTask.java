/*
 * Runnable that turns an OkHttp Response into an HttpError holding its status code and its
 * toString text, and reports it for the owner's url unless the owner's listener is null.
 */
package app.http;

import okhttp3.Response;

/*
 * Response错误任务
 * */
public class HttpErrorTask implements Runnable {
    public final HttpCallback owner;
    public final Response response;

    @Override
    public void run() {

        if (owner.listener == null) return;

        HttpHelper.dispatchFailure(owner.listener, owner.url, new HttpError(response.code(), new Exception(response.toString())));

    }

    public HttpErrorTask(HttpCallback owner, Response response) {
        this.owner = owner;
        this.response = response;
    }
}
