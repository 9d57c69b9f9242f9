package com.qihoo360.accounts.base.utils;

import com.duowan.live.one.util.Md5Util;

/** Stand-in for the account SDK's base utilities, which can't be had: the MD5 hex digest of a text. */
public final class MD5Util {
    private MD5Util() {
    }

    public static String getMD5code(String text) {
        return Md5Util.md5(text);
    }
}
