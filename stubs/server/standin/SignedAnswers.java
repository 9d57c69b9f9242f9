package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Answers to signed API requests travel DES-encrypted, as the app's HTTP layer reads them: the key
 * is characters 7 to 14 of the md5 of the request's sign, the IV the first eight bytes of the app
 * id, and the text Base64 of DES/CBC/PKCS5Padding.
 */
final class SignedAnswers {
    static final String APP_ID = "YOUR_APP_ID";

    private SignedAnswers() {
    }

    static byte[] encrypt(String sign, byte[] plain) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sign.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        String key = md5.substring(6, 14);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(Arrays.copyOf(APP_ID.getBytes(StandardCharsets.UTF_8), 8)));
        return Base64.getEncoder().encode(cipher.doFinal(plain));
    }
}
