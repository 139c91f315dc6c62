/*
 * Stops the proxy's scan; setScanning posts this task 30 seconds after each scan start and cancels
 * it when scanning stops.
 */
package com.sydatix.activity.bluetoothcheng;

class ScanTimeoutTask implements Runnable {
    final BluetoothSearchChengActivity activity;
    
	ScanTimeoutTask(BluetoothSearchChengActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		activity.proxy.stopScan();
	}

}
