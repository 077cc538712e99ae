/*
 * Reads the offer id and the encrypted payment key from the cloud reply. parseData takes "offerid"
 * directly and hands the data to parseMidasKey. That method hex-decodes "midasKey" and decrypts it
 * with a key made from a fixed prefix plus "midasToken".
 */
package com.tencent.ysdk.module.sandbox.request;

import com.qq.taf.jce.HexUtil;
import com.tencent.ysdk.libware.log.YsdkLog;
import com.tencent.ysdk.module.user.impl.freelogin.cloud.CloudCheckResponse;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class MidasOfferIdResponse extends CloudCheckResponse {

    public String offerId;
    public String midasKey;

    public static String decryptAes(byte[] data, String key) {
        try {
            // "MIDAS_KEY_PREFIX" is 16 characters. An 8-character ASCII token gives a 24-byte key
            // and a 16-character one gives 32 bytes; other lengths fail in init and return an
            // empty string.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            // With NoPadding the input must be whole 16-byte blocks, and any filler bytes in the
            // last block stay in the result.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] result = cipher.doFinal(data);
            return new String(result, "utf-8");
        } catch (Exception e) {
            YsdkLog.exception("SandboxLog_pay", e);
            return "";
        }
    }

    public static String parseMidasKey(JSONObject data) {
        if (data == null) {
            return "";
        }
        // only the field names are logged, key and token stay out of the log
        YsdkLog.debug("SandboxLog_pay", "getMidasKeyFromJson: " + data.names());
        try {
            String midasKeyHex = data.getString("midasKey");
            String midasToken = data.getString("midasToken");
            byte[] midasKeyBytes = HexUtil.hexStr2Bytes(midasKeyHex);
            return decryptAes(midasKeyBytes, "MIDAS_KEY_PREFIX" + midasToken);
        } catch (Exception e) {
            YsdkLog.exception("SandboxLog_pay", e);
        }
        return "";
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        offerId = data.getString("offerid");
        // midasKey is never null, because every path through parseMidasKey and decryptAes returns
        // a string. Only its length is logged.
        midasKey = parseMidasKey(data);
        YsdkLog.debug("SandboxLog_pay", "getMidasKeyFromJson: midasKey length == " + midasKey.length());
    }
}
