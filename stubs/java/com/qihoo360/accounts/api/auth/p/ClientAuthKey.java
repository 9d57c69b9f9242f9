package com.qihoo360.accounts.api.auth.p;

/**
 * Stand-in for the account SDK core, which can't be had: the client's settings for its requests
 * to the account server (language, extra fields).
 */
public final class ClientAuthKey {
    private static final ClientAuthKey INSTANCE = new ClientAuthKey();
    private static volatile String qucLanguage = "zh_CN";
    private volatile IParamsExtension paramsExtension;

    private ClientAuthKey() {
    }

    public static ClientAuthKey getInstance() {
        return INSTANCE;
    }

    public static void setQucLanguage(String language) {
        qucLanguage = language;
    }

    public static String getQucLanguage() {
        return qucLanguage;
    }

    /** The client's source id, which the account pages name in their links and user agent. */
    public String getFrom() {
        return "YOUR_FROM";
    }

    /** False: the client is always known to the account server (the app has its keys). */
    public boolean isEmpty() {
        return false;
    }

    public IParamsExtension getParamsExtension() {
        return paramsExtension;
    }

    public void setParamsExtension(IParamsExtension extension) {
        paramsExtension = extension;
    }
}
