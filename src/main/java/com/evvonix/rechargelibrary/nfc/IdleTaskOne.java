/*
 * Keeps a reference to its SeResultCallback; running it does nothing.
 */
package com.evvonix.rechargelibrary.nfc;

class IdleTaskOne implements Runnable {
    final SeResultCallback callback;

    IdleTaskOne(SeResultCallback callback) {
        this.callback = callback;
    }

    public void run() {

    }
}
