/*
 * XXTEA encryption of byte arrays, with string variants that use Base64 text. Bytes are packed
 * little-endian into ints. On encryption the plaintext length is appended as an extra int, and on
 * decryption that int is used to trim the result back to the original length. Keys are padded with
 * zeros to four ints, and only their first 16 bytes take part. The round constant is the usual
 * XXTEA delta written as a negative int.
 */
package com.evvonix.rechargelibrary.nfc;

import java.io.UnsupportedEncodingException;

public class XteaCipher {

	/**
	 * 加密
	 * @param content (要加密的内容)      
	 * @param charset （编码方式）
	 * @param keyValue （key值）
	 */
	public static String encrypt(String content, String charset,String keyValue) throws Exception {
		if (content == null || charset == null || keyValue == null) {
			return null;
		}
		byte[] enContentByte = encrypt(content.getBytes(charset), keyValue.getBytes(charset));
		return org.kobjects.base64.Base64.encode(enContentByte); 
	}
	
	/**
	 * 解密
	 * @param content (要解密的内容)      
	 * @param charset （编码方式）
	 * @param keyValue （key值）
	 */
	public static String decrypt3(String content, String charset,String keyValue) {
		try {
			if (content == null || charset == null || keyValue == null) {
				return null;
			}
			byte[] deValue = decrypt2(org.kobjects.base64.Base64.decode(content), keyValue.getBytes(charset));
			return deValue == null ? null : new String(deValue, charset);
		} catch (UnsupportedEncodingException e) {
			System.out.println("decrypt() - " + e);
			return null;
		}

	}
	
	/**
	 * 加密算法
	 * @param content (要加密的内容的字节数组)
	 * @param key (key的字节数组)
	 */
	public static byte[] encrypt(byte[] content, byte[] key) {

		// Empty content returns null, so the String encrypt then hands null to the Base64 encoder.
		// The length word means 5 bytes of content produce 12 bytes of ciphertext.
		return content == null || content.length == 0 || key == null ? null
				: toByteArray(encryptBlocks(toIntArray(content, true),
						toIntArray(key, false)), false);
	}
	
	/**
	 * 解密算法
	 * @param enContent (要解密的内容的字节数组)
	 * @param key (key的字节数组)
	 */
	public static byte[] decrypt2(byte[] enContent, byte[] key) {

		// The ciphertext is read without a length word, and the last decrypted int supplies the
		// plaintext length; a wrong key usually leaves that int out of range, giving null.
		return (enContent == null || enContent.length == 0 || key == null) ? null : toByteArray(
				decryptBlocks(toIntArray(enContent, false), toIntArray(key, false)),
				true);
	}
	
	// XXTEA 分组加密
	private static int[] encryptBlocks(int[] v, int[] k) {
        int n = v.length - 1;

        if (n < 1) {
            return v;
        }
        // Short keys are zero-padded; longer keys keep their extra ints, but k is indexed only
        // with p & 3 ^ e, which lies in 0 to 3.
        if (k.length < 4) {
            int[] key = new int[4];

            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n], y = v[0], delta = -0x61c88647, sum = 0, e;
        int p;
        // Fewer words get more rounds: 3 ints (n = 2) give 6 + 52 / 3 = 23 rounds, and 53 or more
        // ints give 6.
        int q = 6 + 52 / (n + 1);

        while (q-- > 0) {
            sum += delta;
            e = (sum >>> 2) & 3;
            for (p=0; p<n; p++) {
                y = v[p + 1];
                z = v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^
                (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
            y = v[0];
            z = v[n] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^
            (sum ^ y) + (k[p & 3 ^ e] ^ z);
        }
        return v;
    }

    // XXTEA 分组解密
    private static int[] decryptBlocks(int[] v, int[] k) {
        int n = v.length - 1;

        if (n < 1) {
            return v;
        }
        if (k.length < 4) {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n], y = v[0], delta = -0x61c88647, sum, e;
        int p;
        int q = 6 + 52 / (n + 1);

        // sum starts at q times delta and steps back to zero, replaying the encryption rounds in
        // reverse order.
        for (sum = q * delta; sum != 0; sum -= delta) {
            e = (sum >>> 2) & 3;
            for (p=n; p>0; p--) {
                z = v[p - 1];
                y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^
                (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
            z = v[n];
            y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^
            (sum ^ y) + (k[p & 3 ^ e] ^ z);
        }
        return v;
    }

    private static byte[] toByteArray(int[] v, boolean includeLength) {
        int foot = 0;
        
        int n = v.length << 2;

        if (includeLength) {
            foot = v[v.length - 1];
            // With 3 ints n is 12, so a length word of 5 returns 5 bytes, while 0, a negative
            // value or anything over 12 returns null.
            if ((foot > n) || (foot <= 0)) {
                return null;
            }
            n = foot;
        }
        byte[] b = new byte[n];
        for (int i=0; i<n; i++) {
            b[i] = (byte) ((v[i >>> 2] >>> ((i & 3) << 3)) & 0xff);

        }
        return b;
    }

    private static int[] toIntArray(byte[] b, boolean includeLength) {
        // Length is rounded up to whole ints: 5 bytes give 2 ints, or 3 when the length is
        // appended, with v[2] = 5 and the unused high bytes of v[1] left zero.
        int n = (((b.length & 3) == 0)
            ? (b.length >>> 2)
            : ((b.length >>> 2) + 1));
        int[] v;
        if (includeLength) {
            v = new int[n + 1];
            v[n] = b.length;
        } else {
            v = new int[n];
        }
        for (int i=0, len=b.length; i<len; i++) {
            v[i >>> 2] |= (b[i] & 0xff) << ((i & 3) << 3);
        }
        return v;
    }
    

	
}
