/*
 * A second, independent static FinishListener slot, null until assigned.
 */
package com.evvonix.rechargelibrary.flow;

public class OtherListenerHolder {
    public static FinishListener callback;
}
