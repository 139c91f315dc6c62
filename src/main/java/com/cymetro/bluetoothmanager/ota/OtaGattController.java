/*
 * Runs a firmware upgrade over one BLE connection. The constructor registers an OtaGattCallback,
 * and on GATT connect the controller collects the characteristics of matching services. startOta
 * sets the queue delay and starts the transfer. Queued runners then write through writePacket or
 * writeRoundRobin, write-complete events release the queue through sendNextCommand, and device
 * replies reach the transfer through onDataReceived while upgrading is set. On disconnect the
 * callback calls reset, which drops the gatt and the progress handler.
 */
package com.cymetro.bluetoothmanager.ota;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.helper.BtLog;
import com.cymetro.bluetoothmanager.helper.DeviceUuids;
import com.cymetro.bluetoothmanager.transfer.DataSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class OtaGattController {
	private static final String TAG = OtaGattController.class.getSimpleName();
	public final static UUID otaUuid = UUID
			.fromString("0000cc03-0000-1000-8000-00805f9b34fb");
	BluetoothGatt gatt;
	private final BleConnection connection;
	OtaCallback callback;
	public static interface OtaCallback {
		public void onDisconnected();
	}
	private boolean upgrading = false;

	public boolean isUpgrading() {
		return upgrading;
	}

	/**
	 * The data sender is reset only on the false-to-true edge, so repeated sendHeader calls within
	 * one upgrade don't reset it again.
	 */
	public void setUpgrading(boolean upgrading) {
		boolean isPrevious = this.upgrading;
		this.upgrading = upgrading;
		if (!isPrevious && this.upgrading) {
			BtLog.pOta("rd65", "开始OTA, 清空数据传输队列");
			dataQueue.reset(-100);	//清空数据传输队列
		}
	}

	public boolean ready=false;
	private byte[] zeroBuffer=new byte[MAX_PACKET_SIZE];
	private final DataSender dataQueue;

	public OtaGattController(BleConnection connection, DataSender queue) {
		this.connection=connection;
		this.dataQueue=queue;
		this.connection.addListener(new OtaGattCallback(this));
	}

	public void clearProgressHandler(){
		transfer.setProgressHandler(null);
	}

	public void reset(){
		gatt=null;
		transfer.setProgressHandler(null);
		// releaseInstance only clears the queue's static instance field; this controller keeps the
		// same queue object.
		commandQueue.releaseInstance();
		setUpgrading(false);
	}
	
	/**
	 * nextCharIndex restarts at 1, and abort only posts 10003 to any progress handler before the
	 * characteristic list is rebuilt from the new services.
	 */
	public void onGattConnected(BluetoothGatt gatt2) {
		nextCharIndex=1;
		
		setUpgrading(false);
		this.gatt=gatt2;
		transfer.abort();
		discoverCharacteristics(gatt.getServices());
	}

	/**
	 * True only with at least one characteristic and a live connection.
	 */
	public boolean isWritable(){
		boolean b=characteristics.size()>0 && connection.isConnected();
		return b;
	}
	
	OtaTransfer transfer = new OtaTransfer(this);

	//writer队列
	OtaCommandQueue commandQueue = new OtaCommandQueue(this);

	OtaCommandQueue getCommandQueue() {
		return commandQueue;
	}

	/**
	 * 110 ms for one phone model and 20 ms otherwise; used both as the queue's per-write sleep and
	 * as the pause in OtaTransfer.onResponse.
	 */
	int getWriteDelay() {
		String brand = Build.BRAND;
		if ("Coolpad".equals(brand)) {
			String model = Build.MODEL;
			if ("Coolpad 7620L".equals(model)) {
				return 110;
			} else {
				return 20;
			}
		} else {
			return 20;
		}
	}

	public void startOta(byte[] backupData,byte[] kernalData, Handler handler) {
		int timedelay=getWriteDelay();
		commandQueue.setDelay(timedelay);
		// The first array becomes the header-stage image and the second the data-stage image;
		// start blocks this caller at least 1.5 s inside sendHeader.
		OtaImage image = new OtaImage(null,backupData, kernalData);
		transfer.start(image);
		transfer.setProgressHandler(handler);
	}

	//连接恢复后释放队列, 继续发送下一个命令
	void sendNextCommand(int timedelay) {
		commandQueue.completeCommand();
		BtLog.pOta("rd65", "发送下一个command");
	}

	public boolean onDataReceived(byte[]data){
		boolean OTA=isUpgrading();
		
		if(OTA){
			transfer.onResponse(data);
			BtLog.pOta("rd65","OTA, 当前线程:"+Thread.currentThread().getName()+", 接收到设备响应");
		}
		
		return OTA;
	}

	public void setCallback(OtaCallback callback) {
		this.callback = callback;
	}

	private static final int MAX_PACKET_SIZE = 20;

	/**
	 * Round-robin position among characteristics 1 to size-1; index 0 is kept for header packets.
	 */
	public int nextCharIndex=1;
	public List<BluetoothGattCharacteristic>characteristics =new ArrayList<BluetoothGattCharacteristic>();

	void writeRoundRobin(byte[] value) {
		if (value == null || value.length == 0) {
			BtLog.pOta("rd65", "发送字节为空,不允许发送");
			return;
		}

		String str = Arrays.toString(value);
		String result = TextUtils.isEmpty(str) ? "" : str;
		if (TextUtils.isEmpty(result)) {
			BtLog.pOta("rd65", "发送字节为空,不允许发送");
			return;
		}

		if (gatt == null) {
			BtLog.pOta("rd65", "BluetoothAdapter not initialized");
			return;
		}

		if (characteristics == null || characteristics.size() ==0) {
			BtLog.pOta("rd65", "writeCharas 为空");
			return;
		}
		
		Arrays.fill(zeroBuffer, (byte) 0);
		
		if(connection.isConnected()){
			BtLog.pOta("rd65", "发送OTA包"+Arrays.toString(value));
			//开始发送数据!
			final BluetoothGattCharacteristic characteristic=characteristics.get(nextCharIndex);
			nextCharIndex++;
			if(nextCharIndex==characteristics.size()){
				nextCharIndex=1;
			}
			if (!characteristic.setValue(value)) {
				BtLog.pOta("出错了", "蓝牙的值不能被保存在本地");
			}
			// Completion arrives as onWriteComplete in OtaGattCallback, which releases the queue
			// for the next command.
			gatt.writeCharacteristic(characteristic);
		}else{
			BtLog.pOta("rd65", "发送失败 未连接");
		}
	
	}

	/**
	 * Writes header-flagged packets, which always target the first characteristic added by
	 * discoverCharacteristics.
	 */
	void writePacket(byte[] packet,boolean withHeader) {
		if (packet == null || packet.length == 0) {
			BtLog.pOta("rd65", "发送字节为空,不允许发送");
			return;
		}

		if (gatt == null) {
			BtLog.pOta("rd65", "BluetoothAdapter not initialized");
			return;
		}

		if (characteristics == null || characteristics.size() ==0) {
			BtLog.pOta("rd65", "writeCharas 为空");
			return;
		}
		
		Arrays.fill(zeroBuffer, (byte) 0);
		if(connection.isConnected()){
			//开始发送数据!
			final BluetoothGattCharacteristic characteristic=characteristics.get(0);
			if (!characteristic.setValue(packet)) {
				BtLog.pOta("otatrace", "BluetoothGattCharacteristic error");
			}
			BtLog.pOta("rd65", "发送OTA头!!!"+Arrays.toString(packet));
			gatt.writeCharacteristic(characteristic);
		}else{
			BtLog.pOta("rd65", "发送失败 未连接");
		}
	
	}

	@SuppressLint("DefaultLocale")
	private void discoverCharacteristics(List<BluetoothGattService> gattServices) {
		characteristics.clear();
		if (gattServices == null)
			return;
		
		for (BluetoothGattService gattService : gattServices) {
			BtLog.pOta("otatrace", gattService.getUuid().toString().toLowerCase());
			if (!gattService.getUuid().toString().toUpperCase().equals(DeviceUuids.uuidForKind("K1").toString().toUpperCase())
					&& !gattService.getUuid().toString().toUpperCase().equals(DeviceUuids.uuidForKind("SCALE").toString().toUpperCase())) {
				continue;
			}
			
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();

			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				//过滤掉notification属性的特征
				if(gattCharacteristic.getProperties()==BluetoothGattCharacteristic.PROPERTY_NOTIFY){
					continue;
				}
				addCharacteristic(gattCharacteristic);
			}
		}
	}

	
	private void addCharacteristic(BluetoothGattCharacteristic characteristic) {
		// Write characteristic
		BtLog.pOta("otatrace", "设置写特征");
		characteristics.add(characteristic);
	}
}
