/*
 * Receives the Messenger commands that clients send to BlueToothService and turns each into a call
 * on the BLE stack, mostly BleManager3's sender, or into a settings write. A command is identified
 * by the hashCode of a fixed string in message.what. Payloads come in the message Bundle under
 * "data" or a named key, and arg1 carries a flag or a count. An "initDeviceSession" message should
 * come first, because it stores message.replyTo on the service, and DeviceEventHandler forwards
 * device events back through that messenger. The handler keeps the service it was built with and
 * lazily caches the BLE connection proxy.
 */
package com.sydatix.datamanager.bluetooth.blechilsthread;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.entity.MixInfo;
import com.cymetro.bluetoothmanager.entity.SmsInfo;
import com.cymetro.bluetoothmanager.entity.Send_BaseStruct;
import com.cymetro.bluetoothmanager.entity.Send_Dev_Setting_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_Packet_Struct;
import com.cymetro.bluetoothmanager.entity.Send_Time_Sync_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_User_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_Watch_Face_And_Notification_Set_K3;
import com.cymetro.bluetoothmanager.entity.Send_Weather_Struct_K3;
import com.cymetro.bluetoothmanager.entity.SendEventInfo;
import com.cymetro.bluetoothmanager.entity.StructPayload;
import com.cymetro.bluetoothmanager.helper.BondUtils;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.sydatix.util.SettingsStore;

public class BlueToothMessageHandler extends Handler {
    private BlueToothService service;
    public BlueToothMessageHandler(BlueToothService service) {
        this.service = service;
    }

    private BleConnection device;

    /**
     * Caches the proxy on first use; if BleManager3 returns null, the next call asks again.
     */
    public BleConnection getDevice() {
        if (device == null) {
            device = BleManager3.getInstance().getProxy();
        }
        return device;
    }

    @Override
    public void handleMessage(Message message) {
        // Sender and receiver compute the same String.hashCode, so a client sets what to, for
        // example, "initDeviceSession".hashCode(); each command string must therefore hash
        // differently from all the others.
        if (message.what == "initDeviceSession".hashCode()) {
            // The reply messenger is stored even when not connected, so events from a later
            // connection still reach this client.
            service.setReplyMessenger(message.replyTo);
            // Starting the session and syncing the GS flag are attempted only on a live
            // connection; otherwise only the reply messenger is recorded.
            if (BleManager3.getInstance().isProxyConnected()) {
                BleManager3.getInstance().getSender().startSession();
                BleManager3.getInstance().getSender().setGsDataEnabled(BleSettings.getInstance().isEnabled());
            }
            return;
        }

        if (message.what == "blue_tooth_connect".hashCode()) {
            Bundle bundle = message.getData();
            getDevice().connect(bundle.getString("blueAddress"));
        } else if (message.what == "blue_tooth_reset".hashCode()) {
            getDevice().reset();
        } else if (message.what == "blue_tooth_initContinusConnectTime".hashCode()) {
            getDevice().getConnectTimer().startContinuousReconnect();
        } else if (message.what == "blue_tooth_resetConnect".hashCode()) {
            // Disconnects first, then removes the system bond for the proxy's device if it is
            // bonded, so the phone no longer keeps a pairing record for it.
            BleManager3.getInstance().disconnect();
            final BleConnection device = getDevice();
            //消除绑定记录
            if (null != device && null != device.getBluetoothDevice()
                    && device.getBluetoothDevice()
                    .getBondState() == BluetoothDevice.BOND_BONDED) {
                BondUtils.removeBond(device.getBluetoothDevice());
            }
        }
        else if ("setEnableGsDataTrans".hashCode() == message.what) {
            // arg1 == 1 enables GS data transfer and any other value disables it; the device is
            // told only when connected, while disabling is always passed on to the service
            // callback and enabling is not.
            if (BleManager3.getInstance().isProxyConnected()) {
                BleManager3.getInstance().getSender().setGsDataEnabled(message.arg1 == 1);
            }

            if (message.arg1 != 1) {
                service.setGsEnabled(false);
            }
        } else if ("send_user_card".hashCode() == message.what) {
            Bundle data = message.getData();
            // Setting the class loader before reading lets the Bundle unmarshal the app's own
            // Serializable and Parcelable struct classes, which the default loader may fail to
            // find; every payload branch below does the same.
            data.setClassLoader(getClass().getClassLoader());
            BleManager3.getInstance().getSender().sendUserCard((Send_Packet_Struct) data.getSerializable("data"));
        } else if ("sendWeatherInfo".hashCode() == message.what) {
            Bundle data = message.getData();
            data.setClassLoader(getClass().getClassLoader());
            BleManager3.getInstance().getSender().sendWeather((Send_Weather_Struct_K3) data.getParcelable("data"));
        } else if ("sendTimeSync".hashCode() == message.what) {
            Bundle data = message.getData();
            data.setClassLoader(getClass().getClassLoader());
            BleManager3.getInstance().getSender().sendTimeSync((Send_Time_Sync_Struct_K3) data.getParcelable("data"));
        } else if ("sendUserInfo".hashCode() == message.what) {
            Bundle data = message.getData();
            data.setClassLoader(getClass().getClassLoader());
            // arg1 is passed through to the sender together with the user info struct.
            BleManager3.getInstance().getSender().sendUserInfoStruct((Send_User_Info_Struct_K3) data.getParcelable("data"), message.arg1);
        } else if ("sendSetting".hashCode() == message.what) {
            Bundle data = message.getData();
            data.setClassLoader(getClass().getClassLoader());
            BleManager3.getInstance().getSender().sendDeviceSetting((Send_Dev_Setting_Struct_K3) data.getParcelable("data"));
        } else if ("send_watch_notifica_workout".hashCode() == message.what) {
            Bundle data = message.getData();
            data.setClassLoader(getClass().getClassLoader());
            BleManager3.getInstance().getSender().sendWatchFaceSetting((Send_Watch_Face_And_Notification_Set_K3) data.getParcelable("data"));
        } else if ("sendAlarmInfo".hashCode() == message.what) {
            Bundle data = message.getData();
            data.setClassLoader(getClass().getClassLoader());
            BleManager3.getInstance().getSender().sendAlarms(data.getParcelableArrayList("data"));
        } else if ("sendStruct".hashCode() == message.what) {
            Bundle bundle = message.getData();
            bundle.setClassLoader(getClass().getClassLoader());
            BleManager3.getInstance().getSender().sendStruct((Send_BaseStruct) bundle.getSerializable("data"));
        } else if ("sendPhoneBook".hashCode() == message.what) {
            Bundle data = message.getData();
            data.setClassLoader(getClass().getClassLoader());
            // arg1 is forwarded together with the contact list.
            BleManager3.getInstance().getSender().sendContacts(data.getParcelableArrayList("data"), message.arg1);
        } else if ("send_goal".hashCode() == message.what) {
            Bundle data = message.getData();
            data.setClassLoader(getClass().getClassLoader());
            BleManager3.getInstance().getSender().sendGoal((StructPayload) data.getSerializable("data"));
        } else if ("send_note".hashCode() == message.what) {
            Bundle data = message.getData();
            data.setClassLoader(getClass().getClassLoader());
            BleManager3.getInstance().getSender().sendEvent((SendEventInfo) data.getSerializable("data"));
        } else if ("sendMixInfo".hashCode() == message.what) {
            Bundle data = message.getData();
            data.setClassLoader(getClass().getClassLoader());
            BleManager3.getInstance().getSender().sendMixInfo((MixInfo) data.getSerializable("data"));
        } else if ("getDevContacts".hashCode() == message.what) {
            BleManager3.getInstance().getSender().requestContacts();
        } else if ("send_not_getContacts".hashCode() == message.what) {
            BleManager3.getInstance().getSender().sendCommand116();
        } else if ("need_send_ota_info_to_main".hashCode() == message.what) {
            // Unlike setEnableGsDataTrans, this only updates the service callback and sends
            // nothing to the device.
            service.setGsEnabled(message.arg1 == 1);
        } else if ("send_user_id_bletooth".hashCode() == message.what) {
            Bundle data = message.getData();
            data.setClassLoader(getClass().getClassLoader());
            SettingsStore.getInstance().setUserId(data.getString("data"));
        } else if (message.what == "send_blueAddress_TO_blue_Thread".hashCode()) {
            Bundle data = message.getData();
            data.setClassLoader(getClass().getClassLoader());
            String address = data.getString("blueAddress");
            // A null or blank address, such as "  ", disconnects the current proxy before saving,
            // so clearing the address also drops the link; the value is passed to saveAddress in
            // every case, null included.
            if ((null == address || address.trim().equals(""))
                    && BleManager3.getInstance().getProxy() != null) {
                BleManager3.getInstance().disconnect();
            }
            BleSettings.getInstance().saveAddress(address, data.getString("dev_type"));
        } else if (message.what == "send_music_packageName_TO_blue_Thread".hashCode()) {
            Bundle data = message.getData();
            data.setClassLoader(getClass().getClassLoader());
            SettingsStore.getInstance().setMusicPackageName(data.getString("music_packageName"));
        } else if (message.what == "sendMessage_notice".hashCode()) {
            Bundle data = message.getData();
            data.setClassLoader(getClass().getClassLoader());
            BleManager3.getInstance().getSender().sendNotification((SmsInfo) data.getSerializable("data"));
        }
    }
}
