/*
 * Returns the MD5 digest of a string's UTF-8 bytes as lowercase hex, or an empty string if the
 * digest or the encoding is unavailable. A null source throws NullPointerException.
 */
package com.sydatix.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5相关工具类
 */

public class Md5Util {
    public static String md5(String source) {
        MessageDigest digest = null;
        String md5 = "";
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(source.getBytes("UTF-8"));
            byte b2[] = digest.digest();
            StringBuffer buffer = new StringBuffer();
            for (int offset = 0; offset < b2.length; offset++) {
                int i = b2[offset];
                // Bytes are signed, so -1 becomes 255 and prints as ff. Values below 16 get a
                // leading zero, so 10 prints as 0a, which keeps the result at 32 characters.
                if (i < 0)
                    i += 256;
                if (Integer.toHexString(i).length() == 1)
                    buffer.append("0").append(Integer.toHexString(i));
                else
                    buffer.append(Integer.toHexString(i));
            }
            md5 = buffer.toString();
        } catch (NoSuchAlgorithmException ignore) {
        } catch (UnsupportedEncodingException ignore2) {

        }
        return md5;
    }
}
