package com.sydatix.datamanager.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cymetro.bluetoothmanager.entity.DeviceInfo2;
import com.cymetro.bluetoothmanager.entity.SportInfo;
import com.cymetro.bluetoothmanager.entity.Sport_Info_Struct_K3;
import com.cymetro.common.event.EventPoster;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.K3DevSport;

/**
 * Takes the K1 band's sport records from BleManager: each is stored as the K3's are (its record
 * without the leading type byte) and posted as 309. Its device info is kept in the K1 session and
 * posted as 112 (the firmware check), as the K3's handler keeps the K3's.
 */
public class K1RecordHandler extends Handler {

    public K1RecordHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == "ACTION_BLUETOOTH_SPORT_DATA".hashCode()) {
            SportInfo info = (SportInfo) msg.obj;
            K3DevSport netSport = new K3DevSport(new Sport_Info_Struct_K3((byte) 0, info.getTimeMillis(), info.getSteps(),
                    info.getDistance(), info.getCalories(), info.getDuration()));
            K3DevSport existedSport = HistoryProxyRegistry.getSportProxy().getRangeSummary(netSport.getUserId(),
                    netSport.getTime(), netSport.getTime().plusMillis(ChartPeriod.HOUR_HALF.getInterval()));
            // as for the K3: saved when nothing newer is stored for its half hour
            if (existedSport == null || netSport.getTimestamp() > existedSport.getTimestamp()) {
                HistoryProxyRegistry.getSportProxy().save(netSport);
                EventPoster.postWhat(309, netSport);
            }
        } else if (msg.what == "ACTION_OBTAIN_DEVINFO_SUCCESS".hashCode()) {
            DeviceRegistry.getInstance().getSession("K1").putAttribute(DeviceInfo2.class, msg.obj);
            EventPoster.postWhat(112, msg.obj);
        } else {
            DeviceRegistry.getInstance().linkChanged("K1", msg.what);
        }
    }
}
