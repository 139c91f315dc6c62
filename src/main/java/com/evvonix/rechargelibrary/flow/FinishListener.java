/*
 * Single no-argument completion hook, stored statically in ListenerHolder and OtherListenerHolder.
 */
package com.evvonix.rechargelibrary.flow;

public interface FinishListener {
    void onFinished();
}
