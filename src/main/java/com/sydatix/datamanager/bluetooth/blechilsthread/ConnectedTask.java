/*
 * Runs after each successful K3 connection, posted with a 1.5 s delay by DeviceEventHandler, to
 * push initial data to the watch. It always sends mixed data and a weather request. Only while
 * still connected does it then send the first pending calendar entry and the QR codes.
 */
package com.sydatix.datamanager.bluetooth.blechilsthread;

import com.cymetro.bluetoothmanager.entity.NoteRemind;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.sydatix.App;
import com.sydatix.activity.weather.WeatherManager;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.CalendarController;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.DebugLog;

import java.util.List;

class ConnectedTask implements Runnable {
    final BlueToothService service;
    ConnectedTask(BlueToothService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BluetoothDataSender.sendMixData();

        DebugLog.pWeather("连接上k3, 请求天气");
        WeatherManager.getInstance().requestWeather(true);

        if (BleCommands.isConnected()) {
            List<CalendarInfo> infos = CalendarController.getInstance().getPendingCalendarInfos(App.currentUserId());
            // An empty list sends no entry; the calendar id must be numeric, because
            // Integer.parseInt throws otherwise and the QR codes below would then not be sent.
            if (infos.size() > 0) {
                // 此处只发一条
                // Sent as a note (cmd 125) carrying the calendar id, so the result can mark it synced.
                BleManager3.getInstance().getSender().sendNoteRemind(new NoteRemind(
                        Integer.parseInt(infos.get(0).getCalendarId()), CalendarUtils.toBluetoothEntity(infos.get(0))));
            }

            BluetoothDataSender.sendQrCodes(false);
        }
    }
}
