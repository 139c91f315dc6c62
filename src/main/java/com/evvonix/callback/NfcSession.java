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
	
	public Object getCardSegment();
	
	public Object getBalance();
	
	public Object getCardNumber();
}
