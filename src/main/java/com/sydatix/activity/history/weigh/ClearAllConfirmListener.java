/*
 * Confirm-dialog listener for WeightDataActivity that wipes every stored weight through the
 * history proxy when the positive button is pressed, then reloads the screen.
 */
package com.sydatix.activity.history.weigh;

import android.content.DialogInterface;

import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;

/**
 * 删除所有数据
 * 
 */
class ClearAllConfirmListener implements DialogInterface.OnClickListener {
    final WeightDataActivity activity;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            HistoryProxyRegistry.getWeightProxy().deleteAllWeights();
            // Reloading after the delete makes the list and the delete-all view reflect the
            // emptied store; other buttons change nothing.
            activity.bindViews();
            break;
        default:
            break;
        }
    }

    ClearAllConfirmListener(WeightDataActivity activity) {
        this.activity = activity;
    }
}
