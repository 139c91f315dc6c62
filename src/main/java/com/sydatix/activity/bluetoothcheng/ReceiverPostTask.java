/*
 * Runs on the activity's handler once Bluetooth is on. It clears the list and restarts scanning,
 * but only while the screen is resumed.
 */
package com.sydatix.activity.bluetoothcheng;

class ReceiverPostTask implements Runnable{
	final BluetoothStateReceiver receiver;
	ReceiverPostTask(BluetoothStateReceiver receiver){
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.activity.showStatus("蓝牙成功打开");
		if (receiver.activity.resumed) {
			receiver.activity.deviceAdapter.clearDevices();
			receiver.activity.deviceAdapter.notifyDataSetChanged();
			receiver.activity.setScanning(true);
		}
		
	}	
}
