/*
 * Runs NFC card commands over a Bluetooth link. Each command is wrapped in a Send_NfcCmdStruct and
 * sent through BleCommands, and the caller blocks for up to 60 seconds until onMessage passes a
 * reply to onResponse. requestLock lets only one command be pending at a time. responseLock guards
 * the latch and reply buffer, which the waiting thread shares with the message thread. When the
 * device customer id is 5, commands get a 0x01 byte and a length byte in front, and two leading
 * bytes are removed from replies.
 */
package com.example.device.sync;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.cymetro.bluetoothmanager.entity.Send_BaseStruct;
import com.cymetro.bluetoothmanager.entity.Send_NfcCmdStruct;
import com.cymetro.common.util.AlarmTimeUtil;
import com.cymetro.common.util.LogUtils;
import com.sydatix.App;
import com.sydatix.datamanager.bluetooth.BluetoothEventHandler;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.util.DebugLog;
import com.sydatix.util.SettingsStore;
import com.evvonix.callback.NfcSession;
import com.evvonix.callback.ResultCallback;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BluetoothCommandSender implements BluetoothEventHandler.MessageCallback, NfcSession {

	/**
	 * The instance is built on the first call and returned after that, so the context passed on
	 * later calls is ignored.
	 */
	public static BluetoothCommandSender getInstance(Context context) {
		if (instance == null) {
			instance = new BluetoothCommandSender(context);
		}
		return instance;
	}

	@Override
	public void connect(Context context, String cardId, ResultCallback resultcallback) {
		// The callback runs on the calling thread with the current connection state.
		resultcallback.onResult(BleCommands.isConnected(), cardId);
	}

	@Override
	public Object getStatus() {
		// This is inverted: it returns true when the link is down.
		return !BleCommands.isConnected();
	}

	@Override
	public byte[] process(byte[] bytes) {
		byte[] receivedBytes84 = null;
		Log.d("rd96", "传入的bytes：：：" + Arrays.toString(bytes));
		byte[] receivedBytes;
		// For example, a 5-byte command becomes 7 bytes: 0x01, 5, then the command. The length is
		// cast to a byte, so only its low 8 bits are kept.
		if (SettingsStore.getInstance().getDevCustomerId() == 5) {// 客户号5需要加上首字节和长度前缀
			byte[] messageToDevice = new byte[bytes.length + 2];
			messageToDevice[0] = 0x01;// 首字节
			messageToDevice[1] = (byte) bytes.length;// 数据长度
			System.arraycopy(bytes, 0, messageToDevice, 2, bytes.length);
			Log.d("rd96", "发送的bytes：：：" + Arrays.toString(messageToDevice));
			receivedBytes = sendAndAwait(new Send_NfcCmdStruct(2, messageToDevice));
			if (receivedBytes == null) {
				return null;
			}
			// This expects a reply of at least two bytes, the header that the device adds in this
			// mode.
			receivedBytes84 = new byte[receivedBytes.length - 2];// 去除掉前两个字节
			System.arraycopy(receivedBytes, 2, receivedBytes84, 0, receivedBytes84.length);
		} else {
			receivedBytes = sendAndAwait(new Send_NfcCmdStruct(2, bytes));
			if (receivedBytes == null) {
				return null;
			}
			receivedBytes84 = new byte[receivedBytes.length];
			System.arraycopy(receivedBytes, 0, receivedBytes84, 0, receivedBytes84.length);
		}
		Log.d("rd96", "接收的数组：：" + Arrays.toString(receivedBytes) + "  返回给sdk的数组：：：" + Arrays.toString(receivedBytes84));
		return receivedBytes84;
	}

	@Override
	public Object getPayload() {
		// The ping runs on a new thread, and true is returned without waiting for it.
		new Thread(new PollRunner(this)).start();
		return true;
	}

	@Override
	public Object getSignature() {
		return verifyCard();
	}

	private static BluetoothCommandSender instance;

	private final Object requestLock = new Object();
	private final Object responseLock = new Object();
	/**
	 * This is non-null only while a command is waiting for its reply.
	 */
	private CountDownLatch responseLatch;
	/**
	 * This holds the last reply from onResponse, and it is read only when the latch was released
	 * in time.
	 */
	private byte[] responseBytes;

	private BluetoothCommandSender(Context context) {
		App.getInstance2().sendBleCommand(this);
	}

	// 核验厂卡是否正确
	public Object verifyCard() {
		byte[] rubbinsh;
		if (SettingsStore.getInstance().getDevCustomerId() == 5) {
			// This is the same command as the other branch but with the 0x01 and length-7 prefix
			// that process adds, sent as command type 0.
			rubbinsh = new byte[] { 1, 7, 0x00, (byte) 0xa4, 0x00, 0x00, 0x02, (byte) 0xdd, (byte) 0xf1 };
		} else {
			rubbinsh = new byte[] { 0x00, (byte) 0xa4, 0x00, 0x00, 0x02, 0x00, 0x04 };
		}
		String temp = toHexString(sendAndAwait(new Send_NfcCmdStruct(0, rubbinsh)));
		// The check passes when the hex form of the reply contains "9000" anywhere. A null or
		// empty reply gives false.
		return temp != null && temp.contains("9000") ? true : false;
	}

	// ping设备
	public Object pingDevice() {
		// Type-1 commands are completed by their send result in onMessage, so a successful send
		// returns PING_DATA.
		byte[] response = sendAndAwait(new Send_NfcCmdStruct(1, AlarmTimeUtil.PING_DATA));
		return response != null;
	}

	@Override
	public Object fetchData() {
		return BleCommands.isConnected();
	}

	@Override
	public Object isDeviceConnected() {
		return BleCommands.isConnected();
	}

	@Override
	public Object isAvailable() {
		return verifyCard();
	}

	@Override
	public Object isBluetoothOn() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	@Override
	public Object openChannel() {
		return pingDevice();
	}

	// The band keeps its card channel; there is nothing to release.
	@Override
	public void closeChannel() {
	}

	@Override
	public Boolean getPowerOffState() {
		return !BleCommands.isConnected();
	}

	// The instance stays registered with the Bluetooth handler for the next session.
	@Override
	public void close() {
	}

	private byte[] sendAndAwait(Send_BaseStruct command) {
		byte[] responseBytes = null;
		synchronized (requestLock) {
			DebugLog.pp(">>>>>透传", command);
			CountDownLatch newLatch = null;
			try {
				// Each command gets its own latch, and it is published under responseLock before
				// the send so that a quick reply can release it.
				newLatch = new CountDownLatch(1);

				synchronized (responseLock) {
					responseLatch = newLatch;
				}
				BleCommands.getSender().sendStruct(command);

				// A timeout leaves arrived false, so null is returned even if a reply comes later.
				boolean arrived = newLatch.await(60 * 1000, TimeUnit.MILLISECONDS);

				synchronized (responseLock) {
					responseLatch = null;
					responseBytes = arrived ? this.responseBytes : null;
				}
			} catch (InterruptedException e) {
				// On interruption the stack trace is printed and null is returned.
				e.printStackTrace();
			}
			DebugLog.pp("<<<<<透传", responseBytes != null ? Arrays.toString(LogUtils.convertBytes(responseBytes)) : "null");
		}
		return responseBytes;
	}

	/**
	 * A null reply still releases the waiter, so a failed send ends the wait with null.
	 */
	private void onResponse(byte[] messageBytes) {
		CountDownLatch latch;
		synchronized (responseLock) {
			this.responseBytes = messageBytes;
			latch = responseLatch;
		}
		if (latch != null) {
			latch.countDown();
		} else {
			DebugLog.pp("latch为null");
		}
	}

	@Override
	public void onMessage(Message msg) {
		// send result
		if (msg.what == "ACTION_SEND_DATA_RESULT".hashCode()) {
			if (msg.arg1 == 124) {
				Send_NfcCmdStruct saveCommand = (Send_NfcCmdStruct) msg.obj;
				boolean success = msg.arg2 == 1;
				DebugLog.pp("发送", "success: " + success, saveCommand);
				// A ping gets no data reply, so its send result alone decides the outcome.
				if (saveCommand.getCmd() == 1) {
					onResponse(success ? AlarmTimeUtil.PING_DATA : null);
				} else {
					// Other commands wait for an ACTION_NFC_ACK, and only a failed send ends that
					// wait early.
					if (!success) {
						onResponse(null);
					}
				}
			}
		} else if (msg.what == "ACTION_NFC_ACK".hashCode()) {
			// received data
			DebugLog.pp("接收", Arrays.toString((byte[]) msg.obj));
			if (msg.obj == null) {
				DebugLog.pp("接收数据错误");
			}
			// A null payload is passed on as well, so the waiter wakes with null instead of timing
			// out.
			onResponse((byte[]) msg.obj);
		}
	}

	/**
	 * For example, {0x90, 0x00} gives "9000". Each byte becomes two lowercase hex digits, and null
	 * or empty input gives null.
	 */
	public String toHexString(byte[] b) {
		StringBuilder hexString = new StringBuilder("");
		if (b == null || b.length <= 0)
			return null;
		for (int i = 0; i < b.length; i++) {
			int v = b[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				hexString.append(0);
			}
			hexString.append(hv);
		}
		return hexString.toString();
	}
}
