/*
 * Receives every event BleManager3 reports for the K3 device, lets bleHelper translate it, and
 * reacts to connection, send-result, device-info and OTA events by updating BlueToothService's
 * shared fields and callback. On connect it schedules ConnectedTask and cancels the reconnect
 * alarm. On failure it clears cached version info and arms the 3-second alarm that
 * BleActivityReceiver then keeps renewing. Events not ended by an early return, connection events
 * included, are then copied and forwarded to the client's reply messenger.
 */
package com.sydatix.datamanager.bluetooth.blechilsthread;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;

import com.cymetro.bluetoothmanager.entity.Dev_Info_Struct_K3;
import com.cymetro.bluetoothmanager.ota.state.OtaState;
import com.sydatix.App;
import com.sydatix.activity.weather.WeatherManager;

class DeviceEventHandler extends Handler {
    final BlueToothService service;
    DeviceEventHandler(BlueToothService service) {
        this.service = service;
    }

    public void handleMessage(Message msg) {
        // A null result from processMessage means the event stops here: nothing is handled or
        // forwarded.
        Message message = service.bleHelper.processMessage(msg);
        if (message == null) {
            return;
        } else if (message.what == "ACTION_INTENT_BLUECONNSUCCESS".hashCode()) {
            // Removing before posting means repeated connect events in quick succession run
            // ConnectedTask once, 1500 ms after the last one.
            service.handler.removeCallbacks(service.connectRunnable);
            service.handler.postDelayed(service.connectRunnable, 1500);
            if (service.callback != null) {
                service.callback.onStateChanged();
            }

            if (service.foregroundIntent != null) {
                AlarmManager mAlarmManager = (AlarmManager) service
                        .getSystemService(Context.ALARM_SERVICE);
                mAlarmManager.cancel(service.foregroundIntent);
            }

            // Clearing the flag lets the next failure arm a new alarm.
            service.reconnecting = false;

        } else if (message.what == "ACTION_INTENT_BLUECONNFAILES".hashCode()) {
            // Both are refilled after reconnecting, by ACTION_OBTAIN_DEVINFO_SUCCESS and by the
            // version broadcast that VersionInfoReceiver handles.
            service.k3Version = null;
            service.devInfo = null;
            if (service.callback != null) {
                service.callback.onStateChanged();
            }
            // The flag makes repeated failures arm only one alarm; after that, BleActivityReceiver
            // reschedules the alarm itself.
            if (!service.reconnecting) {
                service.reconnecting = true;

                AlarmManager mAlarmManager = (AlarmManager) service.getSystemService(Context
                        .ALARM_SERVICE);
                // remove previous
                if (service.foregroundIntent != null) {
                    mAlarmManager.cancel(service.foregroundIntent);
                }
                Intent intent2 = new Intent("new_K3_dev_acition_receiver");
                // Built the same way as in BleActivityReceiver, so the cancel on success also
                // stops the alarms that receiver renews.
                service.foregroundIntent = PendingIntent.getBroadcast(App.getInstance2(), 0, intent2, 0);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + 3000, service.foregroundIntent);
                } else {
                    mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + 3000, service.foregroundIntent);
                }
            }
        } else if (msg.what == "ACTION_SEND_DATA_RESULT".hashCode()) {
            // arg1 is the command code and arg2 == 1 marks success; only command 105 is acted on,
            // and only when it succeeded, by telling WeatherManager the weather was sent.
            int cmd = msg.arg1;
            boolean succ = msg.arg2 == 1;

            switch (cmd) {
                case 105:
                    if (succ) {
                        WeatherManager.getInstance().onWeatherSent();
                    }
                    break;
            }

        } else if (message.what == "ACTION_INTENT_BLUECONNING".hashCode()) {
            if (service.callback != null) {
                service.callback.onStateChanged();
            }

        } else if (message.what == "ACTION_OBTAIN_DEVINFO_SUCCESS".hashCode()) {
            // obtainDevVersionSuccess
            service.devInfo = (Dev_Info_Struct_K3) msg.getData().get("data");
            // Reports the device info together with whatever k3Version VersionInfoReceiver last
            // stored, which may still be null.
            if (service.callback != null) {
                service.callback.onVersionInfo(service.k3Version, service.devInfo);
            }

        } else if (message.what == "ACTION_SEND_OTA_S_OR_F".hashCode()) {

            if (service.callback != null) {
                // OTA results go only to the callback and return before the forwarding step, so
                // clients never receive them through the messenger.
                service.callback.onOtaSendResult(message.arg1);
            }
            return;

        } else if (message.what == "ACTION_GET_OTA_STATE_INFO".hashCode()) {
            if (service.callback != null) {
                Object data = service.getMessageData(message);
                if (data instanceof OtaState) {
                    service.callback.onOtaState(((OtaState) data));
                }
            }
            return;

        } else if (msg.what == "ACTION_GET_OTA_STATE_S_OR_F".hashCode()) {
            service.callback.onOtaStateResult(msg.arg1);
            return;

        }
        // A fresh Message is needed because the one being handled is still in use; what, arg1,
        // arg2 and the data bundle are copied, but obj is not.
        if (service.replyMessenger != null) {
            Message msg2 = Message.obtain();
            try {
                msg2.what = message.what;
                msg2.arg1 = message.arg1;
                msg2.arg2 = message.arg2;
                msg2.setData(message.getData());
                service.replyMessenger.send(msg2);
            } catch (RemoteException e1) {
                // A RemoteException, for example when the client process has died, is only logged,
                // and replyMessenger is kept.
                e1.printStackTrace();
            }
        }
    }
}
