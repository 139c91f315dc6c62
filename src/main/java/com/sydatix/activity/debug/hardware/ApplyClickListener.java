/*
 * Handles the register editor's apply button. It shows a wait dialog that touching outside cannot
 * close, stores the edited register under "regValueChange" as the result with code 3, and sends
 * register and value through BleCommands' sender. The activity's event 328 handler closes the
 * dialog.
 */
package com.sydatix.activity.debug.hardware;

import android.content.Intent;
import android.view.View;

import com.cymetro.bluetoothmanager.entity.RegValueEntity;
import com.cymetro.common.dialog.LoadingDialog;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;

class ApplyClickListener implements View.OnClickListener {
    final RegValueResetActivity activity;

    ApplyClickListener(RegValueResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is built on the first click and reused afterwards.
        if (activity.waitDialog == null) {
            activity.waitDialog = new LoadingDialog(activity);
            activity.waitDialog.setCanceledOnTouchOutside(false);
            activity.waitDialog.setMessage(activity.getString(R.string.please_wait));
        }
        activity.waitDialog.show();
        Intent intent = new Intent();
        intent.putExtra("regValueChange", activity.regValue);
        activity.setResult(3, intent);

        // Both numbers are cast to byte, so only their low 8 bits are sent.
        BleCommands.getSender().sendStruct(new RegValueEntity((byte) activity.regValue.getRegister(), (byte) activity.regValue.getValue()));
    }
}
