/*
 * Notification listener service that turns posted notifications into a name, a text and a type
 * code. It sends them to the connected watch over BLE with sendSms and also posts them as a
 * "k7_message_push" message to the BLE manager's target handler. Each notification first passes
 * InstalledAppsLoader's filter. The current user's K3 setting then decides whether that app
 * category is switched on, and the package picks the type code, which in turn selects how name and
 * text are taken from the ticker text or the extras. SettingsStore records whether the listener is
 * working (2) or failed (-1).
 */
package com.sydatix.activity.account.accountk3;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.common.support.Reporter;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.util.DebugLog;
import com.sydatix.util.InstalledAppsLoader;
import com.sydatix.util.SettingsStore;

import java.util.HashMap;

@TargetApi(18)
public class Notification_Collector extends NotificationListenerService
{
	/**
	 * Set in onCreate and cleared in onDestroy; it stays null if super.onCreate throws, because
	 * the assignment comes after it.
	 */
	private static Notification_Collector instance=null; //服务
	// 每个应用最近一条消息（标题+内容），用于过滤重复通知
	private HashMap<String,String> lastMessages= new HashMap<String,String>();
	@Override
	public void onCreate() {

		try {
			super.onCreate();
			instance = this;}catch (Throwable e){
		// A failed create marks the notification type -1, the same value a null binder gives in
		// onBind.
		SettingsStore.getInstance().setNotificationType(-1);
		Reporter.reportError(e, "通知监听, onCreate(),崩溃");
	}
	}

	@Override
	public IBinder onBind(Intent intent) {
		IBinder quer=null;
		try{
		 quer=super.onBind(intent);
           SettingsStore.getInstance().setNotificationType(2);
		}catch (Throwable e){
			Reporter.reportError(e, "通知监听, onBind(),崩溃");
		}
		// A null binder, whether returned or left over after an exception, overrides the 2 set
		// above with -1.
		if(null==quer){
			SettingsStore.getInstance().setNotificationType(-1);
		}

		return quer;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onNotificationPosted(StatusBarNotification notifuy) {
		DebugLog.pNotification(notifuy);
		// Every posted notification marks the listener as working again, even one that is filtered
		// out below.
		SettingsStore.getInstance().setNotificationType(2);
		String packageName = notifuy.getPackageName();
		Log.e("liu",packageName);
		Notification notification = notifuy.getNotification();

		if (InstalledAppsLoader.isFiltered(notification, packageName)) {
			return;
		}


		K3SettingEntity k3Setting= K3SettingController.getInstance().getK3Setting(App.currentUserId());
		// Most branches map settings switch n to type n+1, so WeChat checks switch 3 and gets type
		// 4. Facebook and Messenger share switch 5 and type 6, both mail branches use switch 4 and
		// type 5, and any other package uses switch 8 and type 9.
		int type = 0;
		if (NncMService.WECHAT_PACKAGE.equals(packageName)) {
			if(!k3Setting.isNotificationOn(3)){
				return;
			}
			type = 4;
		} else if (NncMService.FACEBOOK_PACKAGE.equals(packageName)) {
			if(!k3Setting.isNotificationOn(5)){
				return;
			}
			type = 6;
		}

		else if (NncMService.MESSENGER_PACKAGE.equals(packageName)) {
			if(!k3Setting.isNotificationOn(5)){
				return;
			}
			type = 6;
		}

		else if (NncMService.TWITTER_PACKAGE.equals(packageName)) {
			if(!k3Setting.isNotificationOn(6)){
				return;
			}
			type = 7;
		}
		else if (NncMService.QQ_PACKAGE.equals(packageName)) {
			if(!k3Setting.isNotificationOn(2)){
				return;
			}
			type = 3;
		} else if (NncMService.WHATSAPP_PACKAGE.equals(packageName)) {
			if(!k3Setting.isNotificationOn(7)){
				return;
			}
			type = 8;
		}
		else if((null != packageName) && (packageName.toString().endsWith("mail"))){
			if(!k3Setting.isNotificationOn(4)){
				return;
			}
			type = 5;
		}
		else if("com.corp21cn.mail189".equals(packageName)){
			if(!k3Setting.isNotificationOn(4)){
				return;
			}
			type = 5;
		}
		else {
			if(!k3Setting.isNotificationOn(8)){
				return;
			}
			type = 9;
		}

		try {
			String s = notification.tickerText == null ? "" : notification.tickerText.toString().trim();
			// Empty ticker text drops the notification, except for mail (5) and Facebook/Messenger
			// (6), which take their text from the extras.
			if ((s.length()==0)&&type!=5&&type!=6) {
				return;
			}

			String name = "";
			String context = "";

			// 按分隔符 ":" 拆分提示文字
			int splitIndex = s.indexOf(":");
			// Only mail whose ticker has no ":" reads the extras here; mail with a colon falls
			// through to the split branch at the end.
			if (splitIndex==-1&&type==5) {
				// 常驻通知不处理
				if((notification.flags & Notification.FLAG_ONGOING_EVENT) != Notification.FLAG_ONGOING_EVENT ){
					CharSequence sh1 = null;
					try {
						sh1 = (CharSequence) notification.extras.get(Notification.EXTRA_TITLE);
					} catch (IllegalAccessError e) {
						// If reading the title extra throws IllegalAccessError, the ticker text
						// alone is sent as the name with empty text, and the method returns.
						if ( s.length() > 0 )
						{
							if ( BleManager3.getInstance().getProxy().isConnected() )
							{
								BleManager3.getInstance()
										.getSender()
										.sendSms(DateUtils.currentMillis(), s, "",
												(byte) type);
							}

							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("name", s);
							data.putString("context", "");
							msg.setData(data);
							msg.arg1 = type;
							msg.what = "k7_message_push".hashCode();
							BleManager3.getInstance().getTargetHandler().sendMessage(msg);

						}
						e.printStackTrace();
						Log.d("liu","notification.extras解析错误："+e.toString());
						return ;
					}
					// A title that is blank or the literal text "null" falls back to the ticker
					// text.
					if(sh1!=null&&!sh1.toString().trim().equals("")&&!sh1.toString().trim().equals("null")){
						name = sh1.toString();
					}else{
						name = s;
					}
					CharSequence sh2 = (CharSequence)notification.extras.get(Notification.EXTRA_TEXT);
					if(null!=sh2){
						context = sh2.toString();
					}else {
						// Text lines are used only when there is more than one, and the last one
						// is taken; for ["a","b","c"] the text is "c", while a single line leaves
						// the text empty.
						CharSequence message[] = (CharSequence[])notification.extras.get(Notification.EXTRA_TEXT_LINES);
						if(null!=message){
							if(message.length>1){
								context = message[message.length-1].toString();
							}
						}
					}

				}else{
					Log.e("liu","retue的消息   notification ="+notification.tickerText.toString());
					return;
				}
			}
			else if ((type == 6)&&packageName.equals(NncMService.MESSENGER_PACKAGE)){
				if((notification.flags & Notification.FLAG_ONGOING_EVENT) != Notification.FLAG_ONGOING_EVENT ){
					CharSequence sh1 = (CharSequence)notification.extras.get(Notification.EXTRA_TITLE);
					if(null!=sh1){
						name = sh1.toString();
					}else {
						name=s;
					}
					if(notification.extras.get(Notification.EXTRA_TEXT_LINES)==null){
						return ;
					}
					CharSequence message[]=(CharSequence[])notification.extras.get(Notification.EXTRA_TEXT_LINES);
					if(message.length<=0){
						return ;
					}
					context=message[message.length-1].toString();

				}else{
					Log.e("liu", "retue的消息   notification =" + notification.tickerText.toString());
					return;
				}
			}
			else 	if (type== 4||((type == 6)&&packageName.equals(NncMService.FACEBOOK_PACKAGE))) {
				if((notification.flags & Notification.FLAG_ONGOING_EVENT) != Notification.FLAG_ONGOING_EVENT ){
					CharSequence sh1 = (CharSequence)notification.extras.get(Notification.EXTRA_TITLE);
					if(null != sh1)	{
						name = sh1.toString();
					}else{
						name=s;
					}
					CharSequence sh2 = (CharSequence)notification.extras.get(Notification.EXTRA_TEXT);
					CharSequence message[] = (CharSequence[])notification.extras.get(Notification.EXTRA_TEXT_LINES);
					if(null!=message && message.length>1){
						context = message[message.length-1].toString();
					}else if(null!=sh2){
						context = sh2.toString();
					}
				}else{
					Log.e("liu","retue的消息   notification ="+notification.tickerText.toString());
					return;
				}
			}else if(type ==8){
				// WhatsApp parsing is delegated; index 0 of the result becomes the name and index
				// 1 the text.
				String[] msg_wa = NncMService.parseNotificationText(notification);
				name = msg_wa[0];
				context = msg_wa[1];
			}else if(type ==9){
				if((notification.flags & Notification.FLAG_ONGOING_EVENT) != Notification.FLAG_ONGOING_EVENT) {
					CharSequence sh1 = (CharSequence) notification.extras.get(Notification.EXTRA_TITLE);
					if (null != sh1) {
						name = sh1.toString();

					} else {
						name = s;
					}
					CharSequence sh2 = (CharSequence) notification.extras.get(Notification.EXTRA_TEXT);
					if (null != sh2) {
						context = sh2.toString();
					} else {
						CharSequence message[] = (CharSequence[]) notification.extras.get(Notification.EXTRA_TEXT_LINES);
						if (null != message) {
							if (message.length > 1) {
								context = message[message.length - 1].toString();
							}
						}
					}
					// 与上一条相同的消息不再推送
					if(this.lastMessages.get(packageName)!=null&&this.lastMessages.get(packageName).equals(name+context)){
					return;
					}
					// Name and text are joined with nothing between them, so "Ann" plus "hi" and
					// "An" plus "nhi" compare as the same message.
					lastMessages.put(packageName,name+context);
				}else {
						Log.e("liu","retue的消息   notification ="+notification.tickerText.toString());
						return;
					}
				}
				else {
				// The ticker is split at its first colon: for "Bob:hello" the index is 3, so the
				// name is "Bob" and the text is "hello", while "Bob:" gives an empty text.
				if (splitIndex == -1) {
					if (type == 3||type==7) {
						return;
					}
					splitIndex = s.length();
				}
				name = s.substring(0, splitIndex);
				if (splitIndex + 1 < s.length()) {
					context = s.substring(splitIndex + 1, s.length());
				}
			}
			Log.e("liu","s="+s+"  name :  "+name+"   context:"+context);
			
			// The watch gets the message only while the BLE proxy is connected, but the handler
			// message below is posted either way.
			if (BleManager3.getInstance().getProxy().isConnected()) {
				BleManager3.getInstance()
				.getSender()
				.sendSms(DateUtils.currentMillis(), name, context,
						(byte) type);
			}

			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("name", name);
			data.putString("context", context);
			msg.setData(data);
			msg.arg1 = type;
			// Receivers must compare what against the same string's hashCode.
			msg.what = "k7_message_push".hashCode();
			BleManager3.getInstance().getTargetHandler().sendMessage(msg);

		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("liu","文字解析错误："+e.toString());
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance=null;
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		// Removal sends nothing to the watch; it only logs the notification and passes it through
		// the same filter call used on posting.
		if (null != sbn) {
			DebugLog.pNotification(sbn);
			Notification notification = sbn.getNotification();
			String packageName = sbn.getPackageName();
			InstalledAppsLoader.isFiltered(notification, packageName);
		}
	}
}
