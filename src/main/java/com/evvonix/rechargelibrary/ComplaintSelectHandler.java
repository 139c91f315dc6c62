/*
 * Handles the replies to complaint list queries on the activity's screen: it always ends the
 * progress dialog, shows a received page in the list, or shows an error text.
 */
package com.evvonix.rechargelibrary;

import android.os.Handler;
import android.os.Message;

import com.evvonix.rechargelibrary.adapter.SelectAdapter;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

/**
 * Replies for the complaint list: 14 the page arrived (NfcCardHelper holds it), 13 an error text,
 * 16 no network.
 */
class ComplaintSelectHandler extends Handler {
    final ComplaintSelectActivity activity;

    ComplaintSelectHandler(ComplaintSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Dismissed first, so every reply, including 16 and unknown codes, ends the waiting state.
        activity.progressDialog.dismiss();
        switch (msg.what) {
            case 14:
                activity.dataList = NfcCardHelper.getComplaintList();
                // A page size of five is assumed: four rows mark the last page, while exactly five
                // still allow "next", whose query may then return fewer.
                activity.hasNextPage = activity.dataList.size() >= 5;
                activity.adapter = new SelectAdapter(activity, activity.dataList);
                activity.listView.setAdapter(activity.adapter);
                break;
            case 13:
                activity.showToast(String.valueOf(msg.obj));
                break;
            // Code 16 and any other code show nothing beyond closing the dialog.
            default:
                break;
        }
    }
}
