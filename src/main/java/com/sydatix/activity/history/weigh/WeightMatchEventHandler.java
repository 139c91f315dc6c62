/*
 * Receives WeightData events for WeightMemberChooseActivity and, only in show mode 1, displays
 * readings whose match flag is 1 or 2.
 */
package com.sydatix.activity.history.weigh;

import de.greenrobot.event.EventBus;

import com.sydatix.datamanager.entity.WeightData;

class WeightMatchEventHandler {
    final WeightMemberChooseActivity activity;

    WeightMatchEventHandler(WeightMemberChooseActivity activity) {
        this.activity = activity;
    }

    public void onEvent(WeightData data) {
        if (activity.showMode == 1) {
            // Delivery is cancelled before the flag check, so subscribers after this one miss the
            // event even when flag 0 means nothing is shown.
            EventBus.getDefault().cancelEventDelivery(data);
            switch (data.getMatchFlag()) {
                case 0:
                    break;
                case 1:
                case 2:
                    activity.showWeight(data);
                    break;
                default:
                    break;
            }
        }
    }
}
