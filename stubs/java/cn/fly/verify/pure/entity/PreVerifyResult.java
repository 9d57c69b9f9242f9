/*
 * Stand-in for the FlyVerify sign-in SDK's pre-verification answer: the masked number, the
 * operator and the agreement page shown beside it.
 */
package cn.fly.verify.pure.entity;

public class PreVerifyResult {
    private final String securityPhone;
    private final String operator;
    private final UiElement uiElement;

    public PreVerifyResult(String securityPhone, String operator, String privacyUrl) {
        this.securityPhone = securityPhone;
        this.operator = operator;
        this.uiElement = new UiElement(privacyUrl);
    }

    public String getSecurityPhone() {
        return securityPhone;
    }

    public String getOperator() {
        return operator;
    }

    public UiElement getUiElement() {
        return uiElement;
    }

    public static class UiElement {
        private final String privacyUrl;

        public UiElement(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }
    }
}
