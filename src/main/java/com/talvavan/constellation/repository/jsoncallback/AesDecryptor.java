/*
 * Decodes the text with ByteEncoder and decrypts it with AES/CBC without padding, keyed by the
 * default-charset bytes of the key and IV strings; any exception, such as a key not 16, 24 or 32
 * bytes long or input whose length is not a multiple of 16 bytes, is printed and becomes null.
 */
package com.talvavan.constellation.repository.jsoncallback;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes解码器
 *
 */
public class AesDecryptor
{

    /**
     * Aes解码
     *
     * @param content 待解码内容
     * @param key     解码密钥
     * @param iv      解码偏移量
     * @return 解码后的内容，失败时返回null
     */
    public static String decrypt(String content, String key, String iv)
    {
        try
        {
            byte[] enc = oms.mmc.codec.ByteEncoder.decode(content);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            byte[] keyBytes = key.getBytes();
            byte[] ivBytes = iv.getBytes();
            SecretKeySpec keyModel = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivModel = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyModel, ivModel);
            byte[] deData = cipher.doFinal(enc);
            // trim also strips NUL characters, so trailing zero bytes in the block-sized plaintext
            // are dropped.
            return new String(deData).trim();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
}
