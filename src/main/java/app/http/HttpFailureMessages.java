/*
 * Maps each HttpMessageKey to the text shown for a failed request; http_io_exception has no case
 * of its own and takes the default network message.
 */
package app.http;

/** The messages of failed HTTP answers, by kind. */
public final class HttpFailureMessages {
    public enum HttpMessageKey {
        http_io_exception, http_time_out, http_server_error
    }

    private HttpFailureMessages() {
    }

    public static String getMessage(HttpMessageKey key) {
        switch (key) {
            case http_time_out:
                return "请求超时，请稍后重试";
            case http_server_error:
                return "服务器异常，请稍后重试";
            default:
                return "网络异常，请检查网络后重试";
        }
    }
}
