package app.http;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES for answers to signed requests: the text is Base64 of DES/CBC/PKCS5Padding, keyed by the
 * key taken from the request's sign, with the first eight bytes of the app id as the IV.
 */
public final class DesUtils {
    private DesUtils() {
    }

    public static String decrypt(String base64Text, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        byte[] ivBytes = java.util.Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 8);
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(ivBytes));
        return new String(cipher.doFinal(Base64.decode(base64Text, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
