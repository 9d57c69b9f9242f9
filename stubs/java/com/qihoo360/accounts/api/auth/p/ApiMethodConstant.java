package com.qihoo360.accounts.api.auth.p;

/** Stand-in for the account SDK core, which can't be had: the account server's method names. */
public final class ApiMethodConstant {
    public static final String LOGOUT = "logout";
    public static final String CHECK_ACCOUNT = "checkAccount";
    public static final String CHECK_ACCOUNT_EXIST = "checkAccountExist";
    public static final String CHECK_SEC_WAYS = "checkSecWays";
    public static final String GET_SEC_WAYS = "getSecWays";
    public static final String FIND_ACCOUNT_PWD = "findAccountPwd";
    public static final String BIND_MOBILE = "bindMobile";
    public static final String BIND_MOBILE_CHECK = "bindMobileCheck";
    public static final String MODIFY_MOBILE = "modifyMobile";
    public static final String O_AUTH_LOGIN_NEW = "oauthLogin";
    public static final String CLOUD_METHOD_NAME = "cloudConfig";
    public static final String SEND_EMS_CODE_NEW = "sendEmsCode";
    public static final String SEND_EMS_CODE_NEW_Z = "sendEmsCodeZ";
    public static final String SORT_STATE_LIST = "countryList";

    private ApiMethodConstant() {
    }
}
