/*
 * Checks a completed code entry against the code the activity generated. On a match it cancels the
 * countdown timer, then sends a time sync, the current user's info and a data sync request, and
 * calls setGsDataEnabled(true) over BLE. After that it either updates devOwned on the server or,
 * when already set, sends K1 to the device registry and finishes with result 8. On a mismatch it
 * shows an error toast and clears the input.
 */
package com.sydatix.activity.ble;

import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Send_Current_Time_Struct;
import com.cymetro.bluetoothmanager.manager.BleManager;
import com.sydatix.App;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.view.PasswordInputView;

class VerifyCodeListener implements PasswordInputView.OnTextChangeListener{
    final VerificationCodeActivity activity;
    VerifyCodeListener(VerificationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputComplete(String str) {
        // Compares the decimal string of retryCount with the input field's text, not with the str
        // argument.
        if (("" + activity.retryCount).equals(activity.codeInput.getText()
                .toString())) {
            if (activity.countdownTimer != null) {
                activity.countdownTimer.cancel();
            }
            Send_Current_Time_Struct timeStruct = new Send_Current_Time_Struct();
            BleManager.getInstance().getCommandSender()
                    .sendTimeSync(timeStruct);
            BleManager.getInstance().getCommandSender()
                    .sendUserInfo(App.getCurrentUser().toDeviceUserInfo());
            BleManager.getInstance().getCommandSender().requestDataSync();
            BleManager.getInstance()
                    .getCommandSender().setGsDataEnabled(true);

            // When bit 0 of devOwned is clear, it is set through ServerApi and this branch neither
            // sets a result nor finishes; for example 0x02 is sent as 0x03.
            if ((App.getCurrentUser().getDevOwned() & 0x01) == 0) {
                ServerApi.updateDevOwned(activity, App.getCurrentUser()
                        .getDevOwned() | 0x01);
            } else {
                BluetoothDevice device = BleManager.getInstance().getProxy().getDevice();
                if (device != null) {
                    DeviceRegistry.getInstance().sendCommand(
                            device.getAddress(), "K1");
                }
                activity.setResult(8);
                activity.finish();
            }

        } else {
            Toast.makeText(activity, "Verification code error!",
                    Toast.LENGTH_SHORT).show();
            activity.codeInput.setText("");

        }

    }
}
