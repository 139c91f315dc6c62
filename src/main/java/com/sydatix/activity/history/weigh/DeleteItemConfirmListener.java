/*
 * Confirm-dialog listener that deletes one weight record of WeightDataActivity on the positive
 * button and then reloads the list. It holds the row position chosen when the dialog was opened.
 */
package com.sydatix.activity.history.weigh;

import android.content.DialogInterface;

import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.WeightData;

/**
 * 删除当前数据
 * 
 */
class DeleteItemConfirmListener implements DialogInterface.OnClickListener {
    final WeightDataActivity activity;
    final int position;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // The position is looked up in weightList only on confirm, so it picks whatever record
            // sits at that index at that moment.
            WeightData data = activity.weightList.get(position);
            // The record is removed by its weight and time values, not by a separate id.
            HistoryProxyRegistry.getWeightProxy().deleteWeight(data.getWeight(),
                    data.getTime());
            activity.bindViews();

            break;
        default:
            break;
        }
    }

    DeleteItemConfirmListener(WeightDataActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }
}
