/*
 * Switch listener for the scale settings screen. A user toggle stores scale mode 0 when checked or
 * 1 when unchecked in BleSettings, sends a user-info command over BLE, and shows the activity's
 * second progress dialog. A change that arrives while the activity's updatePending flag is set is
 * absorbed instead: the flag is cleared and nothing is sent.
 */
package com.sydatix.activity.account;

import android.util.Log;
import android.widget.CompoundButton;

import com.cymetro.bluetoothmanager.entity.Send_Quad_Params_Struct;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.manager.BleManager2;

class ScaleDevCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final AccountScaleDevSettingActivity activity;

    ScaleDevCheckedListener(AccountScaleDevSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // A true updatePending swallows exactly one callback, because it is reset to false here
        // before returning.
        if (activity.updatePending) {
            activity.updatePending = false;
        } else {
            if (b) {
                Log.d("tester", "111111111111111111111111");
                BleSettings.getInstance().setScaleMode(0);
                // Both branches send the same Send_Quad_Params_Struct(2, 0, 0, 0) with false; only
                // the stored scale mode differs between them.
                BleManager2.getInstance()
                        .getCommandSender()
                        .sendUserInfo(new Send_Quad_Params_Struct(2, 0, 0, 0),
                                false);

            } else {
                Log.d("tester", "222222222222222222222222222222");
                BleSettings.getInstance().setScaleMode(1);
                BleManager2.getInstance()
                        .getCommandSender()
                        .sendUserInfo(new Send_Quad_Params_Struct(2, 0, 0, 0),
                                false);

            }

            activity.progressDialog2.show();

        }
    }
}
