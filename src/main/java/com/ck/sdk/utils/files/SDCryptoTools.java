package com.ck.sdk.utils.files;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES/ECB (PKCS5 padding) of the account file on external storage; the callers do the
 * Base64. Two-key Triple-DES: the 16 key bytes are SDAccountFileUtils.storedKeyBlob (K1) and
 * SDAccountSaveUtils.storedValueBlob (K2), used as K1, K2, K1.
 */
public class SDCryptoTools {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    private static SecretKeySpec getKey() throws Exception {
        byte[] k1k2 = (SDAccountFileUtils.storedKeyBlob + SDAccountSaveUtils.storedValueBlob).getBytes("UTF-8");
        byte[] key = new byte[24];
        System.arraycopy(k1k2, 0, key, 0, 16);
        System.arraycopy(k1k2, 0, key, 16, 8);
        return new SecretKeySpec(key, ALGORITHM);
    }

    /** 加密 */
    public static byte[] des3EncodeECB(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey());
        return cipher.doFinal(data);
    }

    /** 解密 */
    public static byte[] ees3DecodeECB(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey());
        return cipher.doFinal(data);
    }
}
