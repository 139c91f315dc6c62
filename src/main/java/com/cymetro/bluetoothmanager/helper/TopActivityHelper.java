/*
 * Tells whether the foreground task's top activity class name starts with a given prefix, using
 * ActivityManager.getRunningTasks(1); getInstance lazily creates one shared instance holding the
 * application context from BluetoothManager2.
 */
package com.cymetro.bluetoothmanager.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.media.RingtoneManager;

import com.cymetro.bluetoothmanager.BluetoothManager2;

import java.util.List;

public class TopActivityHelper {
	
	private Context context;
	public static TopActivityHelper instance;
	
	public static TopActivityHelper getInstance(){
		if(instance==null){
			instance = new TopActivityHelper();
		}
		return instance;
	}

	public TopActivityHelper() {
		BluetoothManager2.getInstance();
		context=BluetoothManager2.getApplication().getApplicationContext();
		RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	}
	
	public boolean isTopActivity(String prefix){
		
		// An exception or an empty task list yields false; on newer Android versions
		// getRunningTasks may report only the caller's own tasks.
		boolean isTopAc=false;
		try {
			ActivityManager am=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list=am.getRunningTasks(1);
			if(list!=null&&list.size()>0){
				ActivityManager.RunningTaskInfo myTaskInfo =list.get(0);
				String clsName=myTaskInfo.topActivity.getClassName();
				if(clsName.startsWith(prefix)){
					isTopAc=true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTopAc;
	}
	
	
}
