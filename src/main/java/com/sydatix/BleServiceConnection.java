/*
 * Connection for the BlueToothService binding made in App.startBleService. On connect it stores a
 * Messenger for the binder on the App. It then sends an "initDeviceSession" message whose replyTo
 * wraps app.bluetoothHandler, so replies reach that handler. Finally it sets GS data transfer to
 * match BleSettings.
 */
package com.sydatix;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;

class BleServiceConnection implements ServiceConnection {

    final App app;

    BleServiceConnection(App app) {
        this.app = app;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        Log.e("tobin", "onServiceConnected   xxxxx  xx xx x x x x  x");
        // Read through App.getServiceMessenger. It stays null until this runs and is left
        // unchanged on disconnect.
        app.serviceMessenger = new Messenger(iBinder);
        Message message = new Message();
        message.what = "initDeviceSession".hashCode();
        message.replyTo = new Messenger(app.bluetoothHandler);
        try {
            app.serviceMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        BleCommands.getSender().setGsDataTransEnabled(BleSettings.getInstance().isEnabled());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
