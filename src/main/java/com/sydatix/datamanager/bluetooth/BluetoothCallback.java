package com.sydatix.datamanager.bluetooth;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.cymetro.bluetoothmanager.entity.Dev_Info_Struct_K3;
import com.cymetro.bluetoothmanager.ota.state.OtaState;
import com.sydatix.datamanager.entity.DataRecord;
import com.sydatix.datamanager.entity.NetUpdateInfo;

/**
 * Service-side OTA reporter of BlueToothService. While the main process asks for it
 * (BleCommands.setNeedSendOtaInfo, which sets the Gs flag), each state, version and OTA event
 * goes to the main process as "ACTION_OTA_UPDATE_INFO" with a DataRecord under "data":
 * dataNote the device version, dataName the server version, dataStatus the last result.
 */
public class BluetoothCallback {

    private Messenger replyMessenger;
    private boolean gsEnabled;
    private NetUpdateInfo netVersion;
    private Dev_Info_Struct_K3 devInfo;

    public void setReplyMessenger(Messenger replyMessenger) {
        this.replyMessenger = replyMessenger;
    }

    public void setGsEnabled(boolean enabled) {
        this.gsEnabled = enabled;
    }

    public void onStateChanged() {
        forward(0);
    }

    public void onVersionInfo(NetUpdateInfo netVersion, Dev_Info_Struct_K3 devInfo) {
        this.netVersion = netVersion;
        this.devInfo = devInfo;
        forward(0);
    }

    public void onOtaSendResult(int result) {
        forward(result);
    }

    public void onOtaState(OtaState state) {
        forward(0);
    }

    public void onOtaStateResult(int result) {
        forward(result);
    }

    private void forward(int status) {
        if (!gsEnabled || replyMessenger == null) {
            return;
        }
        DataRecord record = new DataRecord();
        record.setDataStatus(status);
        if (devInfo != null) {
            record.setDataNote(devInfo.getSoftwareVer());
        }
        if (netVersion != null) {
            record.setDataName(netVersion.getVersion());
        }
        Message msg = Message.obtain();
        msg.what = "ACTION_OTA_UPDATE_INFO".hashCode();
        Bundle data = new Bundle();
        data.putSerializable("data", record);
        msg.setData(data);
        try {
            replyMessenger.send(msg);
        } catch (RemoteException e) {
            Log.e("ble_dev", "OTA info not delivered", e);
        }
    }
}
