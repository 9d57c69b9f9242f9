/*
 * Produces MD5 digests of strings and files as lowercase hex text. Strings are encoded as UTF-8
 * and hashed in one call. Files are streamed, either through a DigestInputStream or by feeding
 * chunks to update. Most methods report failure through their return value rather than by
 * throwing, and the sentinel differs: encryptFileMD5 returns an empty string, getFileMD5 returns
 * null, and md5 returns null for null input or an empty string on failure.
 */
package com.duowan.live.one.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Md5Util {
    public static String bytesToHexString(byte[] bytes) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                // Adding 256 puts each byte in 256..511, so the hex form always has three digits,
                // and substring(1) drops the leading 1. For example, byte 0x0A becomes 266, which
                // is "10a" and gives "0a"; byte -1 becomes 511, which is "1ff" and gives "ff". A
                // null array gives an empty string.
                sb.append(Integer.toString((bytes[i] & 255) + 256, 16).substring(1));
            }
        }
        return sb.toString();
    }

    public static String encryptFileMD5(File file) {
        FileInputStream fileInputStream = null;
        DigestInputStream digestInputStream = null;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(fileInputStream = new FileInputStream(file), instance);
            // The 256 KiB buffer contents are thrown away; only the digest matters.
            byte[] buffer = new byte[262144];
            // reading through the stream feeds the digest
            while (digestInputStream.read(buffer) > 0) {
            }
            String result = bytesToHexString(digestInputStream.getMessageDigest().digest());
            try {
                digestInputStream.close();
            } catch (Exception e) {
            }
            try {
                fileInputStream.close();
                return result;
            } catch (Exception e) {
                return result;
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file, or no MD5 provider, yields an empty string rather than
            // null.
            return "";
        } finally {
            if (digestInputStream != null) {
                try {
                    digestInputStream.close();
                } catch (Exception e) {
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static String encryptMD5(String str) throws Exception {
        return bytesToHexString(MessageDigest.getInstance("md5").digest(StringToBytes(str)));
    }

    public static String getFileMD5(File file) {
        // Missing paths and directories return null before any stream is opened.
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        FileInputStream fileInputStream = null;
        byte[] buffer = new byte[1024];
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            int read;
            while ((read = fileInputStream.read(buffer, 0, 1024)) != -1) {
                instance.update(buffer, 0, read);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // Signum 1 reads the digest as a positive number. toString(16) drops leading zeros, so a
        // digest starting with 0x0f prints 31 digits beginning with f.
        String bigInteger = new BigInteger(1, instance.digest()).toString(16);
        // left-pad to the full 32 hex digits
        while (bigInteger.length() < 32) {
            bigInteger = "0" + bigInteger;
        }
        return bigInteger;
    }

    public static String getFileMD5(String str) {
        return getFileMD5(new File(str));
    }

    public static byte[] StringToBytes(String str) throws UnsupportedEncodingException {
        return str.getBytes("UTF-8");
    }

    public static String generateSession() {
        try {
            // Hashing a random UUID's text gives a 32-character hex token; the result is null if
            // hashing throws.
            return encryptMD5(UUID.randomUUID().toString());
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5(String str) {
        if (str == null) {
            return null;
        }
        try {
            return encryptMD5(str);
        } catch (Exception e) {
            return "";
        }
    }
}
