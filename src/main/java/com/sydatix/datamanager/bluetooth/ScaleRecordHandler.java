package com.sydatix.datamanager.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cymetro.bluetoothmanager.entity.DeviceInfo2;
import com.cymetro.bluetoothmanager.entity.SportDetail;
import com.cymetro.common.event.EventPoster;
import com.sydatix.App;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.WeightData;

import de.greenrobot.event.EventBus;

/**
 * Takes the scale's weighings from BleManager2: each is stored and posted to the weight screens.
 * Its device info is kept in the scale session, then posted as 144 (pairing and firmware check).
 */
public class ScaleRecordHandler extends Handler {

    public ScaleRecordHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == "ACTION_GATT_BODYFATINFO".hashCode()) {
            SportDetail detail = (SportDetail) msg.obj;
            WeightData weight = new WeightData(App.currentUserId(), detail.getTime(), detail.getWeight(), 0, 0, 0,
                    detail.getBmi(), detail.getFat(), detail.getWater(), detail.getBone(), detail.getMuscle(),
                    detail.getVisceralFat(), detail.getCalorie(), 0);
            HistoryProxyRegistry.getWeightProxy().saveWeight(weight);
            EventBus.getDefault().post(weight);
        } else if (msg.what == "ACTION_GATT_CHENG_DEV_INFO".hashCode()) {
            DeviceRegistry.getInstance().getSession("SCALE").putAttribute(DeviceInfo2.class, msg.obj);
            EventPoster.postWhat(144, msg.obj);
        } else {
            DeviceRegistry.getInstance().linkChanged("SCALE", msg.what);
        }
    }
}
