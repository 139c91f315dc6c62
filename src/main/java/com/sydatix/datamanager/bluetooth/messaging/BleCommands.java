/*
 * Sends commands to the Bluetooth service by putting the String.hashCode() of a fixed action name
 * in Message.what, any payload under the "data" Bundle key (small ints in arg1), and handing the
 * Message to the app's service Messenger through sendMessage. The service must hash the same
 * literal, so renaming an action string on only one side breaks the pairing. Some CommandSender
 * methods first check whether the app is in its secondary process and, if so, call BleManager3's
 * proxy sender directly instead. isConnected applies the same process split to report whether the
 * K3 link is up.
 */
package com.sydatix.datamanager.bluetooth.messaging;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.cymetro.bluetoothmanager.entity.BalanceInfo;
import com.cymetro.bluetoothmanager.entity.MixInfo;
import com.cymetro.bluetoothmanager.entity.Send_Alarm_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_BaseStruct;
import com.cymetro.bluetoothmanager.entity.Send_Balance_Reminder_Struct;
import com.cymetro.bluetoothmanager.entity.Send_Dev_Setting_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_Packet_Struct;
import com.cymetro.bluetoothmanager.entity.Send_Time_Sync_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_User_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_Watch_Face_And_Notification_Set_K3;
import com.cymetro.bluetoothmanager.entity.Send_Weather_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_contacts;
import com.cymetro.bluetoothmanager.entity.SendEventInfo;
import com.cymetro.bluetoothmanager.entity.StructPayload;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.sydatix.App;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;

import java.util.ArrayList;

public class BleCommands {

    /**
     * Created on first use by getSender and shared by all later callers.
     */
    private static CommandSender sender;

    /**
     * In the secondary process the answer comes from BleManager3's proxy; otherwise the K3 counts
     * as connected only when DeviceRegistry has a "K3" session with mode 0, so a missing session
     * reads as disconnected.
     */
    public static boolean isConnected(){
        if(App.getInstance2().getSecondaryProcess()){
            return BleManager3.getInstance().isProxyConnected();
        } else {
            DeviceRegistry.DeviceSession session = DeviceRegistry.getInstance().getSession("K3");
            if (session != null && session.getMode() == 0) { return true;
            } else { return false; }
        }
    }

    /**
     * The initConnectTime message is queued before the connect request on the same Messenger, so
     * the service receives them in that order; the address goes under "blueAddress" rather than
     * "data".
     */
    public static void connectDevice(String blueAddress){
        BleCommands.initConnectTime();
        Message msg = Message.obtain();
        msg.what = "blue_tooth_connect".hashCode();
        Bundle data = new Bundle();
        data.putSerializable("blueAddress", blueAddress);
        msg.setData(data);
        sendMessage(msg);
    }

    /**
     * Like reconnectBluetooth and initConnectTime, this attaches no Bundle; the hashed action name
     * is the whole command.
     */
    public static void resetBluetooth(){
        Message msg = Message.obtain();
        msg.what = "blue_tooth_reset".hashCode();
        sendMessage(msg);
    }

    public static void reconnectBluetooth(){
        Message msg = Message.obtain();
        msg.what = "blue_tooth_resetConnect".hashCode();
        sendMessage(msg);
    }

    public static void initConnectTime(){
        Message msg = Message.obtain();
        msg.what = "blue_tooth_initContinusConnectTime".hashCode();
        sendMessage(msg);
    }

    /**
     * The sender keeps no state of its own, so every call goes straight to sendMessage or to
     * BleManager3.
     */
    public static CommandSender getSender(){
        if(sender == null){
            sender = new CommandSender();
        }
        return sender;
    }

    /**
     * Runs without a dialog or toast; the outcome reaches the app only as the "weather_info_ble"
     * broadcast built in WeatherRequest.onResponse.
     */
    public static void requestWeather(String provinceId, String cityId, String areaId){
        Log.e("liu", "getWeatherInfo ");
        new WeatherRequest(App.getInstance2()).setShowDialog(false).setShowToast(false).sendRequest(provinceId, cityId, areaId, "requestWeatherByCityAndLocation");
    }

    /**
     * A message is dropped without notice while the app has no service Messenger, and a
     * RemoteException is printed and swallowed, so callers never learn whether a command was
     * delivered.
     */
    private static void sendMessage(Message msg){
        try {
            if(App.getInstance2().getServiceMessenger() != null){
                App.getInstance2().getServiceMessenger().send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * sendUserCard, sendWeather, sendTimeSync, sendNote and sendMixInfo branch on the secondary
     * process; every other method here always goes through the Messenger, whichever process calls
     * it.
     */
    public static class CommandSender {

	    public void setGsDataTransEnabled(boolean enabled) {
		    Message msg = new Message();
		    msg.what = "setEnableGsDataTrans".hashCode();
		    // The flag travels as arg1, 1 for true and 0 for false, with no Bundle attached.
		    msg.arg1 = enabled ? 1 : 0;
		    sendMessage(msg);
	    }

        public void sendUserCard(Send_Packet_Struct packet){
            // In the secondary process the packet goes to the proxy sender only while the proxy is
            // connected and is otherwise dropped with no signal; the main process wraps it for the
            // service.
            if(App.getInstance2().getSecondaryProcess()){
                if(BleManager3.getInstance().isProxyConnected()){
                    BleManager3.getInstance().getSender().sendUserCard(packet);
                }
            } else {
                Message msg = Message.obtain();
                msg.what = "send_user_card".hashCode();
                Bundle data = new Bundle();
                data.putSerializable("data", packet);
                msg.setData(data);
                sendMessage(msg);
            }
        }

        public void sendWeather(Send_Weather_Struct_K3 weather){
            if(App.getInstance2().getSecondaryProcess()){
                if(BleManager3.getInstance().isProxyConnected()){
                    BleManager3.getInstance().getSender().sendWeather(weather);
                }
            } else {
                Message msg = Message.obtain();
                msg.what = "sendWeatherInfo".hashCode();
                Bundle data = new Bundle();
                data.putParcelable("data", weather);
                msg.setData(data);
                sendMessage(msg);
            }
        }

        public void sendWatchFaceAndNotification(Send_Watch_Face_And_Notification_Set_K3 watchFaceAndNotification){
            Message msg = Message.obtain();
            msg.what = "send_watch_notifica_workout".hashCode();
            Bundle data = new Bundle();
            data.putParcelable("data", watchFaceAndNotification);
            msg.setData(data);
            sendMessage(msg);
        }

        public void sendTimeSync(Send_Time_Sync_Struct_K3 timeSync){
            if(App.getInstance2().getSecondaryProcess()){
                if(BleManager3.getInstance().isProxyConnected()){
                    BleManager3.getInstance().getSender().sendTimeSync(timeSync);
                }
            } else {
                Message msg = Message.obtain();
                msg.what = "sendTimeSync".hashCode();
                Bundle data = new Bundle();
                data.putParcelable("data", timeSync);
                msg.setData(data);
                sendMessage(msg);
            }
        }

        public void sendUserInfo(Send_User_Info_Struct_K3 userInfo, String k3_height_feet) {
            Message msg = Message.obtain();
            msg.what = "sendUserInfo".hashCode();
            // parseInt runs before anything is sent, so a null or non-numeric k3_height_feet
            // throws NumberFormatException and no message goes out; "5" puts 5 in arg1 next to the
            // user info.
            msg.arg1 = Integer.parseInt(k3_height_feet);
            Bundle data = new Bundle();
            data.putParcelable("data", userInfo);
            msg.setData(data);
            sendMessage(msg);
        }

        public void sendSetting(Send_Dev_Setting_Struct_K3 devSetting) {
            Message msg = Message.obtain();
            msg.what = "sendSetting".hashCode();
            Bundle data = new Bundle();
            data.putParcelable("data", devSetting);
            msg.setData(data);
            sendMessage(msg);
        }

        public void sendAlarms(ArrayList<Send_Alarm_Info_Struct_K3> alarms){
            Message msg = Message.obtain();
            msg.what = "sendAlarmInfo".hashCode();
            Bundle data = new Bundle();
            data.putParcelableArrayList("data", alarms);
            msg.setData(data);
            sendMessage(msg);
        }

        public void sendPhoneBook(ArrayList<Send_contacts> contacts, int totalSize) {
            Message msg = Message.obtain();
            msg.what = "sendPhoneBook".hashCode();
            // totalSize is carried in arg1 separately from the list, so it is not derived from
            // contacts.size().
            msg.arg1 = totalSize;
            Bundle data = new Bundle();
            data.putParcelableArrayList("data", contacts);
            msg.setData(data);
            sendMessage(msg);
        }

        /**
         * Any Send_BaseStruct subclass is serialized under "data"; because sendBalanceReminder
         * goes through here, struct commands never take the BleManager3 shortcut, even in the
         * secondary process.
         */
        public void sendStruct(Send_BaseStruct struct){
            Log.d("rd96", "sendStruct");
            Message msg = Message.obtain();
            msg.what = "sendStruct".hashCode();
            Bundle data = new Bundle();
            data.putSerializable("data", struct);
            msg.setData(data);
            sendMessage(msg);
        }

        public void requestDevContacts() {
            Message msg = Message.obtain();
            msg.what = "getDevContacts".hashCode();
            sendMessage(msg);
        }

        public void requestNoContacts() {
            Message msg = Message.obtain();
            msg.what = "send_not_getContacts".hashCode();
            sendMessage(msg);
        }

        public void sendGoal(StructPayload goal) {
            Message msg = Message.obtain();
            msg.what = "send_goal".hashCode();
            Bundle data = new Bundle();
            data.putSerializable("data", goal);
            msg.setData(data);
            sendMessage(msg);
        }

        public void sendNote(SendEventInfo note) {
            if(App.getInstance2().getSecondaryProcess()){
                if(BleManager3.getInstance().isProxyConnected()){
                    BleManager3.getInstance().getSender().sendEvent(note);
                }
            } else {
                Message msg = Message.obtain();
                msg.what = "send_note".hashCode();
                Bundle data = new Bundle();
                data.putSerializable("data", note);
                msg.setData(data);
                sendMessage(msg);
            }
        }

        public void sendMixInfo(MixInfo mixInfo){
            if(App.getInstance2().getSecondaryProcess()){
                if(BleManager3.getInstance().isProxyConnected()){
                    BleManager3.getInstance().getSender().sendMixInfo(mixInfo);
                }
            } else {
                Message msg = Message.obtain();
                msg.what = "sendMixInfo".hashCode();
                Bundle data = new Bundle();
                data.putSerializable("data", mixInfo);
                msg.setData(data);
                sendMessage(msg);
            }
        }

        public void setNeedSendOtaInfo(boolean needSendOtaInfo){
            Message msg = Message.obtain();
            msg.what = "need_send_ota_info_to_main".hashCode();
            msg.arg1 = needSendOtaInfo ? 1 : 0;
            sendMessage(msg);
        }

        /**
         * The transit-card balance reminder goes out as a struct; the K3's answer comes back as
         * event 327.
         */
        public void sendBalanceReminder(BalanceInfo info) {
            sendStruct(new Send_Balance_Reminder_Struct(info));
        }
    }
}
