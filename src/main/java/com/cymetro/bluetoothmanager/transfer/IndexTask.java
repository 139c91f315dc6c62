/*
 * Resets the DataSender queue and then its BlockSender at the given index, on the handler thread
 * that DataSender.reset posts to.
 */
package com.cymetro.bluetoothmanager.transfer;

class IndexTask implements Runnable {
    final DataSender owner;
    final int index;

    IndexTask(DataSender sender, int i) {
        this.owner = sender;
        this.index = i;
    }

    @Override
    public void run() {
        owner.superReset(index);
        owner.blockSender.reset(index);
    }
}
