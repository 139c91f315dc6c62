/*
 * Despite the log-style name, debugLog hands the condition and message to
 * Preconditions.checkArgument instead of logging them.
 */
package com.cymetro.bluetoothmanager.helper;

import com.cymetro.common.util.Preconditions;

public class DebugHelper {
	
	public static void debugLog(boolean isTrue,String msg){
		Preconditions.checkArgument(isTrue, msg);
	}

}
