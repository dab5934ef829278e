/*
 * Turns text into Base64 AES ciphertext and back, deriving the same key from KEY on every call.
 * MMCPayFragment uses decrypt on the online pay-mode config when encryption mode is on.
 */
package oms.mmc.pay;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import oms.mmc.codec.ByteEncoder;

/**
 * Encrypts the service content of an order (AES, Base64 text) and decrypts it again. The key is a
 * setting: a placeholder, as the real one is not in the tree.
 */
public class CryptoUtil {

    private static final String KEY = "YOUR_MMC_PAY_CONTENT_KEY";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static Cipher cipher(int mode) throws Exception {
        // SHA-256 yields 32 bytes; keeping the first 16 gives an AES-128 key.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(KEY.getBytes(UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    /** The Base64 text of the encrypted text, or null when it cannot be encrypted. */
    public static String encrypt(String text) {
        try {
            // PKCS5 pads to whole 16-byte blocks, so 5 bytes of text become 16 bytes of ciphertext
            // and 24 Base64 characters. Null text throws inside the try and yields null.
            return ByteEncoder.encode(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The decrypted bytes, or none when the text is not something encrypt made. */
    public static byte[] decrypt(String text) {
        try {
            return cipher(Cipher.DECRYPT_MODE).doFinal(ByteEncoder.decode(text));
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
