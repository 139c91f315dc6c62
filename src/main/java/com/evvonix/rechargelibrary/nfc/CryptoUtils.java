/*
 * Thin string wrappers around two codecs. encrypt and decrypt pass straight to XteaCipher with
 * UTF-8 as the charset, so their output and input are Base64 text. The Base64 pair uses
 * commons-codec and the platform default charset for both the bytes and the resulting text.
 */
package com.evvonix.rechargelibrary.nfc;

public class CryptoUtils {

    /**
     * 加密
     *
     * @param content 加密的内容
     * @param key     加密的key
     */
    public static String encrypt(String content, String key) throws Exception {
        // Gives Base64 text of the XXTEA ciphertext, which is 4 bytes longer than the padded input
        // because the input length is stored as an extra word; a null content or key yields null.
        return XteaCipher.encrypt(content, "UTF-8", key);
    }

    /**
     * base64加密
     */
    public static String base64Encode(String content) {
        byte[] bt = content.getBytes();
        byte[] url = new org.apache.commons.codec.binary.Base64().encode(bt);
        String result = new String(url);
        return result;
    }

    /**
     * base64 解密
     */
    public static String base64Decode(String content) {
        byte[] bt = content.getBytes();
        byte[] utl = new org.apache.commons.codec.binary.Base64().decode(bt);
        String result = new String(utl);
        return result;
    }


    /**
     * 解密
     *
     * @param content 解密的内容
     * @param key     解密的key值
     */
    public static String decrypt(String content, String key) throws Exception {
        // Yields null when the decrypted length word does not fit the data, so callers must be
        // ready for null as well as exceptions.
        return XteaCipher.decrypt3(content, "UTF-8", key);
    }


}
