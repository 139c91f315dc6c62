/*
 * Throws IllegalArgumentException with the given message when a condition is false.
 */
package com.cymetro.common.util;

public class Preconditions {
    public static void checkArgument(boolean expression,String message){
        if(!expression)throw new IllegalArgumentException(message);
    }
}
