/*
 * Recovers a plain string from data and a key: the uppercased MD5 of the data is decrypted with
 * the key by CryptoUtils, the result hex-decoded to bytes, made a string and Base64-decoded. Any
 * failure is logged and null returned.
 */
package com.evvonix.rechargelibrary.nfc;

public class Decryptor {

    public static String decryptData(String originalData, String key) {
        String deData = null;
        try {
            NfcCardHelper.logDebug("BREAK", "timestamp2:" + originalData);
            //思路：用返回的原文进行MD5加密(先转换成字节数组)
            String timestamp_md5 = Encryptor.md5(originalData.getBytes()).toUpperCase();
            NfcCardHelper.logDebug("BREAK", "timestamp_md5:" + timestamp_md5);
            /**利用Key对原文md5后的字符串进行解密*/
            CryptoUtils.decrypt(key, timestamp_md5);
            String enData = CryptoUtils.decrypt(key, timestamp_md5);
            //解密后的数据再转成byte数组
            char chars[] = enData.toCharArray();
            // decodeHex throws on odd length or non-hex characters, which the catch turns into a
            // null result.
            byte bytes[] = org.apache.commons.codec.binary.Hex.decodeHex(chars);//转换成字节数组
            enData = new String(bytes);//byte数组转String
            deData = CryptoUtils.base64Decode(enData);//base64解密
            NfcCardHelper.logDebug("BREAK", "deData length:" + (deData == null ? 0 : deData.length()));

        } catch (Exception e) {
            NfcCardHelper.logDebug("LNT", "error = " + e.getMessage());
        }
        return deData;
    }
    }
