/*
 * Stand-in for the FlyVerify sign-in SDK's verification answer: the tokens the account server
 * takes for a one-tap login, and the operator.
 */
package cn.fly.verify.pure.entity;

public class VerifyResult {
    private final String token;
    private final String opToken;
    private final String operator;

    public VerifyResult(String token, String opToken, String operator) {
        this.token = token;
        this.opToken = opToken;
        this.operator = operator;
    }

    public String getToken() {
        return token;
    }

    public String getOpToken() {
        return opToken;
    }

    public String getOperator() {
        return operator;
    }
}
