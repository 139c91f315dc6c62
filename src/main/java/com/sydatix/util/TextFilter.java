/*
 * Copies the input one char at a time. Chars in the CJK range U+4E00–U+9FA5 and chars from 0x20 to
 * 0x7F are kept; each other char becomes "?". For example, "a\tb中é" becomes "a?b中?".
 */
package com.sydatix.util;

public class TextFilter {

    /**
     * 过滤中文和ascii以外的字符
     */
    public static String stripUnsupportedChars(String inputStr) {

        String retStr = "";
        String tmpStr;
        char[] chars = inputStr.toCharArray();
        String[] charHexs = new String[chars.length];
        //首先检查是否中文，是的话复制下来，否则非ascii字符替换为?
        for (char aChar : chars) {

            tmpStr = Character.toString(aChar);

            if (tmpStr.matches("[\\u4E00-\\u9FA5]+")) {

                retStr += Character.toString(aChar);

            } else {

                // A char outside the Basic Multilingual Plane is stored as two surrogate chars, so
                // it becomes "??".
                if (aChar < 0x20 || aChar > 0x7F)
                    retStr += "?";
                else
                    retStr += Character.toString(aChar);

            }
        }
        return retStr;
    }
}
