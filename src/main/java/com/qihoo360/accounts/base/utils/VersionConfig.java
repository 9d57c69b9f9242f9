/*
 * Reports the SDK version as a fixed string.
 */
package com.qihoo360.accounts.base.utils;

public class VersionConfig {
    public String getVersion() {
        return "v3.2.6";
    }
}
