package com.qihoo360.accounts.api.auth.model;

/**
 * Stand-in for the account SDK core, which can't be had: a picture captcha, its session key "sc"
 * and the image bytes.
 */
public class CaptchaData {
    public String sc;
    public byte[] bytes;
    public String vt;
}
