/*
 * Reports the outcome of a connection launch: a user id on success, or an error message.
 */
package com.evvonix.rechargelibrary.flow;

public interface ConnectionCallback {
    public void onSuccess(String userid);
    public void onFailure(String error);
}
