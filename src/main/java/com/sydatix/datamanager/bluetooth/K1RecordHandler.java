package com.sydatix.datamanager.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cymetro.bluetoothmanager.entity.DeviceInfo2;
import com.cymetro.bluetoothmanager.entity.RecordInfo;
import com.cymetro.bluetoothmanager.entity.Sleep_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.SportInfo;
import com.cymetro.bluetoothmanager.entity.Sport_Info_Struct_K3;
import com.cymetro.common.event.EventPoster;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.entity.K3SleepSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Takes the K1 band's sport records from BleManager: each is stored as the K3's are (its record
 * without the leading type byte) and posted as 309. Each night it sends is stored as the K3's
 * (SleepSummaryTask, from the night's sleep states). Its device info is kept in the K1 session and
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
        } else if (msg.what == "ACTION_BLUETOOTH_SLEEP_DATA".hashCode()) {
            for (RecordInfo night : (List<RecordInfo>) msg.obj) {
                new SleepSummaryTask(null, states(night)) {
                    @Override
                    protected void dispatchSummaries(List<K3SleepSummary> result) {
                        HistoryProxyRegistry.getSleepProxy().saveAll(result);
                    }
                }.execute2();
            }
        } else {
            DeviceRegistry.getInstance().linkChanged("K1", msg.what);
        }
    }

    /**
     * A night of the K1 as the K3's sleep states: deep, light, then awake from its start, closed at
     * its end. The record gives its start and end to the minute (the end on the record's day, the
     * start the day before when its hour is later) and its deep, light and awake spans as one byte
     * each. Read as minutes a byte could not hold the five hours of light sleep of a night, and the
     * record names no other unit, so the spans are read in parts of the night: each lasts its share
     * of end - start (which is its minutes when the three add up to the night's minutes).
     */
    private static List<Sleep_Info_Struct_K3> states(RecordInfo night) {
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(night.getTime());
        end.set(Calendar.HOUR_OF_DAY, night.getEndHour());
        end.set(Calendar.MINUTE, night.getEndMinute());
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        Calendar start = (Calendar) end.clone();
        start.set(Calendar.HOUR_OF_DAY, night.getStartHour());
        start.set(Calendar.MINUTE, night.getStartMinute());
        if (start.after(end)) {
            start.add(Calendar.DAY_OF_MONTH, -1);
        }
        long length = end.getTimeInMillis() - start.getTimeInMillis();
        int[] spans = {night.getDeepSleep(), night.getLightSleep(), night.getAwake()};
        byte[] types = {3, 2, 1};
        int parts = Math.max(1, spans[0] + spans[1] + spans[2]);
        List<Sleep_Info_Struct_K3> states = new ArrayList<>();
        long time = start.getTimeInMillis();
        for (int i = 0; i < spans.length; i++) {
            states.add(new Sleep_Info_Struct_K3(types[i], time));
            time += length * spans[i] / parts;
        }
        states.add(new Sleep_Info_Struct_K3((byte) 1, end.getTimeInMillis()));
        return states;
    }
}
