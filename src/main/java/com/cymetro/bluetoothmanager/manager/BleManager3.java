/*
 * Routes traffic between the app and a BLE watch: commands go out as DataTask objects through a
 * single DataSender, and replies come back as DataBlock objects. The chain is built once in init,
 * in this order: connection proxy, PacketTransmitter, BlockSender, DataSender, with an
 * OtaGattController sharing the proxy and sender. Incoming blocks are decoded by PacketParser, and
 * send outcomes are turned into Messages by onSendSuccess and onSendFailure. Every result goes to
 * the singleton's target handler with `what` set to the hash code of an action string. init must
 * run before anything that touches the proxy or transport.
 */
package com.cymetro.bluetoothmanager.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.cymetro.bluetoothmanager.BluetoothManager2;
import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.ble.LeDeviceProxy;
import com.cymetro.bluetoothmanager.entity.Battery_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.BalanceInfo;
import com.cymetro.bluetoothmanager.entity.Dev_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Heart_struct_K3;
import com.cymetro.bluetoothmanager.entity.MessageControl;
import com.cymetro.bluetoothmanager.entity.MixInfo;
import com.cymetro.bluetoothmanager.entity.Mix_sport_Struct;
import com.cymetro.bluetoothmanager.entity.MusicControl;
import com.cymetro.bluetoothmanager.entity.NfcInfo;
import com.cymetro.bluetoothmanager.entity.NfcRegData;
import com.cymetro.bluetoothmanager.entity.NoteRemind;
import com.cymetro.bluetoothmanager.entity.PhoneControl;
import com.cymetro.bluetoothmanager.entity.Send_Alarm_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_Bt_NeedPair_T_K3;
import com.cymetro.bluetoothmanager.entity.Send_Dev_Setting_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_PhoneControlStruct;
import com.cymetro.bluetoothmanager.entity.Send_Time_Sync_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_User_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_Watch_Face_And_Notification_Set_K3;
import com.cymetro.bluetoothmanager.entity.Send_Weather_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_contacts;
import com.cymetro.bluetoothmanager.entity.SendEventInfo;
import com.cymetro.bluetoothmanager.entity.SmsInfo;
import com.cymetro.bluetoothmanager.entity.Sleep_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Sport_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_BaseStruct;
import com.cymetro.bluetoothmanager.entity.StructPayload;
import com.cymetro.bluetoothmanager.entity.Send_Packet_Struct;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.helper.BtLog;
import com.cymetro.bluetoothmanager.helper.TopActivityHelper;
import com.cymetro.bluetoothmanager.ota.OtaGattController;
import com.cymetro.bluetoothmanager.ota.state.OtaState;
import com.cymetro.bluetoothmanager.transfer.BlockSender;
import com.cymetro.bluetoothmanager.transfer.DataBlock;
import com.cymetro.bluetoothmanager.transfer.DataSender;
import com.cymetro.bluetoothmanager.transfer.DataTask;
import com.cymetro.bluetoothmanager.transfer.Packet2;
import com.cymetro.bluetoothmanager.transfer.PacketTransmitter;
import com.cymetro.bluetoothmanager.transfer.Unit;
import com.cymetro.common.support.Reporter;
import com.cymetro.common.util.ByteArrays;
import com.cymetro.common.util.ByteReader;
import com.cymetro.common.util.DeviceUtils;
import com.cymetro.common.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Process-wide manager reached through getInstance, so every parser and task here talks to the
 * same instance and the same target handler.
 */
public class BleManager3 extends BleManagerBase {
	Context context;
	BleConnection deviceProxy;
	private OtaGattController sendController;
	private String className = getClass().getSimpleName();
	/**
	 * Main-thread handler used only for the remaining-block countdown, separate from the target
	 * handler that receives results.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A plain Handler whose default handleMessage does nothing, so results sent to it are dropped
	 * until setTargetHandler installs a real receiver.
	 */
	Handler defaultHandler = new Handler(Looper.getMainLooper());
	private Handler targetHandler = defaultHandler;
	

	/**
	 * A single shared instance, so that removeCallbacks in the parsers can cancel the countdown
	 * posted for the previous packet.
	 */
	private RemainBlockTask remainBlockTask = new RemainBlockTask();

	/**
	 * Created eagerly; getSender still rebuilds it if it is ever null.
	 */
	private Sender sender = new Sender();
	
	private static int sendBleDataDelay = 2000;
	
	/**
	 * Logs on every call and returns the static value; nothing in this class changes it from 2000.
	 */
	public static synchronized int getSendBleDataDelay() {
		Log.e("BleManager", "getSendBleDataDelay =" + sendBleDataDelay);
		return sendBleDataDelay;
	}

	// bridges used by the listener classes of this package
	static void forwardReceived(BleManager3 manager, DataBlock block) {
		manager.dispatchReceived(block);
	}

	static void forwardSendFailure(BleManager3 manager, DataTask task) {
		manager.onSendFailure(task);
	}

	static void forwardSendSuccess(BleManager3 manager, DataTask task) {
		manager.onSendSuccess(task);
	}
	
	
	public Handler getTargetHandler() {
		return targetHandler;
	}
	public Handler getMainHandler(){
		return mainHandler;
	}
	public RemainBlockTask getRemainBlockTask(){
		return remainBlockTask;
	}
	@Override
	public OtaGattController getDevice() {
		return sendController;
	}

	/**
	 * Clears the upgrading flag on the OTA controller before dropping the link. Both fields are
	 * null until init, so calling this earlier throws NullPointerException.
	 */
	public void disconnect() {
		sendController.setUpgrading(false);
		deviceProxy.disconnect();
	}

	/**
	 * Guards init so the chain and the receiver registration happen once per instance; later init
	 * calls, even with another address, are ignored.
	 */
	private boolean initialized = false;

	private static BleManager3 instance = null;

	/**
	 * Returns false without sending when no target handler is set, and true once the message is
	 * queued; whether anyone consumes it depends on the handler installed.
	 */
	public boolean sendMessage6(Message message) {
		boolean dis = false;

		if (getTargetHandler() == null) {
			dis = false;

		} else {
			getTargetHandler().sendMessage(message);
			dis = true;

		}
		return dis;
	}

	/**
	 * Same as sendMessage6, but builds the Message from an action hash code and an object. For
	 * example, passing "ACTION_X".hashCode() gives a `what` that receivers must compare against
	 * the same hash.
	 */
	public boolean sendMessage5(int actionHashCode, Object obj) {
		boolean dis = false;

		if (getTargetHandler() == null) {
			dis = false;
		} else {
			Message msg = Message.obtain();
			msg.what = actionHashCode;
			msg.obj = obj;
			getTargetHandler().sendMessage(msg);
			dis = true;
		}

		return dis;

	}

	/**
	 * Passing null makes every later sendMessage5/sendMessage6 call return false and send nothing.
	 */
	public void setTargetHandler(Handler targetHandler) {
		this.targetHandler = targetHandler;
	}

	/**
	 * Lazy singleton guarded by the class lock; the first call creates the instance and later
	 * calls return it.
	 */
	public static synchronized BleManager3 getInstance() {
		if (instance == null) {
			instance = new BleManager3();
		}
		return instance;
	}

	/**
	 * Protected so a subclass can replace createDeviceProxy, the only construction hook the class
	 * has.
	 */
	protected BleManager3() {

	}

	/**
	 * Synchronized on the instance so two threads cannot both see null and create two Sender
	 * objects.
	 */
	public synchronized Sender getSender() {
		if (sender == null) {
			sender = new Sender();
		}
		return sender;
	}

	/**
	 * Synchronized with the initialized flag, so concurrent callers cannot build two transport
	 * chains.
	 */
	public synchronized void init(Context context, final String address,
			BleConnection.BleConnectionListener listener) {
		if(!initialized){
			this.context = context;
			deviceProxy = createDeviceProxy(address);
			
			// Each layer wraps the one below it: the DataSender queues tasks, the BlockSender
			// splits them, and the PacketTransmitter writes packets through the proxy.
			final PacketTransmitter transporter = new PacketTransmitter(deviceProxy);
			final BlockSender blockSender = new BlockSender(transporter);
			transport = new DataSender(blockSender);
			// The OTA controller gets the same proxy and transport, so OTA traffic shares the
			// queue with normal commands.
			sendController = new OtaGattController(deviceProxy, transport);

			deviceProxy.setContext(context);
			if (listener != null)
				deviceProxy.addListener(listener);
			// The caller's listener, if any, is added before the internal one, so it is registered
			// first.
			deviceProxy.addListener(proxyListener);

			// When BleSettings holds a content type for this device name, that value replaces the
			// proxy's device address. An empty or null result leaves the address unchanged.
			String contType = BleSettings.getInstance().getContentType(
					deviceProxy.getDeviceName());
			if (!TextUtils.isEmpty(contType)) {
				deviceProxy.setDeviceAddress(contType);
			}
			
			// The listener is attached before onStart, so blocks received as soon as the transport
			// starts already reach dispatchReceived.
			transport.setListener(transportListener);
			transport.onStart();
			
			// Two custom action strings plus screen-off feed screenReceiver; the registration uses
			// the context passed to the first init.
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_APP_DID_ENTER_BACKGROUND");
			filter.addAction("ACTION_APP_DID_ENTER_FOREGROUND");
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			context.registerReceiver(screenReceiver, filter);
			
			// Set last, after all parts exist; an exception earlier in this block leaves it false,
			// so a later init call runs the whole setup again.
			initialized=true;
		}
	}

	/**
	 * Default factory returning an LeDeviceProxy bound to this manager; subclasses can override it
	 * to supply another BleConnection.
	 */
	protected BleConnection createDeviceProxy(String deviceAddress) {
		return new LeDeviceProxy(deviceAddress,this);
	}
	/**
	 * Convenience overload without an external connection listener.
	 */
	public void init(Context context, final String address) {
		init(context, address, null);
	}

	@Override
	public BleConnection getProxy() {
		return deviceProxy;
	}

	/**
	 * Created in init and shared by Sender, the OTA controller and the failure path that resubmits
	 * command 110.
	 */
	DataSender transport;

	/**
	 * Maps the command number of a task the transport reports as sent to a result Message carrying
	 * arg1 = 1. Several cases read the extras or parameters that the matching Sender method stored
	 * on the task. Unlisted numbers produce nothing.
	 */
	private void onSendSuccess(final DataTask task) {

		short commandType = task.getDataType();

		// Command numbers here match those used by Sender, for example 102 user info, 103
		// settings, 106 alarms, 113 contacts, 120 OTA data and 125 note reminders.
		switch (commandType) {
		case 15:
			Message msg16 = Message.obtain();
			msg16.what = "ACTION_GET_OTA_STATE_S_OR_F".hashCode();
			msg16.arg1 = 1;
			sendMessage6(msg16);
			break;
		case 108:
			Message msg1 = Message.obtain();
			msg1.what = "ACTION_BOUND_PAIRE_PWD_SEND_SUCCESS".hashCode();
			// The values used here are at most 127, so the byte cast keeps the number unchanged;
			// arg1 is 108 for a pair request.
			msg1.arg1 = (byte) (commandType & 0xff);
			sendMessage6(msg1);
			// falls through to the user info result
		case 102:

			// Reached for 102 and also for 108 through the fall-through, so a successful pair
			// request also reports user info as sent. The result is broadcast to the package and
			// posted to the handler.
			Intent intent=new Intent("ACTION_BOUND_USERINFO_SEND");
			intent.putExtra("type", 1);
			DeviceUtils.sendPackageBroadcast(BluetoothManager2.getApplication(), intent);

			Message msg6 = Message.obtain();
			msg6.what = "ACTION_BOUND_USERINFO_SEND".hashCode();
			msg6.arg1 = 1;
			sendMessage6(msg6);
			break;
		case 111:
			Message msg7 = Message.obtain();
			msg7.what = "ACTION_BOUND_SEND_MIX_DATE".hashCode();
			msg7.arg1 = 1;
			sendMessage6(msg7);
			break;
		case 122:
		case 105:// 发送天气成功
		case 124:
			// Shared result for 105, 122 and 124: arg1 is the command number, arg2 is 1 for
			// success, and the bundle carries the task's parameters under "data".
			Message msgsend = Message
					.obtain(getTargetHandler(), "ACTION_SEND_DATA_RESULT".hashCode(), commandType, 1);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", task.getParameters());

			msgsend.setData(bundle);

			sendMessage6(msgsend);
			// Only 124 is also broadcast as an Intent, with arg 1 on success; the failure path
			// sends arg 0.
			if (124 == commandType) {
				Intent intent2 = new Intent("ACTION_NCF_ZHT_CMD_K3");
				intent2.putExtra("data", task.getParameters());
				intent2.putExtra("arg", 1);
				context.sendBroadcast(intent2);
			}
			break;
		case 125:
			Message msg9 = Message.obtain();
			msg9.what = "ACTION_SEMD_NOTE_REMIND_S_OR_F".hashCode();
			msg9.arg1 = 1;
			// note_id is placed in the extras by sendNoteRemind, which lets the receiver tell
			// which reminder succeeded.
			msg9.arg2 = (Integer) task.getExtras().get("note_id");
			sendMessage6(msg9);
			break;
		case 103:
		case 106:
			Message msg3 = Message.obtain();
			msg3.what = "ACTION_SETTING_SUCCESS".hashCode();
			// Settings (103) and alarms (106) share one success action, told apart by arg1, which
			// holds the command number.
			msg3.arg1 = (byte) (commandType & 0xff);
			sendMessage6(msg3);
			break;

		case 127:// nfc寄存器发送成功
			Log.d("rd96", "nfc 寄存器数据发送成功！！！");
			Message msgNfc = Message.obtain();
			msgNfc.what = "ACTION_NFC_REG_DATA".hashCode();
			msgNfc.arg1 = 1;
			sendMessage6(msgNfc);
			break;

		case 107:
			Log.e("BleLog", "通知发送成功");
			break;

		// Each contacts batch of up to six reports separately, so the receiver can send the next
		// batch from sendContacts.
		case 113:
			Log.d("BleLog", "发送一次联系人成功,需要发送下一次");
			Message msg5 = Message.obtain();
			msg5.what = "ACTION_BOUND_CONTACTS_SEND_SUCEESS".hashCode();
			msg5.arg1 = 1;

			sendMessage6(msg5);
			break;

		case 118:
			Message msg11 = Message.obtain();
			msg11.what = "ACTION_BOUND_SEND_WACTH_FACE_DATA".hashCode();
			msg11.arg1 = 1;
			sendMessage6(msg11);
			break;

		case 120:
			Message msg12 = Message.obtain();
			msg12.what = "ACTION_SEND_OTA_S_OR_F".hashCode();
			msg12.arg1 = 1;
			sendMessage6(msg12);
			break;
		case 121:// phone control
			BtLog.wSend("成功", "通话状态", LogUtils.nameOf(
					Send_PhoneControlStruct.class,
					task.getPayload()[0]));
			break;
		case 123:
			Message msg2 = Message.obtain();
			msg2.what = "ACTION_SEND_USER_CARD_S_OR_F".hashCode();
			msg2.arg1 = 1;
			// type is stored by sendUserCard from the card's packet id, so the receiver knows
			// which card went through.
			msg2.arg2 =  (Integer) task.getExtras().get("type");
			sendMessage6(msg2);
			Log.e("BleLog","名片发送成功      type="+task.getExtras().get("type"));
			break;
		case 126:
			Message msg13 = Message.obtain();
			msg13.what = "ACTION_BALANCE_REMINDER".hashCode();
			msg13.arg1 = 1;
			sendMessage6(msg13);
			break;

		default:
			break;
		}

	}

	/**
	 * Mirror of onSendSuccess for tasks the transport gave up on: most cases post the same action
	 * with arg1 = 0. Command 110 is handled differently and may be resent.
	 */
	private void onSendFailure(final DataTask task) {

		short commandType = task.getDataType();
		switch (commandType) {
		case 122:
		case 105:// 发送天气失败
		case 124:

			// Same bundle layout as on success, but with arg2 = 0.
			Message msgsend = Message.obtain(getTargetHandler(),
					"ACTION_SEND_DATA_RESULT".hashCode(), commandType, 0);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", task.getParameters());
			msgsend.setData(bundle);
			sendMessage6(msgsend);
			if (124 == commandType) {
				Intent intent2 = new Intent("ACTION_NCF_ZHT_CMD_K3");
				intent2.putExtra("data", task.getParameters());
				intent2.putExtra("arg", 0);
				context.sendBroadcast(intent2);
			}
			break;
		default:
			break;
		}

		// A failed type-3, subtype-4 task is deliberately left without any report.
		if (commandType == 3
				&& task.getSubType() == 4) {
			// 同步失败
		} else if (commandType == 110) {
			// 只有app在前台的时候才重发
			if (TopActivityHelper.getInstance().isTopActivity(
					"com.cymetro.wankasportwristlet")) {

				// While the app's activity is on top, the same gesensor task object is resubmitted
				// unchanged.
				logDebug("使能gesensor数据失败了，");
				transport.submit(task);
			} else if (isProxyConnected()) {
				// In the background the task is not resent; if still connected, a new enable task
				// is built from the current BleSettings value instead.
				getSender().setGsDataEnabled(
						BleSettings.getInstance().isEnabled());
			}
		} else if (102 == commandType) {
			Intent intent=new Intent("ACTION_BOUND_USERINFO_SEND");
			intent.putExtra("type", 0);
			DeviceUtils.sendPackageBroadcast(BluetoothManager2.getApplication(), intent);

			Message msg6 = Message.obtain();
			msg6.what = "ACTION_BOUND_USERINFO_SEND".hashCode();
			msg6.arg1 = 0;
			sendMessage6(msg6);
			// 用户信息指令发送失败
		} else if (106 == commandType || 103 == commandType) {
			Message msg3 = Message.obtain();
			msg3.what = "ACTION_SETTING_FAILED".hashCode();
			msg3.arg1 = (byte) (commandType & 0xff);
			sendMessage6(msg3);
		} else if (113 == commandType) {
			Log.d("BleLog", "发送一次联系人失败");
			Message msg4 = Message.obtain();
			msg4.what = "ACTION_BOUND_CONTACTS_SEND_SUCEESS".hashCode();
			msg4.arg1 = 0;

			sendMessage6(msg4);

		} else if (111 == commandType) {
			Message msg7 = Message.obtain();
			msg7.what = "ACTION_BOUND_SEND_MIX_DATE".hashCode();
			msg7.arg1 = 0;
			sendMessage6(msg7);
		} else if (118 == commandType) {
			Message msg11 = Message.obtain();
			msg11.what = "ACTION_BOUND_SEND_WACTH_FACE_DATA".hashCode();
			msg11.arg1 = 0;
			sendMessage6(msg11);

		} else if (120 == commandType) {
			Message msg12 = Message.obtain();
			msg12.what = "ACTION_SEND_OTA_S_OR_F".hashCode();
			msg12.arg1 = 0;
			sendMessage6(msg12);
		} else if (15 == commandType) {
			Message msg13 = Message.obtain();

			msg13.what = "ACTION_GET_OTA_STATE_S_OR_F".hashCode();
			msg13.arg1 = 0;
			sendMessage6(msg13);

		} else if (121 == commandType) {// phone control
			BtLog.wSend("失败", "通话状态", LogUtils.nameOf(
					Send_PhoneControlStruct.class,
					task.getPayload()[0]));
		}else if(123 == commandType) {
			
			Message msg2 = Message.obtain();
			msg2.what = "ACTION_SEND_USER_CARD_S_OR_F".hashCode();
			// The order of arg1 and arg2 does not matter: arg2 is the card type from extras, and
			// arg1 = 0 marks failure.
			msg2.arg2 =  (Integer) task.getExtras().get("type");
			
			msg2.arg1 = 0;
			sendMessage6(msg2);
			Log.e("BleLog","名片发送失败");
		}else if(125 == commandType) {
			Message msg2 = Message.obtain();
			msg2.what = "ACTION_SEMD_NOTE_REMIND_S_OR_F".hashCode();
			msg2.arg1 = 0;
			
			msg2.arg2 =  (Integer) task.getExtras().get("note_id");
			sendMessage6(msg2);
		}else if (107 == commandType) {
			Log.e("BleLog", "通知发送失败");
			
		}else if(126 == commandType ){
			Message msg14 = Message.obtain();
			msg14.what = "ACTION_BALANCE_REMINDER".hashCode();
			msg14.arg1 = 0;
			sendMessage6(msg14);
		}else if(127 == commandType){
			//nfc数据传送失败
			Log.d("rd96", "nfc 寄存器数据发送失败！！！");
			Message msgNfc = Message.obtain();
			msgNfc.what = "ACTION_NFC_REG_DATA".hashCode();
			msgNfc.arg1 = 0;
			sendMessage6(msgNfc);
		}

	}
	
	/**
	 * Runnable that sends the gesensor enable flag only when the proxy is connected and a content
	 * type is stored for the device name; otherwise it only logs.
	 */
	class GsDataTask implements Runnable{
		/**
		 * Set by the code that posts the task before it runs; it defaults to false.
		 */
		boolean enabled = false;
		@Override
		public void run() {
			String contType = BleSettings.getInstance().getContentType(
					deviceProxy.getDeviceName());
			// All three conditions must hold; an empty content type skips the send even while
			// connected.
			if (deviceProxy!=null&&deviceProxy.isConnectOk()&&!TextUtils.isEmpty(contType)) {
				getSender().setGsDataEnabled(enabled);
			} else {
				logDebug("不需要setEnableGsDataTrans deviceProxy.isConnectOk()"
						+ deviceProxy.isConnectOk() + " blueAddress:" + contType);
			}
		}
	}
	/**
	 * Fires after 5 seconds without new sport or sleep packets. It reports 0 remaining blocks with
	 * arg1 = 5, even after a sleep transfer, which uses arg1 = 4.
	 */
	class RemainBlockTask implements Runnable{

		@Override
		public void run() {
			Message message2 = Message.obtain();
			message2.what = "ACTION_ANIMATION_FOR_REMAIN_BLOCK_K3"
					.hashCode();
			message2.arg1 = 5;
			message2.arg2 = 0;
			// Goes through getInstance rather than the outer instance; with the singleton in use
			// these are the same object.
			getInstance().sendMessage6(message2);
			Log.e("BleLog", "ACTION_ANIMATION_FOR_REMAIN_BLOCK_K3");
		}
	}
	/**
	 * Holds its own enabled flag, so the value last set before posting is the one that is sent.
	 */
	GsDataTask gsDataTask = new GsDataTask();
	/**
	 * Built at construction with this manager, so it already exists when init registers it.
	 */
	private BroadcastReceiver screenReceiver = new StubReceiver(this);
	
	/**
	 * Routes each received block by its data type to a PacketParser method, which posts its own
	 * result. Types 106, 122, 126 and 127 reuse the numbers of the outgoing commands they answer.
	 */
	private void dispatchReceived(DataBlock task) {
	
		switch (task.getDataType()) {
		case 3:
			PacketParser.parseDeviceInfo(task);
			break;
		case 4:
			PacketParser.parseBattery(task);
			break;
		case 5:
			PacketParser.parseSportData(task);
			break;
		case 6:
			PacketParser.parseSleepData(task);
			break;
		case 7:
			PacketParser.parseHeart(task);
			break;
		case 8:
			PacketParser.parseMixInfo(task);
			break;
		case 9:
			PacketParser.parseMixSport(task);
			break;
		// 查找手机
		case 10:
			PacketParser.parseFindPhone(task);
			break;
		case 11:
			PacketParser.parseContacts(task);
			break;
		case 13:
			PacketParser.parseMusicControl(task);
			break;
		case 14:
			PacketParser.parseCurrentHeart(task);
			break;
		case 15:
			PacketParser.parseOtaState(task);
			break;
		case 16:
			PacketParser.parsePhoneControl(task);
			break;
		case 19:// 设备端切换用户
			Log.e("BleLog", "K3_DATA_TYPE_USER_CHANGE  用户改变");
			PacketParser.onDeviceUserChange(task);
			
			break;
		case 106:
			PacketParser.parseAlarmInfo(task);
			break;
		case 122:
			PacketParser.parseMessageControl(task);
			break;
		case 126: //balance reminder
			Log.e("rd96", "接收到余额提醒数据");
			PacketParser.parseBalanceReminder(task);
			break;
		case 127://nfc寄存器数据
			PacketParser.parseNfcRegData(task);
			break;
		default:
			 // Unknown types are only logged with their tag, and no message is sent.
			 Log.e("BleLog", "为识别的类型" + (int) task.getDataType()+" --"+task.getTag());
			break;
		}
	}

	/**
	 * The listener given to the transport in init; it hands received blocks and send outcomes back
	 * through the static forward methods.
	 */
	private DataSender.DataListener transportListener = new ChunkReceiver(this);
	Runnable deferredTask = new GesensorEnableTask(this);
	Runnable followUpTask = new ConnectedSetupTask(this);

	/**
	 * Stateless decoders: each takes a payload, validates its length, builds an entity and posts
	 * it to BleManager3.getInstance(), whatever instance dispatched the block.
	 */
	public static class PacketParser{
		/**
		 * Puts the object under "data" and sets `what` to the action's hash code; the message has
		 * no target until sendMessage6 queues it.
		 */
		public static Message  buildParcelableMessage(String actionName,Parcelable parcelable){
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			msg.what = actionName.hashCode();
			bundle.putParcelable("data", parcelable);
			msg.setData(bundle);
			return msg;
		}
		/**
		 * Serializable counterpart of buildParcelableMessage, with the same key and the same
		 * `what` rule.
		 */
		public static Message buildSerializableMessage(String actionName,Serializable serializable){
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			msg.what = actionName.hashCode();
			bundle.putSerializable("data", serializable);
			msg.setData(bundle);
			return msg;
		}
		public static void parseDeviceInfo(DataBlock task) {
			parseDevInfo(task.getPayload());
		}
		public static void parseBattery(DataBlock task) {

			parseBatteryInfo(task.getPayload());
		}

		/**
		 * Posts a progress message first, restarts the 5-second countdown, then splits the payload
		 * into fixed-size sport records. It does nothing for an empty payload or a block without a
		 * packet.
		 */
		public static void parseSportData(DataBlock task) {
			byte[] sportContent = task.getPayload();
			if (sportContent== null || sportContent.length <= 0) return;
			Packet2 packet  = task.getPacket();
			if (packet!=null){
				// The header counter gives the number of blocks left in the transfer.
				int blockCount = packet.getHeader().getCounter();
				Log.e("BleLog", "left_block    运动数据 剩余=" + blockCount);

				// A counter of 0 or 1 is reported as 0, so the last block already shows nothing
				// remaining.
				if(blockCount <= 1)
					blockCount = 0;

				Message message2 = Message.obtain();
				message2.what = "ACTION_ANIMATION_FOR_REMAIN_BLOCK_K3"
						.hashCode();
				message2.arg1 = 5;
				message2.arg2 = blockCount;
				BleManager3.getInstance().sendMessage6(message2);
				//有新的包来的时候，重新开始倒计时
				BleManager3.getInstance().getMainHandler()
				.removeCallbacks(
						BleManager3.getInstance().getRemainBlockTask());
				// Cancelling before posting keeps only one pending countdown, 5 seconds after the
				// latest packet.
				BleManager3.getInstance().getMainHandler()
				.postDelayed(
						BleManager3.getInstance().getRemainBlockTask(),5000);

				// Walks the payload in record-size steps. With record size n and 2n+3 bytes, two
				// records are posted and the trailing 3 bytes fail the size check and are skipped.
				int length = sportContent.length;
				int index = 0;
				while (length > 0) {
					int realLength = Math.min(length, Sport_Info_Struct_K3
							.getSize());
					length -= realLength;
					if (realLength >= Sport_Info_Struct_K3.getSize()) {
						byte[] finalByte = new byte[Sport_Info_Struct_K3
						                            .getSize()];
						System.arraycopy(sportContent, Sport_Info_Struct_K3
								.getSize()
								* index, finalByte, 0, Sport_Info_Struct_K3.getSize());
						Sport_Info_Struct_K3 sport = Sport_Info_Struct_K3
								.parse(finalByte);
						BleManager3.getInstance().sendMessage6(buildParcelableMessage("ACTION_BLUETOOTH_SPORT_DATA", sport));
						Log.d("rd65", "运动信息" + sport.toString()+"剩余多少数据包= "+blockCount);
					}
					index++;
				}
			}
		}

		/**
		 * Unlike the sport parser, the progress message is sent after the countdown is restarted,
		 * and records are still decoded when the block has no packet.
		 */
		public static void parseSleepData(DataBlock task) {
			byte[] sleepData = task.getPayload();

			Packet2 packet  = task.getPacket();
			if (packet!=null) {
				int blockCount = packet.getHeader().getCounter();
				Log.e("BleLog", "left_block    睡眠 剩余=" + blockCount);
				// Same rule as for sport: counters of 1 or less report zero remaining blocks.
				if(blockCount <= 1)
					blockCount = 0;

				Message message2 = Message.obtain();
				message2.what = "ACTION_ANIMATION_FOR_REMAIN_BLOCK_K3"
						.hashCode();
				message2.arg1 = 4;
				message2.arg2 = blockCount;
				//刷新倒计时
				BleManager3.getInstance().getMainHandler()
				.removeCallbacks(
						BleManager3.getInstance().getRemainBlockTask());

				BleManager3.getInstance().getMainHandler()
				.postDelayed(
						BleManager3.getInstance().getRemainBlockTask(),5000);

				BleManager3.getInstance().sendMessage6(message2);
			}
			// The whole list of decoded sleep records goes out in one serializable message, not
			// one message per record.
			if (sleepData != null && sleepData.length > 0) {
				ArrayList<?> list = (ArrayList<?>) Sleep_Info_Struct_K3
						.parseSleepData(sleepData);
				Log.d("rd65", "睡眠源数据" + Arrays.toString(task.getPayload()));
				Log.d("rd65", "睡眠信息" + list.toString());
				BleManager3.getInstance().sendMessage6(buildSerializableMessage("ACTION_BLUETOOTH_SLEEP_DATA", list));

			}

		}
		/**
		 * A mix block holds keyed items. Keys 3 and 4 use the same parsers as the standalone
		 * device-info and battery types, and 103, 106 and 118 match the outgoing command numbers.
		 * Other keys are ignored.
		 */
		public static void parseMixInfo(DataBlock task){
			byte[] mixInfoData = task.getPayload();
			if (mixInfoData != null && mixInfoData.length > 0) {
				MixInfo info = MixInfo.parse(mixInfoData);
				Log.d("BleLog", "混杂信息" + info.toString());
				for (MixInfo.MixItem mixItem : info.getItems()) {
					switch (mixItem.getKey()) {
					case 3:
						parseDevInfo(mixItem.getData());
						Log.e("BleLog", "设备信息:" + Arrays.toString(mixItem.getData()));
						break;

					case 4:
						parseBatteryInfo(mixItem.getData());

						Log.d("BleLog", "电池电量信息:" + Arrays.toString(mixItem.getData()));

						break;

					case 18:
						// nfc 类型
						parseNfcType(mixItem.getData());
						break;
					case 103:
						parseDeviceSetting(mixItem.getData());

						Log.e("BleLog", "设备设置信息:" + Arrays.toString(mixItem.getData()));
						break;
					case 106:
						// 闹钟设置
						parseAlarms(mixItem.getData());

						Log.e("BleLog", "闹钟:" + Arrays.toString(mixItem.getData()));
						break;
					case 118:
						parseWatchFaceSetting(mixItem.getData());
						Log.e("BleLog", "表盘设置:" + Arrays.toString(mixItem.getData()));

						break;
					default:
						break;
					}
				}
			}
		}
		public static void parseHeart(DataBlock task){
			parseHeartRecords("ACTION_HEART_INFO", task);
		}
		public static void parseCurrentHeart(DataBlock task){

			parseHeartRecords("ACTION_CURRENT_HEART_INFO", task);
		}
		/**
		 * Shared by stored heart records (type 7) and current heart rate (type 14); only the
		 * action name differs.
		 */
		private static void parseHeartRecords(String action, DataBlock task) {
			byte[] hearts = task.getPayload();
			if (hearts != null && hearts.length > 0) {
				ArrayList<Heart_struct_K3> heartList = Heart_struct_K3
				                                           .parseAll(hearts);

				Log.d("rd65", String.format("心率: %s, action: %s", action, Arrays.toString(hearts)));
				BleManager3.getInstance().sendMessage6(buildSerializableMessage(action, heartList));
			}
		}

		/**
		 * The header's kind field gives the item count and its channel field the item length, so
		 * each item is read as a fixed slice.
		 */
		public static void parseMixSport(DataBlock task){
			byte[] datas = task.getPayload();
			if (datas != null && datas.length > 0) {
	
				short size = task.getPacket().getHeader().getKind();
				short itemLength = task.getPacket().getHeader().getChannel();
				LogUtils.print("混杂运动", "itemSize=" + (int) itemLength, "itemNum="
						+ (int) size,
						"payload=" + Arrays.toString(datas));
				ByteReader reader = new ByteReader(datas);
				ArrayList<Mix_sport_Struct> mixSports = new ArrayList<Mix_sport_Struct>(
						size);
				try {
					// A short payload makes the reader throw partway through; the items parsed
					// before that point are kept.
					for (short i = 0; i < size; i++) {

						byte[] arr = reader.readBytes(itemLength);
						Mix_sport_Struct parsed = Mix_sport_Struct
								.parse(arr);
						mixSports.add(parsed);
					}
				} catch (Exception e) {
					// After a parse error the error is reported and the partial list is still
					// posted below.
					Reporter.reportError(e, "解析混杂运动数据错误",
							Arrays.toString(datas));
				}
				BleManager3.getInstance().sendMessage6(buildSerializableMessage("ACTION_MIX_SPORT_INFO", mixSports));
	
			}
		}
		/**
		 * Only the first byte is used, widened as a signed byte, so 0xFF arrives as -1.
		 */
		public static void parseFindPhone(DataBlock task){
			byte[] data = task.getPayload();
			if (data == null || data.length < 1) return;
			BleManager3.getInstance().sendMessage6(buildSerializableMessage("ACTION_K3_FIND_PHONE", Integer.valueOf(data[0])));
		}

		/**
		 * Both branches post the total and the current index from the header. A block with data
		 * adds the contacts it holds; an empty block sends an empty list.
		 */
		public static void parseContacts(DataBlock task){
			ArrayList<Send_contacts> conSet = new ArrayList<Send_contacts>();
			byte[] allData = task.getPayload();

			if (allData != null && allData.length > 0) {
				// 有效数据 提取

				Packet2 packet2 = task.getPacket();

				byte[] ext = packet2.getHeader().getPayload();
				// Two little-endian 16-bit values: ext {0x2C,0x01,0x06,0x00} gives all = 300 and
				// index = 6.
				int all = ((ext[0] & 0xff)) + ((ext[1] & 0xff)) * 256;
				int index = ((ext[2] & 0xff)) + ((ext[3] & 0xff)) * 256;
				
				// Takes only whole contact records, so a trailing partial record is left out.
				for (int i = 0; (i + 1) * Send_contacts.getSize() <= allData.length; i++) {
					byte[] cache_byt = new byte[40];
					System.arraycopy(allData, i * Send_contacts.getSize(),
							cache_byt, 0, Send_contacts.getSize());
					Send_contacts conta = new Send_contacts(cache_byt);
					conSet.add(conta);

				}
				// 通讯录数据，发送给上层的参数：总个数、当前序号和联系人的集合
				
				Message msg44 = Message.obtain();
				msg44.what = "ACTION_K3_GET_CONTACT_BY_DEV".hashCode();
				
				Bundle bundle = new Bundle();
				bundle.putInt("all", all);
				bundle.putInt("index", index);
				
				bundle.putInt("contactse_number", conSet.size());
				bundle.putParcelableArrayList("obj", conSet);
				
				
				msg44.setData(bundle);
				
				BleManager3.getInstance().sendMessage6(msg44);
			}else {
				// 无效数据
				Packet2 packet2 = task.getPacket();
				// Same header decoding for an empty block, so the receiver still learns the total
				// and the position.
				byte[] ext = packet2.getHeader().getPayload();
				
				int all = ((ext[0] & 0xff)) + ((ext[1] & 0xff)) * 256;
				int index = ((ext[2] & 0xff)) + ((ext[3] & 0xff)) * 256;
				

				Message msg44 = Message.obtain();
				msg44.what = "ACTION_K3_GET_CONTACT_BY_DEV".hashCode();
				
				Bundle bundle = new Bundle();
				bundle.putInt("all", all);
				bundle.putInt("index", index);
				
				bundle.putInt("contactse_number", conSet.size());
				bundle.putParcelableArrayList("obj", conSet);
				
				
				msg44.setData(bundle);
				
				BleManager3.getInstance().sendMessage6(msg44);

			}

		}
		public static void parseMusicControl(DataBlock task){
			byte[] alldata = task.getPayload();// 有效数据
			if (alldata != null && alldata.length > 0) {
				MusicControl musicControl = new MusicControl(alldata);
				BleManager3.getInstance().sendMessage6(buildParcelableMessage("ACTION_MUSIC_CONTROL_CMD", musicControl));
			}
		}
		public static  void parsePhoneControl(DataBlock task){
			byte[] data = task.getPayload();
			
			if (data!=null&&data.length>0) {
				PhoneControl control=new PhoneControl(data);
				BleManager3.getInstance().sendMessage6(buildParcelableMessage("ACTION_PHONE_CONTROL", control));
				
			}
		}
		public static  void parseMessageControl(DataBlock task){
			byte[] datas = task.getPayload();
			if (datas!=null&&datas.length>0) {
				MessageControl control=new MessageControl(datas);
				BleManager3.getInstance().sendMessage6(buildSerializableMessage("ACTION_MESSAGE_CONTROL_CMD", control));
			}
			
		}
		public static  void onDeviceUserChange(DataBlock task){
			Log.e("BleLog", "设备侧发送了，数据重新发送开关");

			BleManager3.getInstance().sendMessage6(buildSerializableMessage("ACTION_UPDATE_NOTE", Integer.valueOf(0)));
		}


		/**
		 * Standalone alarm blocks and mix item 106 share parseAlarms.
		 */
		public static  void parseAlarmInfo(DataBlock task){
			byte[] alldata = task.getPayload();
			parseAlarms(alldata);
		}

		/**
		 * Copies only the fixed struct prefix; extra bytes are ignored, and shorter input posts
		 * nothing.
		 */
		private static  void parseDeviceSetting(byte[] datas){
			if (datas != null && datas.length >= Send_Dev_Setting_Struct_K3.getSize()) {
				byte[] data = new byte[Send_Dev_Setting_Struct_K3
				                       .getSize()];
				System.arraycopy(datas, 0, data, 0,
						Send_Dev_Setting_Struct_K3.getSize());

				Send_Dev_Setting_Struct_K3 struct = new Send_Dev_Setting_Struct_K3(
						data);
				Log.d("rd65", "设备设置信息" + struct.toString());

				BleManager3.getInstance().sendMessage6(buildParcelableMessage("ACTION_GET_SETTING_INFO_CMD", struct));
			}	
		}
		private static void parseWatchFaceSetting(byte[] datas){
			if (datas != null && datas.length >= Send_Watch_Face_And_Notification_Set_K3.getDataSize()) {
				byte[] data = new byte[Send_Watch_Face_And_Notification_Set_K3
				                       .getDataSize()];
				System.arraycopy(datas, 0, data, 0,
						Send_Watch_Face_And_Notification_Set_K3
						.getDataSize());

				Send_Watch_Face_And_Notification_Set_K3 set = new Send_Watch_Face_And_Notification_Set_K3(
						data);
				BleManager3.getInstance().sendMessage6(buildParcelableMessage("ACTION_WATCHFACE_NOTIFICATION_WORKOUT_SELECT", set));
			}
		}
		private static void parseNfcType(byte[] datas){
			if (datas != null && datas.length >= NfcInfo.getLength()) {
				byte[] data = new byte[NfcInfo.getLength()];

				System.arraycopy(datas, 0, data, 0,
						NfcInfo.getLength());

				NfcInfo info = new NfcInfo(data);
				BleManager3.getInstance().sendMessage6(buildSerializableMessage("ACTION_NFC_TYPE", info));
			}
		}

		private static  void parseBatteryInfo(byte[] datas){
			if (datas != null && datas.length >= Battery_Info_Struct_K3.getSize()) {
				byte[] data = new byte[Battery_Info_Struct_K3.getSize()];

				System.arraycopy(datas, 0, data, 0,
						Battery_Info_Struct_K3.getSize());

				Battery_Info_Struct_K3 struct = Battery_Info_Struct_K3
						.parse(data);
				Log.d("rd65", "电池信息" + struct.toString());
				BleManager3.getInstance().sendMessage6(buildParcelableMessage("ACTION_INTENT_GET_BATTERY_INFO", struct));
			}
		}
		/**
		 * The first byte is the alarm count, followed by 4-byte records from offset 1. The count
		 * is a signed byte, so values above 127 read as negative and yield an empty list.
		 */
		private static  void parseAlarms(byte[] datas){
			if (datas == null || datas.length < 1) return;

			byte alarmCount = datas[0];
			ArrayList<Send_Alarm_Info_Struct_K3> alarmList = new ArrayList<Send_Alarm_Info_Struct_K3>();
			// Stops at the stated count or at the last full record. A length of 9 with count 2
			// reads bytes 1–4 and 5–8, and a length of 8 yields only the first alarm.
			for (int i = 0; i < alarmCount && i * 4 + 4 < datas.length; i++) {
				Send_Alarm_Info_Struct_K3 alarm = new Send_Alarm_Info_Struct_K3(
						datas[i * 4 + 1], datas[i * 4 + 1 + 1], datas[i * 4 + 1 + 2],
						datas[i * 4 + 1 + 3]);
				alarmList.add(alarm); 
			}

			BleManager3.getInstance().sendMessage6(buildSerializableMessage("ACTION_GET_ALARM_CMD", alarmList));
		}


		/**
		 * Needs at least 6 bytes and decodes exactly the first six.
		 */
		private static void parseDevInfo(byte[] datas) {
			if (datas == null || datas.length < 6) return;
			byte[] data = new byte[6];

			System.arraycopy(datas, 0, data, 0, 6);

			Dev_Info_Struct_K3 dev = Dev_Info_Struct_K3
					.parse(data);
			Log.d("rd65", "设备信息" + dev.toString());
			BleManager3.getInstance().sendMessage6(buildParcelableMessage("ACTION_OBTAIN_DEVINFO_SUCCESS", dev));
		}
		/**
		 * The payload is passed to OtaState as is, without a length check here.
		 */
		public static  void parseOtaState(DataBlock task) {
			OtaState state = new OtaState(task.getPayload());
			BleManager3.getInstance().sendMessage6(buildParcelableMessage("ACTION_GET_OTA_STATE_INFO", state));
			
		}
		/**
		 * The first six bytes form the price and the last byte of the buffer is the second field;
		 * with exactly six bytes that byte is also the last price byte.
		 */
		public static void parseBalanceReminder(DataBlock task){
			byte[] buffer = task.getPayload();
			Log.d("rd96", "接收到的余额提醒信息：：" + Arrays.toString(buffer));
			if (buffer == null || buffer.length < 6) return;
			byte[] priceBytes =new byte[6];
			System.arraycopy(buffer, 0, priceBytes, 0, priceBytes.length);
			BalanceInfo balanceInfo =new BalanceInfo(priceBytes, buffer[buffer.length-1]);
			BleManager3.getInstance().sendMessage6(buildParcelableMessage("ACTION_BALANCE_REMINDER", balanceInfo));
		}
		
		public static void parseNfcRegData(DataBlock task){
			byte[] buffer = task.getPayload();
			
			Log.d("rd96", "接收到的debug信息：：" + Arrays.toString(buffer));
			if (buffer == null || buffer.length < 17) return;
			// Byte 0 is the count and bytes 1–16 the card data; anything after byte 16 is ignored.
			byte count = buffer[0];
			byte[] cardData =new byte[16];
			System.arraycopy(buffer, 1, cardData, 0, cardData.length);
			NfcRegData nfcRegDataDebug =new NfcRegData(count, cardData);
			Log.d("rd96", "接收到的debug信息  nfcRegDataDebug toarray：：" + Arrays.toString(nfcRegDataDebug.toArray()));
			BleManager3.getInstance().sendMessage6(buildParcelableMessage("ACTION_NFC_REG_DATA", nfcRegDataDebug));
			
		}
	}

	/**
	 * Builds one DataTask per command, with the command number as the second argument and subtype
	 * 4, and queues it on the shared transport. Only sendStruct checks the connection first; the
	 * other methods submit regardless.
	 */
	public class Sender {
		/**
		 * Returns whether the proxy was connected; when it was not, nothing is queued.
		 */
		public boolean sendStruct(Send_BaseStruct struct) {
			boolean connected = BleManager3.this.isProxyConnected();
			if (connected) {
				BtLog.wSend("发送Struct", struct.toString());
				DataTask task = DataTask.of(struct.getType(), struct.getCommand(), struct.toBytes());
				task.setParameters(struct);
				task.setSubType((short) 4);
				task.setTag(struct.getTag());
				task.setNeedAck(struct.needsResponse());
				task.setPriority(struct.getPriority());
				// The struct is kept as the task parameter, so result handlers can return it in
				// their "data" bundle.
				transport.submit(task);
			}
			return connected;
		}

		/**
		 * Each value is narrowed to a byte, so 300 is sent as 44. Exceptions from building or
		 * submitting are printed and the call returns normally.
		 */
		public void sendUserInfo(int userId, int value1, int value2, int value3, int value4, int value5) {
			try {
				byte[] payload = new Send_User_Info_Struct_K3(userId, (byte) value1, (byte) value2,
						(byte) value3, (byte) value4, (byte) value5).toBytes();
				logDebug("用户信息 payload:" + Arrays.toString(payload));
				// Command 102; its outcome is reported as ACTION_BOUND_USERINFO_SEND.
				DataTask task = DataTask.of((short) 2, (short) 102, payload);
				task.setTag("" + userId);
				task.setSubType((short) 4);
				transport.submit(task);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Same as sendUserInfo but takes a prebuilt struct; userId is used only as the task tag.
		 */
		public void sendUserInfoStruct(Send_User_Info_Struct_K3 info, int userId) {
			try {
				byte[] payload = info.toBytes();
				logDebug("用户信息 payload:" + Arrays.toString(payload));
				DataTask task = DataTask.of((short) 2, (short) 102, payload);
				task.setTag("" + userId);
				task.setSubType((short) 4);
				transport.submit(task);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Sends nothing when the title or the content is null; otherwise it queues the SMS through
		 * sendNotification.
		 */
		public void sendSms(long time, String title, String content, byte type) {
			if (title != null && content != null) {
				Log.e("BleLog", "短信发送给设备侧了  。");
				SmsInfo sms = new SmsInfo(time, type);
				sms.setContent(title, (byte) 2, content);
				sendNotification(sms);
			}
		}

		/**
		 * Command 107 without acknowledgement and with high priority; its outcome is only logged.
		 */
		public void sendNotification(SmsInfo sms) {
			DataTask task = DataTask.of((short) 2, (short) 107, sms.toBytes());
			task.setNeedAck(false);
			task.setSubType((short) 4);
			task.setPriority(Unit.Priority.HIGH);
			transport.submit(task);
		}

		public void sendAlarms(ArrayList<Send_Alarm_Info_Struct_K3> alarms) {
			// One count byte plus one record per alarm: two alarms of size s give 1 + 2s bytes.
			// parseAlarms reads the same layout from the watch.
			byte[] payload = new byte[Send_Alarm_Info_Struct_K3.getSize() * alarms.size() + 1];
			logDebug("发送闹钟设置信息,共" + alarms.size() + "组闹钟");
			// 首字节为闹钟个数
			payload[0] = (byte) alarms.size();
			for (int i = 0; i < alarms.size(); i++) {
				System.arraycopy(alarms.get(i).toBytes(), 0, payload, Send_Alarm_Info_Struct_K3.getSize() * i + 1,
						Send_Alarm_Info_Struct_K3.getSize());
			}
			logDebug("发送闹钟设置信息,payload : " + Arrays.toString(payload));
			DataTask task = DataTask.of((short) 2, (short) 106, payload);
			task.setSubType((short) 4);
			transport.submit(task);
		}

		/**
		 * Also command 107, but built with type 1 and sent with submitImmediate instead of the
		 * queued submit.
		 */
		public void sendCallNotice(long time, String title, String content) {
			SmsInfo sms = new SmsInfo(time, (byte) 1);
			sms.setContent(title, (byte) 0, content);
			DataTask task = DataTask.of((short) 2, (short) 107, sms.toBytes());
			task.setNeedAck(false);
			task.setSubType((short) 4);
			transport.submitImmediate(task);
		}

		public void sendMixInfo(MixInfo info) {
			DataTask task = DataTask.of((short) 2, (short) 111, info.toBytes());
			task.setSubType((short) 4);
			transport.submitImmediate(task);
		}

		public void sendQueryStatus() {
			DataTask task = DataTask.of((short) 4, (short) 8,
					ByteArrays.EMPTY);
			task.setSubType((short) 4);
			transport.submit(task);
		}

		/** The sync the link runs after connecting: status, time, pairing state and the rest. */
		public void startSession() {
			syncOnForeground();
		}

		/** Drops every queued and unanswered command. */
		public void clear() {
			transport.reset(-100);
		}

		/** The goals go out as the 'r' item of a mix info, as BluetoothDataSender.sendMixData sends them. */
		public void sendGoal(StructPayload goal) {
			ArrayList<MixInfo.MixItem> items = new ArrayList<MixInfo.MixItem>();
			items.add(new MixInfo.MixItem((byte) 'r', goal.toBytes()));
			sendMixInfo(new MixInfo(items));
		}

		/** Whether the phone is playing music (1) or not (2), the answer to the watch's music control (data type 13). */
		public void sendMusicState(int state) {
			// state is narrowed to a single byte.
			DataTask task = DataTask.of((short) 4, (short) 13, new byte[] { (byte) state });
			task.setSubType((short) 4);
			transport.submit(task);
		}

		public void requestDeviceInfo() {
			DataTask task = DataTask.of((short) 4, (short) 3, ByteArrays.EMPTY);
			task.setSubType((short) 4);
			transport.submit(task);
		}

		public void sendWeather(Send_Weather_Struct_K3 weather) {
			DataTask task = DataTask.of((short) 2, (short) 105, weather.toBytes());
			task.setSubType((short) 4);
			task.setPriority(Unit.Priority.HIGH);
			transport.submit(task);
		}

		public void sendDeviceSetting(Send_Dev_Setting_Struct_K3 setting) {
			byte[] payload = setting.toBytes();
			logDebug("发送设备配置信息,payload:" + Arrays.toString(payload));
			DataTask task = DataTask.of((short) 2, (short) 103, payload);
			task.setSubType((short) 4);
			transport.submit(task);
		}

		public void sendTimeSync(Send_Time_Sync_Struct_K3 timeSync) {
			byte[] payload = timeSync.toBytes();
			logDebug("向设备发送时间同步信息,payload:" + Arrays.toString(payload));
			DataTask task = DataTask.of((short) 2, (short) 104, payload);
			task.setSubType((short) 4);
			transport.submit(task);
		}

		/**
		 * Command 108 with mode byte 3; sendPairConfirm sends the same layout with mode 1.
		 */
		public void sendPairRequest(int password, int flag) {
			// The password goes out as four ASCII digits.
			byte[] digits = toAsciiDigits(password);
			DataTask task = DataTask.of((short) 2, (short) 108,
					new Send_Bt_NeedPair_T_K3((byte) 1, (byte) 3, digits, (byte) flag).toBytes());
			task.setSubType((short) 4);
			transport.submit(task);
		}

		public void sendPairConfirm(int password, int flag) {
			byte[] digits = toAsciiDigits(password);
			DataTask task = DataTask.of((short) 2, (short) 108,
					new Send_Bt_NeedPair_T_K3((byte) 1, (byte) 1, digits, (byte) flag).toBytes());
			task.setSubType((short) 4);
			transport.submit(task);
		}

		// 四位数字转成ASCII字符
		private byte[] toAsciiDigits(int value) {
			// 1234 becomes '1','2','3','4' (49, 50, 51, 52) and 0 becomes "0000"; only values 0 to
			// 9999 give four digit characters.
			return new byte[]{(byte) (value / 1000 + 48), (byte) (value % 1000 / 100 + 48), (byte) (value % 100 / 10 + 48),
					(byte) (value % 10 + 48)};
		}

		/**
		 * The payload is empty and the flag travels in the extras under "enable"; with no
		 * acknowledgement requested, a failure triggers the resend rule in onSendFailure.
		 */
		public void setGsDataEnabled(boolean enabled) {
			DataTask task = DataTask.of((short) 2, (short) 110,
					ByteArrays.EMPTY);
			task.getExtras().put("enable", enabled);
			task.setSubType((short) 4);
			task.setNeedAck(false);
			transport.submit(task);
		}

		public void sendDevType() {
			DataTask task = DataTask.of((short) 2, (short) 112,
					ByteArrays.EMPTY);
			task.getExtras().put("devtype", 1);
			task.setSubType((short) 4);
			transport.submit(task);
		}

		// 每次最多发送6个联系人，每个40字节
		public void sendContacts(ArrayList<Send_contacts> contacts, int start) {
			// A start at or past the end sends nothing. Up to six 40-byte contacts go out per
			// call, and the caller moves start forward to get the next batch.
			if (start < contacts.size()) {
				byte[] payload;
				// With 14 contacts, start 6 gives a 240-byte payload holding contacts 6–11, and
				// start 12 gives (14−12)×40 = 80 bytes holding 12–13.
				if (start + 6 < contacts.size()) {
					payload = new byte[240];
				} else {
					payload = new byte[(contacts.size() - start) * 40];
				}
				for (int i = start; i < start + 6 && i < contacts.size(); i++) {
					System.arraycopy(contacts.get(i).toBytes(), 0, payload, (i - start) * 40, contacts.get(i).toBytes().length);
				}
				DataTask task = DataTask.of((short) 2, (short) 113, payload);
				task.setSubType((short) 4);
				task.getExtras().put("all", contacts.size());
				task.getExtras().put("index", start);
				transport.submit(task);
			}
		}

		public void requestContacts() {
			DataTask task = DataTask.of((short) 4, (short) 11,
					ByteArrays.EMPTY);
			task.setSubType((short) 4);
			transport.submit(task);
		}

		public void sendEvent(SendEventInfo event) {
			DataTask task = DataTask.of((short) 2, (short) 114, event.toBytes());
			task.setSubType((short) 4);
			transport.submit(task);
		}

		public void sendCommand116() {
			DataTask task = DataTask.of((short) 2, (short) 116,
					ByteArrays.EMPTY);
			task.setSubType((short) 4);
			transport.submit(task);
		}

		public void sendWatchFaceSetting(Send_Watch_Face_And_Notification_Set_K3 setting) {
			DataTask task = DataTask.of((short) 2, (short) 118, setting.toBytes());
			task.setSubType((short) 4);
			transport.submit(task);
		}

		public void prepareCommand119(int value) {
			DataTask.of((short) 2, (short) 119, new byte[]{(byte) value}).setSubType((short) 4);
		}

		public void requestOtaState() {
			DataTask task = DataTask.of((short) 4, (short) 15,
					ByteArrays.EMPTY);
			task.setSubType((short) 4);
			transport.submit(task);
		}

		/**
		 * Low priority, with all, index and crc kept in the extras; the outcome is reported as
		 * ACTION_SEND_OTA_S_OR_F.
		 */
		public void sendOtaData(int crc, int all, int index, byte[] data) {
			DataTask task = DataTask.of((short) 2, (short) 120, data);
			task.setPriority(Unit.Priority.LOW);
			task.setSubType((short) 4);
			task.getExtras().put("all", all);
			task.getExtras().put("index", index);
			task.getExtras().put("crc", crc);
			transport.submit(task);
		}

		public void sendUserCard(Send_Packet_Struct card) {
			DataTask task = DataTask.of((short) 2, (short) 123, card.getPacket());
			task.setSubType((short) 4);
			task.getExtras().put("allSize", 2051);
			// The packet id stored here is read back as arg2 in both the success and the failure
			// reports for 123.
			task.getExtras().put("type", card.getPacketId());
			task.setNeedAck(false);
			transport.submit(task);
			Log.e("BleLog", "cardType=" + card.getPacketId());
		}

		public void sendNoteRemind(NoteRemind note) {
			DataTask task = DataTask.of((short) 2, (short) 125, note.toBytes());
			// note_id is read back by onSendSuccess and onSendFailure as arg2.
			task.getExtras().put("note_id", note.getNoteId());
			task.setSubType((short) 4);
			transport.submit(task);
		}
	}

	/**
	 * Runs only while the proxy reports a connection, and queues four commands in order: status
	 * query, time sync, pair request and gesensor enable.
	 */
	final void syncOnForeground() {
		if (deviceProxy.isConnectOk()) {
			getSender().sendQueryStatus();
			getSender().sendTimeSync(Send_Time_Sync_Struct_K3.now());
			// Password 0 is sent as the digits "0000" with flag 1.
			getSender().sendPairRequest(0, 1);
			logDebug("当前app处于前台，允许gesensor数据传输");
			getSender().setGsDataEnabled(
					BleSettings.getInstance().isEnabled());
		}
	}

	/**
	 * Built at construction, so it already exists when init adds it to the proxy.
	 */
	private BleConnection.BleConnectionListener proxyListener = new ConnectionStateListener(this);

	/**
	 * Logs at error level under a fixed tag, so these lines show up even when lower log levels are
	 * filtered.
	 */
	protected void logDebug(String msg) {
		Log.e("rd65",msg);
	}
}
