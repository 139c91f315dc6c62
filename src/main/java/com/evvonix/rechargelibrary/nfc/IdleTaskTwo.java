/*
 * Stores the given SeResultCallback; executing run performs no work.
 */
package com.evvonix.rechargelibrary.nfc;

class IdleTaskTwo implements Runnable {
    final SeResultCallback callback;

    IdleTaskTwo(SeResultCallback callback) {
        this.callback = callback;
    }

    public void run() {

    }
}
