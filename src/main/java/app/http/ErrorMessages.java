package app.http;

/** The messages a failed request carries, by the kind of failure. */
public final class ErrorMessages {
    public static final String SSL_ERROR = "网络证书错误";
    public static final String CONNECT_TIMEOUT = "网络连接超时";
    public static final String SOCKET_TIMEOUT = "网络请求超时";
    public static final String UNKNOWN_HOST = "网络不可用，无法解析域名";

    private ErrorMessages() {
    }
}
