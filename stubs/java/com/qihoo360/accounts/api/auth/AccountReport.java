package com.qihoo360.accounts.api.auth;

/** Stand-in for the account SDK core, which can't be had: an entry of its error reports. */
public interface AccountReport {
    String toJson();
}
