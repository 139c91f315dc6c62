/*
 * Receives a login outcome: a success flag, a message string and a data string.
 */
package com.evvonix.rechargelibrary.flow;

public interface LoginCallback {
    void onLoginResult(boolean success, String message, String data);
}
