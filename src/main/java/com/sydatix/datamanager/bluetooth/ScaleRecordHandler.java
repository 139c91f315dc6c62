package com.sydatix.datamanager.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cymetro.bluetoothmanager.entity.DeviceInfo2;
import com.cymetro.bluetoothmanager.entity.SportDetail;
import com.cymetro.common.event.EventPoster;
import com.sydatix.App;
import com.sydatix.datamanager.control.UserInfoController;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.entity.WeightData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Takes the scale's weighings from BleManager2: each is stored for the user who made it, or for
 * the family to claim, and posted to the weight screens. Its device info is kept in the scale
 * session, then posted as 144 (pairing and firmware check).
 */
public class ScaleRecordHandler extends Handler {

    public ScaleRecordHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == "ACTION_GATT_BODYFATINFO".hashCode()) {
            SportDetail detail = (SportDetail) msg.obj;
            List<Integer> members = candidates(detail.getWeight());
            // 0: the one member's; 1: stored once for each member who may have made it; 2: no one's
            int matchFlag = members.size() == 1 ? 0 : members.isEmpty() ? 2 : 1;
            WeightData weight = null;
            for (int memberId : members.isEmpty() ? Collections.singletonList(0) : members) {
                weight = new WeightData(App.currentUserId(), detail.getTime(), detail.getWeight(), 0, memberId, matchFlag,
                        detail.getBmi(), detail.getFat(), detail.getWater(), detail.getBone(), detail.getMuscle(),
                        detail.getVisceralFat(), detail.getCalorie(), 0);
                HistoryProxyRegistry.getWeightProxy().saveWeight(weight);
            }
            EventBus.getDefault().post(weight);
        } else if (msg.what == "ACTION_GATT_CHENG_DEV_INFO".hashCode()) {
            DeviceRegistry.getInstance().getSession("SCALE").putAttribute(DeviceInfo2.class, msg.obj);
            EventPoster.postWhat(144, msg.obj);
        } else {
            DeviceRegistry.getInstance().linkChanged("SCALE", msg.what);
        }
    }

    /**
     * The members who may have made a weighing: with no family member the account holder (0);
     * otherwise each user whose profile weight is within 0.5 kg of it, as WeightDataDao takes a
     * weighing further than that from the profile for a change of the user's weight. The app tells
     * the scale only its mode and the account, never the members, so its own flag and user fields
     * cannot say which member weighed.
     */
    private static List<Integer> candidates(double reading) {
        List<Integer> members = new ArrayList<>();
        if (!UserInfoController.getInstance().hasUserAccount()) {
            members.add(0);
            return members;
        }
        for (UserInfo user : UserInfoController.getInstance().getAllUsers()) {
            if (Math.abs(user.getWeight() - reading) <= 0.5) {
                members.add(user.getMemberId());
            }
        }
        return members;
    }
}
