/*
 * Routes Bluetooth log messages through LogUtils.print. The p-prefixed channels and logDefault all
 * share pp, which prints at ERROR level only when the BT tag is loggable at VERBOSE, while wSend
 * prints at DEBUG with no check.
 */
package com.cymetro.bluetoothmanager.helper;

import android.util.Log;

import com.cymetro.common.obfuscate.KeepMember;
import com.cymetro.common.util.LogUtils;

@KeepMember
public class BtLog {

	public static final String TAG = "BT";


	public static void wSend(Object ... msgs){
		ww(msgs);
	}
	
	public static void logDefault(Object ... msgs){
		pp(msgs);
	}

	public static void p(Object ... msgs){
		pp(msgs);
	}
	
	public static void pReconnect(Object ... msgs){
		pp(msgs);
	}
	
	public static void pState(Object ... msgs){
		pp(msgs);
	}
	
	public static void pData(Object ... msgs){
		pp(msgs);
	}
	
	public static void pScan(Object ... msgs){
		pp(msgs);
	}
	
	public static void pBTSocket(Object ... msgs){
		pp(msgs);
	}
	
	public static void pOta(Object ... msgs){
		pp(msgs);
	}


	public static void wBle(Object ... msgs){
		// BLE logging is switched off
	}

	private static void pp(Object ... msgs){
		// Android reports VERBOSE as not loggable by default, so these messages stay silent unless
		// the BT tag's level is raised.
		if (Log.isLoggable(TAG, Log.VERBOSE)) {
			LogUtils.print("", Log.ERROR,false,5,msgs);
		}
	}

	public static void ppByTag(String tag, Object ... msgs){
		// The check uses the BT tag, not the passed tag, so a custom tag does not change whether
		// the message prints.
		if (Log.isLoggable(TAG, Log.VERBOSE)) {
			LogUtils.print(tag, Log.ERROR,false,5,msgs);
		}
	}

	private static void ww(Object ... msgs){
		LogUtils.print("", Log.DEBUG,true,5,msgs);
	}
}
