/*
 * Runs when a scheduled unit timeout fires and reports it to the unit's listener, if one is set.
 */
package com.cymetro.bluetoothmanager.transfer;

class UnitTimeoutTask implements Runnable {
    final Unit owner;

    UnitTimeoutTask(Unit owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onTimeout(owner);
        }
    }
}
