package app.http;

/** Why a request failed: the code the HTTP layer gives it, its message and the cause's text. */
public class HttpError {
    public int code;
    public String message;
    public String content;

    public HttpError(int code, Exception exception) {
        this.code = code;
        this.content = exception == null ? null : exception.toString();
        this.message = exception == null ? null : exception.getMessage();
    }

    @Override
    public String toString() {
        return "HttpError{code=" + code + ", message=" + message + ", content=" + content + "}";
    }
}
