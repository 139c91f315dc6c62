/*
 * Dialog click listener that, on the positive button only, asks ServerApi to delete the member
 * whose id is held in AddWeightUserActivity.memberId.
 */
package com.sydatix.activity.history.weigh;

import android.content.DialogInterface;

import com.sydatix.datamanager.network.hessian.ServerApi;

/**
 * 删除用户监听事件
 * 
 */
class AddUserDeleteListener implements DialogInterface.OnClickListener {
    final AddWeightUserActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // memberId is read at click time, not when the listener is built.
            ServerApi.deleteMember(activity, activity.memberId);
            break;
        default:
            break;
        }
    }

    AddUserDeleteListener(AddWeightUserActivity activity) {
        this.activity = activity;
    }
}
