/*
 * Declares a session that connects with a context, a URL and a ResultCallback, maps request bytes
 * to response bytes in process, and exposes status, availability and channel controls, mostly as
 * untyped Object values.
 */
package com.evvonix.callback;

import android.content.Context;

public interface NfcSession {
	
	/**
	 * 数据请求
	 */
	public void connect(Context context,String url,ResultCallback cb);
	
	/**
	 * 数据处理
	 */
	public byte[] process(byte[] data);
	
	public Object fetchData();
	
	public Object getStatus();
	
	public Object getPayload();
	
	public Object getSignature();
	
	public Object isDeviceConnected();
	
	public Object isAvailable();
	
	public Object isBluetoothOn();
	
	public Object openChannel();
	
	public void closeChannel();
	
	public Boolean getPowerOffState();
	
	public void close();
}
