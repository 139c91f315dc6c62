/*
 * Gives MD5 hex digests of byte arrays, turning the bytes into a String first; encrypt and digest
 * both return md5.
 */
package com.evvonix.rechargelibrary.nfc;

/**
 * 摘要：密码、请求签名与解密前的 MD5（32 位十六进制）
 */
public class Encryptor {

    public static String md5(byte[] data) {
        return Md5Util.md5Hex(new String(data));
    }

    // 密码字段
    public static String encrypt(byte[] data) {
        return md5(data);
    }

    // JsonUtils.buildRequest 的签名
    public static String digest(byte[] data) {
        return md5(data);
    }
}
