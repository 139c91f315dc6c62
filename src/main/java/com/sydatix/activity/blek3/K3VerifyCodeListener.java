/*
 * Checks a completed code entry against verifyCode. On a match it cancels the timer, sends the
 * current time and a fixed set of user-info values, and calls setGsDataEnabled(true) through
 * BleManager3. It then sends K3 to the device registry for the connected device and finishes with
 * result 8, which BlueToothK3SearchActivity turns into its own result 1. On a mismatch it shows an
 * error toast and clears the input.
 */
package com.sydatix.activity.blek3;

import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Send_Time_Sync_Struct_K3;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.view.PasswordInputView;

class K3VerifyCodeListener implements PasswordInputView.OnTextChangeListener {
    final VerificationCodeK3Activity activity;

    K3VerifyCodeListener(VerificationCodeK3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputComplete(String str) {
        // Compares the decimal string of verifyCode with the field's text rather than the str
        // argument.
        if (("" + activity.verifyCode).equals(activity.passwordInput.getText().toString())) {
            if (activity.timer != null) {
                activity.timer.cancel();
            }

            Send_Time_Sync_Struct_K3 timeStruct = Send_Time_Sync_Struct_K3.now();
            BleManager3.getInstance().getSender().sendTimeSync(timeStruct);
            BleManager3.getInstance().getSender().sendUserInfo(1234, 0, 25, 0xaa, 50, 1);
            BleManager3.getInstance().getSender().setGsDataEnabled(true);
            BluetoothDevice device = activity.bluetoothClient.getDevice();
            if (device != null) {
                DeviceRegistry.getInstance().sendCommand(
                        device.getAddress(), "K3");
            }
            activity.setResult(8);
            activity.finish();

        } else {
            Toast.makeText(activity, "Verification code error!", Toast.LENGTH_SHORT).show();
            activity.passwordInput.setText("");
        }
    }
}
