/*
 * Process-wide static slot for one FinishListener; null until something assigns it.
 */
package com.evvonix.rechargelibrary.flow;

public class ListenerHolder {
    public static FinishListener callback;
}
