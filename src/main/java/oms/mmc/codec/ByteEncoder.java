/*
 * encode writes a single line because of NO_WRAP. decode throws IllegalArgumentException on bad
 * input, which CryptoUtil.decrypt catches.
 */
package oms.mmc.codec;

import android.util.Base64;

/**
 * Base64 编解码（签名、加密内容）
 */
public class ByteEncoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
