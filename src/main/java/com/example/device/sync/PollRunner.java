/*
 * Runnable that pings the device once through the sender and ignores the result.
 */
package com.example.device.sync;

class PollRunner implements Runnable {
	PollRunner(BluetoothCommandSender sender) {
		this.sender = sender;
	}

	@Override
	public void run() {
		sender.pingDevice();
	}

	final BluetoothCommandSender sender;
}
