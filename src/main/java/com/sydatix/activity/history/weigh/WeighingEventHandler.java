/*
 * Event subscriber for WeighingActivity that, while the activity's displayMode is 0, consumes each
 * incoming WeightData and shows it when its match flag is 0.
 */
package com.sydatix.activity.history.weigh;

import de.greenrobot.event.EventBus;

import com.sydatix.datamanager.entity.WeightData;

class WeighingEventHandler {
    final WeighingActivity activity;

    WeighingEventHandler(WeighingActivity activity) {
        this.activity = activity;
    }

    public void onEvent(WeightData weightData) {
        if (activity.displayMode == 0) {

            // Cancelling stops EventBus from passing this event on to lower-priority subscribers;
            // in any other display mode the event goes through untouched.
            EventBus.getDefault().cancelEventDelivery(weightData);
            switch (weightData.getMatchFlag()) {
            case 0:
                activity.showWeight(weightData);
                break;
            default:
                break;
            }
        }
    }
}
