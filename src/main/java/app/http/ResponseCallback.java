package app.http;

/**
 * What a request's caller hears: the parsed response on success, or the url and the error.
 * Both arrive on the main thread.
 */
public interface ResponseCallback {
    void onSuccess(ApiResponse response);

    void onFailure(String url, HttpError error);
}
