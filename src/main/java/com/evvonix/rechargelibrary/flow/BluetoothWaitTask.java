/*
 * Runs on its own thread after Bluetooth was requested on. It fetches the system Bluetooth
 * adapter, waits until the adapter reports enabled, then posts message 0xd1 (209) to
 * flow.businessHandler. FlowHandler handles 0xd1 by starting the connection for the current
 * connection type.
 */
package com.evvonix.rechargelibrary.flow;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Message;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

/**
 * 蓝牙启用等待任务。
 *
 * <p>在启用蓝牙后等待蓝牙适配器就绪，然后通知流程开始连接手环。</p>
 *
 */
class BluetoothWaitTask implements Runnable {

    final BluetoothEnableListener parent;
    private final Activity activity;

    BluetoothWaitTask(BluetoothEnableListener parent, Activity activity) {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public void run() {
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager.getAdapter();

        // There is no timeout: 0xd1 is posted only after isEnabled() returns true.
        while (!adapter.isEnabled()) {

        }

        NfcCardHelper.logDebug("LNT", "msg.what = 202");
        // A fresh Message carrying only what is enough, because the 0xd1 case reads no other
        // field.
        Message msg = new Message();
        msg.what = 0xd1;
        parent.flow.businessHandler.sendMessage(msg);
    }

}
