/*
 * Receives four strings at once: protocol, algorithm, plain key and encrypted key.
 */
package com.evvonix.rechargelibrary.flow;

public interface ResponseCallback {
    public void onResponse(String originalProtocol, String originalAlgorithm, String originalKey, String encryptedKey);
}
