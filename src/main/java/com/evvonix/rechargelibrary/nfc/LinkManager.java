/*
 * Starts card operations, each on a fresh background thread, and reports whether the link is up or
 * shuts it down. Every operation acts only when NfcCardHelper.cardInfo is set; otherwise nothing
 * runs and the handler receives no message. The task classes share the static commandBuffers and
 * responseData with this class. Results arrive as messages on the given Handler.
 */
package com.evvonix.rechargelibrary.nfc;

import android.content.Context;
import android.os.Handler;

import com.example.android.bluetoothlegatt.support.BleSupport;

/**
 * 蓝牙连接管理
 */
public class LinkManager {

	/**
	 * Shared by every card-id read: both read methods overwrite slots 0 and 1 before their task
	 * starts, and a task may rewrite byte 4 of a slot while it runs.
	 */
	public static byte[][] commandBuffers = new byte[30][];

	/**
	 * Holds the last response from SendCommandTask or WriteValueTask. It is static, so concurrent
	 * tasks overwrite each other's value.
	 */
	static byte[] responseData;

	/**
	 * 发送命令,并获取返回值
	 * @param handler 消息传递
	 * @param commandCount 命令条数
	 * @param cmdBuffer 命令
	 */
	public void sendCommands(Handler handler, int commandCount, byte[][] cmdBuffer){
		// With no cardInfo the call is a no-op, so a caller waiting for a result message would
		// wait indefinitely.
		if (NfcCardHelper.cardInfo != null) {
			Thread thread = new Thread(new SendCommandTask(this, commandCount, cmdBuffer, handler));
			thread.start();
		}
	}
	
	/**
	 * 发送命令,并获取返回值
	 * @param handler 消息传递
	 * @param commandCount 命令条数
	 * @param cmdBuffer 命令
	 * @param str 命令
	 */
	public void writeValue(Handler handler, int commandCount, byte[][] cmdBuffer, final String str){
		if (NfcCardHelper.cardInfo != null) {
			Thread thread = new Thread(new WriteValueTask(this, commandCount, cmdBuffer, str, handler));
			thread.start();
		}
	}

	/**
	 * 读取卡号（无需传type值）
	 */
	public void readCardNumber(final Handler handler) {
		// The two slots are filled even when cardInfo is null and no task starts.
		commandBuffers[0] = new byte[]{0x00, -92, 0x00, 0x00, 0x02, -35, -15};
		commandBuffers[1] = new byte[]{0x00, -80, -107, 0x08, 0x08};
		if (NfcCardHelper.cardInfo != null) {
			Thread thread = new Thread(new ReadCardIdTask(this, handler));
			thread.start();
		}
	}

	/**
	 * 获取卡号（当前连接的蓝牙卡类型）
	 * @param handler 消息发送
	 * @param type 卡类型
	 */
	public void readCardIdForType(final Handler handler, int type) {
		commandBuffers[0] = new byte[]{0x00, -92, 0x00, 0x00, 0x02, -35, -15};
		commandBuffers[1] = new byte[]{0x00, -80, -107, 0x08, 0x08};
		if (NfcCardHelper.cardInfo != null) {
			Thread thread = new Thread(new ReadCardIdForTypeTask(this, type, handler));
			thread.start();
		}
	}

	/**
	 * 返回蓝牙连接状态
	 * @return boolean 是否连接状态
	 */
	public boolean isConnected() {
		boolean z = false;
		if (NfcCardHelper.cardInfo != null) {
			// isConnected and isLinkAlive do the same thing: read the status object from cardInfo
			// and unbox it as a Boolean.
			z = ((Boolean) NfcCardHelper.cardInfo.getStatus()).booleanValue();
			NfcCardHelper.logDebug("LINK", "连接状态 = " + z);
		}
		return z;
	}

	/**
	 * 返回蓝牙连接状态
	 * @return boolean 是否连接状态
	 */
	public boolean isLinkAlive() {
		boolean z = false;
		if (NfcCardHelper.cardInfo != null) {
			z = ((Boolean) NfcCardHelper.cardInfo.getStatus()).booleanValue();
			NfcCardHelper.logDebug("LINK", "连接状态 = " + z);
		}
		return z;
	}

	/**
	 * 断开蓝牙连接
	 * @param context 当前activity
	 * @return boolean 是否断开
	 */
	public boolean disconnect(Context context) {
		boolean z = false;
		if (isConnected() && NfcCardHelper.enabledFlag) {
			// The unboxed result of fetchData becomes the return value, and BleSupport.close then
			// runs regardless of that result; exceptions from fetchData are not caught here.
			z = ((Boolean) NfcCardHelper.cardInfo.fetchData()).booleanValue();
			NfcCardHelper.logDebug("LINK", "=====断开连接=====" + z);
			BleSupport.close(context);
		} else {
			NfcCardHelper.logDebug("LINK", "=====断开连接=====" + false);
		}
		return z;
	}

	/**
	 * 断开蓝牙连接
	 * @param context 当前activity
	 * @param code 为204时同时调用 BleSupport.close
	 * @return boolean 是否断开
	 */
	public boolean disconnectWithCode(Context context, int code) {
		boolean z = false;
		if (isLinkAlive() && NfcCardHelper.enabledFlag) {
			try {
				// Unlike disconnect, an exception here leaves z false and the method continues to
				// the log and the code check.
				z = ((Boolean) NfcCardHelper.cardInfo.fetchData())
						.booleanValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			NfcCardHelper.logDebug("LINK", "=====断开连接=====" + z);
			// Only code 204 also closes BleSupport; any other code ends the session without
			// closing it.
			if (code == 204) {
				BleSupport.close(context);
			}
		} else {
			NfcCardHelper.logDebug("LINK", "=====断开连接=====" + false);
		}
		return z;
	}

}
