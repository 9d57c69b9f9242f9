/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS7 padding, using ZERO_IV as
 * the IV and a key made by hashing a password string with SHA-256. The string-level encrypt and
 * decrypt get the key from deriveKey, then pass bytes to the SecretKeySpec overloads, which build
 * a new Cipher on each call. The static DEBUG_LOG_ENABLED flag is shared by all methods and gates
 * every logBytes and logText call.
 */
package com.qihoo360.accounts.base.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESCrypt {
    /**
     * Sixteen bytes, one AES block, which is the IV length CBC requires; the string-level encrypt
     * and decrypt both pass this same array.
     */
    public static final byte[] ZERO_IV = {
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00};
    /**
     * Static and not final, so setting it from any caller turns debug formatting on for every
     * later call at once; it starts false.
     */
    public static boolean DEBUG_LOG_ENABLED;

    /**
     * Derives the key from aesKey, decrypts cipherByte with ZERO_IV and decodes the result as
     * UTF-8; a wrong key or damaged input fails inside doFinal with a GeneralSecurityException.
     */
    public static String decrypt(String aesKey,
                                 byte[] cipherByte) throws GeneralSecurityException {
        try {
            SecretKeySpec secretSpec = deriveKey(aesKey);

            byte[] decryptedBytes = decrypt(secretSpec, ZERO_IV, cipherByte);
            if (DEBUG_LOG_ENABLED) {
                logBytes("decryptedBytes", decryptedBytes);
            }
            String message = new String(decryptedBytes, "UTF-8");
            if (DEBUG_LOG_ENABLED) {
                logText("message", message);
            }
            return message;
        } catch (UnsupportedEncodingException e) {
            if (DEBUG_LOG_ENABLED) {
                Log.e("AESCrypt", "UnsupportedEncodingException ", e);
            }
            // Wrapping keeps GeneralSecurityException as the only checked exception, so callers
            // need one catch.
            throw new GeneralSecurityException(e);
        }
    }

    public static byte[] encrypt(String aesKey,
                                 String message) throws GeneralSecurityException {
        try {
            SecretKeySpec secretSpec = deriveKey(aesKey);
            if (DEBUG_LOG_ENABLED) {
                logText("message", message);
            }
            // PKCS7 always adds padding, so n plaintext bytes give (n / 16 + 1) * 16 ciphertext
            // bytes; for example 5 bytes give 16 and 16 bytes give 32.
            byte[] cipherByte = encrypt(secretSpec, ZERO_IV, message.getBytes("UTF-8"));
            return cipherByte;
        } catch (UnsupportedEncodingException e) {
            if (DEBUG_LOG_ENABLED) {
                Log.e("AESCrypt", "UnsupportedEncodingException ", e);
            }
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * Hashes the UTF-8 bytes of password with SHA-256, so every password gives a 32-byte key and
     * therefore AES-256; a null password throws NullPointerException at getBytes.
     */
    public static SecretKeySpec deriveKey(String password) throws
            NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] key;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = password.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            key = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw e;
        }
        if (DEBUG_LOG_ENABLED) {
            logBytes("SHA-256 key ", key);
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        return secretKeySpec;
    }

    public static byte[] encrypt(SecretKeySpec key, byte[] iv, byte[] message) throws
            GeneralSecurityException {
        // A fresh Cipher per call means no cipher state is shared between calls.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        byte[] cipherText = cipher.doFinal(message);
        if (DEBUG_LOG_ENABLED) {
            logBytes("cipherText", cipherText);
        }
        return cipherText;
    }

    public static byte[] decrypt(SecretKeySpec key, byte[] iv, byte[] decodedCipherText) throws
            GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        byte[] decryptedBytes = cipher.doFinal(decodedCipherText);
        if (DEBUG_LOG_ENABLED) {
            logBytes("decryptedBytes", decryptedBytes);
        }
        return decryptedBytes;
    }

    /**
     * Turns each byte into two uppercase hex digits, high nibble first; the 0xFF mask keeps
     * negative bytes in range 0..255, so (byte) 0xAF gives v = 175 and the digits 'A' and 'F'.
     */
    public static String toHex(byte[] bytes) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
                'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Formats the text as tag[length] [HEX] only when DEBUG_LOG_ENABLED is set.
     */
    public static void logBytes(String tag, byte[] bytes) {
        if (DEBUG_LOG_ENABLED) {
            String s = tag + "[" + bytes.length + "] [" + toHex(bytes) + "]";
        }
    }

    public static void logText(String tag, String text) {
        if (DEBUG_LOG_ENABLED) {
            String s = tag + "[" + text.length() + "] [" + text + "]";
        }
    }
}
