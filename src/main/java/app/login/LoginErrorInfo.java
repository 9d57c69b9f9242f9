package app.login;

/** Why a login failed: the app's error code, the sign-in service's own code, and its message. */
public class LoginErrorInfo {
    public final int code;
    public final int errorCode;
    public final String message;

    public LoginErrorInfo(int code, int errorCode, String message) {
        this.code = code;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoginErrorInfo{code=" + code + ", errorCode=" + errorCode + ", message=" + message + "}";
    }
}
