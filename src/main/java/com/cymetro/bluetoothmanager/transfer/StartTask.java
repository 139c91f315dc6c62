/*
 * Starts DataSender's base queue, installs DataCallback on the BlockSender, then starts the
 * BlockSender, which in turn starts the packet link.
 */
package com.cymetro.bluetoothmanager.transfer;

class StartTask implements Runnable {
    final DataSender owner;

    StartTask(DataSender sender) {
        this.owner = sender;
    }

    @Override
    public void run() {
        owner.superOnStart();
        owner.blockSender.setListener(owner.blockCallback);
        owner.blockSender.onStart();
    }
}
