package com.cymetro.bluetoothmanager.ota;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.ble.BleDeviceProxy;
import com.cymetro.bluetoothmanager.helper.BtLog;

class OtaGattCallback extends BleConnection.BleConnectionListener.DeviceListenerAdapter {
	final OtaGattController owner;
	OtaGattCallback(OtaGattController owner) {
		this.owner=owner;
	}

	@Override
	public void onWriteComplete(BleConnection conn, boolean isOnline) {
		// A write done during an upgrade releases the queue for its next command, and so does one
		// of the last frame's packets, which are still queued when the upgrade is switched off.
		if(isOnline){
			if(owner.isUpgrading() || owner.transfer.frameIndex == owner.transfer.frameCount && !owner.commandQueue.mCommandQueue.isEmpty()){
				owner.sendNextCommand(0);
			}
		}
	}

	@Override
	public void onDataReceived(BleConnection conn, byte[] data) {
		if(owner.onDataReceived(data)){
			BtLog.pOta("rd65", "OTA时, 应该不会走到这里, 在前面就被拦截了~~");
		}
	}

	@Override
	public void onDisconnected(BleConnection conn) {
		// The callback runs before reset, which drops the progress handler and gatt.
		if(owner.callback!=null){
			owner.callback.onDisconnected();
		}
		owner.reset();
	}

	//已经连接上
	@Override
	public void onConnected(BleConnection conn) {
		// Only a BleDeviceProxy exposes the gatt needed for discovery.
		if(!(conn instanceof BleDeviceProxy)){
			return;
		}
		BleDeviceProxy proxy=(BleDeviceProxy) conn;
		owner.onGattConnected(proxy.getGatt());
	}
}
