package com.qihoo360.accounts.api.auth.p;

import java.util.Map;

/** Stand-in for the account SDK core, which can't be had: extra fields a caller adds to every request. */
public interface IParamsExtension {
    Map<String, String> getExtensions(String action);
}
