/*
 * Posted on each progress event; its run does nothing.
 */
package com.evvonix.rechargelibrary.nfc;

class CommandStartPost implements Runnable {
    final CommandTask owner;

    CommandStartPost(CommandTask owner) {
        this.owner = owner;
    }

    public void run() {

    }
}
