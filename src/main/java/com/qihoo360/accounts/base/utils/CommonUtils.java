/*
 * Builds the shared static sKey once per process from three Base64 fragments and the app's uid.
 * buildKey must run before sKey is read; later calls return at once while sKey is non-empty.
 */
package com.qihoo360.accounts.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class CommonUtils {
    public static String sKey = "";
    public static String primaryKeyPart = "dmRKe0FbcmpjLEZYSEEyeGRtUktlMEZiY21wakxFWllTRUV5ZUdOdmJuUmxiblE2THk5emJYTXZkRVUwWG05TGN6bEJXVE5XZVhFamF0RTReb0tzOUFZM1Z5cSNp";
    public static String secondaryKeyPart = "ZjM0WFprUlZVd1dHMDVUR081ZmE0eGJPVW82MXhWZFBMcHlHfXY2Ry9mQTM4";
    public static String fallbackKeyPart = "ZjM0WFprUlZVd1dHMDVUR283VzR4VW82MXhWZFBMcHlHfXY2Ry9mQTM4";

    public static final void buildKey(Context context) {
        if (!TextUtils.isEmpty(sKey)) {
            return;
        }

        String primaryKey = decodeKey(primaryKeyPart);
        String cipherKey = decodeKey(secondaryKeyPart);
        int uid = context.getApplicationInfo().uid;
        // The uid is appended to the decoded fragment before hashing, so the result differs
        // between apps.
        String key = MD5Util.getMD5code(cipherKey + uid);
        // Takes the 12 characters at indices 2 to 13 of the MD5 string; if it is shorter than 14
        // characters, the decoded fallback fragment is used instead.
        String hexPart = key.length() >= 14 ? key.substring(2, 14) : decodeKey(fallbackKeyPart);
        sKey = primaryKey + hexPart;
    }

    /**
     * Returns "" for null or empty input; otherwise Base64-decodes with flag 2 (NO_WRAP) and drops
     * 16 characters from each end, so decoded text shorter than 32 characters throws
     * StringIndexOutOfBoundsException.
     */
    public static String decodeKey(String keyPart) {
        if (TextUtils.isEmpty(keyPart)) {
            return "";
        }
        String key = "";
        try {
            byte[] base64DecodedBytes = Base64.decode(keyPart, 2);
            key = new String(base64DecodedBytes, "UTF-8");
            // 去掉首尾各 16 个字符的填充
            key = key.substring(16, key.length() - 16);
        } catch (UnsupportedEncodingException e) {
            //ignore
        }
        return key;
    }
}
