/*
 * Hashes bytes with SHA-1 into 40 lower-case hex characters; null input gives null rather than
 * throwing.
 */
package oms.mmc.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The fingerprint of stored data (SHA-1, lower-case hex), to tell whether it was changed.
 */
public class FingerprintUtil {

    public static String fingerprint(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                // Masking lifts a negative byte into 0 to 255 before formatting, so -1 becomes
                // "ff" and 10 becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
