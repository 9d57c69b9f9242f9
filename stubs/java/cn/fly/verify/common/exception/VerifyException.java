/*
 * Stand-in for the FlyVerify sign-in SDK's error: a code and a message.
 */
package cn.fly.verify.common.exception;

public class VerifyException extends Exception {
    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "VerifyException{code=" + code + ", message=" + getMessage() + "}";
    }
}
