/*
 * Runs a code-verification step on a connected BLE device. It shows a loading dialog and runs
 * PasswordGenerateTask after BleManager's send delay; event 110 then dismisses the dialog and
 * starts CountdownTask, while typed input goes to VerifyCodeListener. Event 130 closes the screen.
 * The "updateUserInfo" event either aborts through bindViews when arg1 is -1, or sets ownership
 * bit 1 on the current user, saves it, returns result 8 and sends a "K1" command to the connected
 * device. bindViews is the abort path: it removes the bond, disconnects, cancels the timer and
 * finishes.
 */
package com.sydatix.activity.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.helper.BondUtils;
import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.view.LoadingDialog;
import com.sydatix.view.PasswordInputView;

import java.util.Random;
import java.util.Timer;

public class VerificationCodeActivity extends LegacyActivity {

    Timer countdownTimer;

    TextView chromText;

    PasswordInputView codeInput;

    LoadingDialog loadingDialog3;

    Random random = new Random();

    /**
     * Initial countdown value; onRestart re-posts retryTask only while this is still 30 and the
     * loading dialog is gone.
     */
    int countdownSeconds = 30;

    BleConnection bluetoothManager = null;

    int retryCount = 0;

    Handler handler14 = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verificationcode_layout);
        setTitle(getResources().getString(R.string.input_code));
        setTitleBarColor(getResources().getColor(R.color.gray_66));
        initViews();

        bluetoothManager = BleManager.getInstance().getProxy();

        loadingDialog3 = new LoadingDialog(this);
        loadingDialog3.show();
        // The code is generated and sent after BleManager's send delay; the countdown starts on 110.
        handler14.postDelayed(generateCodeTask, BleManager.getSendBleDataDelay());
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!loadingDialog3.isShowing() && countdownSeconds == 30) {
            handler14.removeCallbacks(retryTask);
            handler14.post(retryTask);
        }
    }


    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);

        if (msg.what == 130) {
            finish();
        } else if (msg.what == 110) {
            loadingDialog3.dismiss();
            if (handler14 != null) {
                handler14.removeCallbacks(retryTask);
                handler14.post(retryTask);
            }
        } else if (msg.what == "updateUserInfo".hashCode()) {
            if (msg.arg1 == -1) {
                bindViews();
            } else {
                UserInfo userInfo = App.getCurrentUser();
                // OR keeps any other ownership bits, e.g. 2 becomes 3.
                userInfo.setDevOwned(userInfo.getDevOwned() | 1);
                App.getInstance2().saveUserInfo(userInfo);

                setResult(8);
                BluetoothDevice device = BleManager.getInstance().getProxy().getConnectedDevice();
                if (device != null) {
                    DeviceRegistry.getInstance().sendCommand(device.getAddress(), "K1");
                }
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Besides closing the screen, backing out also removes the bond and disconnects.
        bindViews();
    }

    @Override
    public void onDestroy() {
        handler14.removeCallbacks(generateCodeTask);
        handler14.removeCallbacks(retryTask);
        // Nulled after its callbacks are removed; the event handlers check for null before
        // posting.
        handler14 = null;
        if (loadingDialog3 != null && loadingDialog3.isShowing()) {
            loadingDialog3.dismiss();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    final void bindViews() {
        BluetoothDevice device = bluetoothManager.getBluetoothDevice();
        if (device != null) {
            BondUtils.removeBond(device);
        }
        bluetoothManager.disconnect();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        finish();
    }

    @Override
    protected void onRightButtonClick() {
    }

    private void initViews() {
        chromText = (TextView) findViewById(R.id.verif_chrom);
        codeInput = (PasswordInputView) findViewById(R.id.verif_edittext);
        codeInput.setOnTextChangeInterface(new VerifyCodeListener(this));
    }


    private Runnable generateCodeTask = new PasswordGenerateTask(this);

    /**
     * Same handling of 110 as the main-thread handler, so both may run for one event. Each removes
     * any queued retryTask before posting. The handler is copied to a local first, so the null
     * check and the post see the same reference even if onDestroy clears the field.
     */
    public void onEventBackgroundThread(EventMessage event) {
        if (event.what == 110) {
            loadingDialog3.dismiss();
            Handler handler = handler14;
            if (handler != null) {
                handler.removeCallbacks(retryTask);
                handler.post(retryTask);
            }
        }
    }

    Runnable retryTask = new CountdownTask(this);
}
