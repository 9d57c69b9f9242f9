/*
 * Holds the SDK's security mode, with equality and hash based on that single field and a fluent
 * setter that returns the same instance.
 */
package com.unicom.sdklibrary;

public class WUConfig {
    public SecurityType securityType = SecurityType.ENCRYPT_TYPE_COMMON;//安全方式 默认普通

    public WUConfig() {
    }

    /**
     * Returning true for any WUConfig lets a subclass override this to refuse the comparison;
     * because equals also asks the other object, equality stays symmetric.
     */
    public boolean canEqual(Object other) {
        return other instanceof WUConfig;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof WUConfig)) {
            return false;
        } else {
            WUConfig other = (WUConfig) o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$securityType = this.securityType();
                Object other$securityType = other.securityType();
                if (this$securityType == null) {
                    if (other$securityType != null) {
                        return false;
                    }
                } else if (!this$securityType.equals(other$securityType)) {
                    return false;
                }

                return true;
            }
        }
    }

    public int hashCode() {
        int result = 1;
        Object $securityType = this.securityType();
        // Starts at 1, multiplies by 59 and adds the field's hash, or 43 for null; e.g. a null
        // securityType gives 1*59+43 = 102.
        result = result * 59 + ($securityType == null ? 43 : $securityType.hashCode());
        return result;
    }

    public SecurityType securityType() {
        return this.securityType;
    }

    /**
     * Returns this so calls chain, e.g. new WUConfig().securityType(SecurityType.ENCRYPT_TYPE_SM).
     */
    public WUConfig securityType(SecurityType securityType) {
        this.securityType = securityType;
        return this;
    }

    public String toString() {
        return "WUConfig(securityType=" + this.securityType() + ")";
    }

    public enum SecurityType {
        ENCRYPT_TYPE_SM, ENCRYPT_TYPE_COMMON;

        SecurityType() {
        }
    }

}
