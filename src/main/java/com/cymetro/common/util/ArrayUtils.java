/*
 * Turns each argument into its toString text, keeping the order; a null element throws a
 * NullPointerException.
 */
package com.cymetro.common.util;

public class ArrayUtils {
    public static String[] toStrings(Object... strings){
        String[] res = new String[strings.length];
        for(int i=0;i<res.length;i++)
            res[i] = strings[i].toString();
        return res;
    }
}
