/*
 * Callback carrying a received flag and a message; NfcSession.connect takes one to report its
 * outcome.
 */
package com.evvonix.callback;

/**
 * 结果回调
 */
public interface ResultCallback {

	public void onResult(boolean received,String msg);
}
