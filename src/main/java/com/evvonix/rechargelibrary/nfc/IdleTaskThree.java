/*
 * Holds its SeResultCallback only; its run method has no effect.
 */
package com.evvonix.rechargelibrary.nfc;

class IdleTaskThree implements Runnable {
    final SeResultCallback callback;

    IdleTaskThree(SeResultCallback callback) {
        this.callback = callback;
    }

    public void run() {

    }
}
