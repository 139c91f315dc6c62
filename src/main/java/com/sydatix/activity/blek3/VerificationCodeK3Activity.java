/*
 * Pairing-code screen shown after a K3 connection. On create it shows a loading dialog and, after
 * BleManager3's send delay, runs K3PasswordGenerateTask, which sends a fresh code to the device.
 * Event 301 dismisses the dialog and starts the 30-second K3CountdownTask, event 303 closes the
 * screen, and K3VerifyCodeListener checks what the user types. Running out of time or pressing
 * back disconnects and finishes.
 */
package com.sydatix.activity.blek3;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;
import com.sydatix.view.LoadingDialog;
import com.sydatix.view.PasswordInputView;

import java.util.Random;
import java.util.Timer;

public class VerificationCodeK3Activity extends LegacyActivity {
    PasswordInputView passwordInput;
    TextView codeHint;
    Timer timer;
    LoadingDialog loadingDialog;
    Random random = new Random();
    /**
     * Seconds left; K3CountdownTask shows and decrements it, cancelling at zero.
     */
    int countdown = 30;
    BleConnection bluetoothClient = null;
    /**
     * Set by K3PasswordGenerateTask; stays 0 until that task runs.
     */
    int verifyCode = 0;
    Handler countdownHandler = new Handler();
    private Runnable generateCodeTask = new K3PasswordGenerateTask(this);
    Runnable countdownTask = new K3CountdownTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verificationcode_layout);
        setTitle(getResources().getString(R.string.input_code));
        initViews();
        bluetoothClient = BleManager3.getInstance().getProxy();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        countdownHandler.postDelayed(generateCodeTask, BleManager3.getSendBleDataDelay());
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
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);
        if (msg.what == 303) {
            finish();
        } else if (msg.what == 301) {
            loadingDialog.dismiss();
            if (countdownHandler != null) {
                // Removing before posting keeps a single countdown chain if 301 arrives more than
                // once.
                countdownHandler.removeCallbacks(countdownTask);
                countdownHandler.post(countdownTask);
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed and disconnects the K3 connection.
        cancelVerification();
    }

    @Override
    public void onDestroy() {
        countdownHandler.removeCallbacks(generateCodeTask);
        countdownHandler.removeCallbacks(countdownTask);
        // Nulling the handler after removing both tasks makes K3CountdownTask's null check stop a
        // tick that is already running.
        countdownHandler = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shared exit for timeout and back press: disconnects, cancels the timer if present, then
     * finishes.
     */
    final void cancelVerification() {
        bluetoothClient.disconnect();
        if (timer != null) {
            timer.cancel();
        }
        finish();
    }

    private void initViews() {
        codeHint = (TextView) findViewById(R.id.verif_chrom);
        passwordInput = (PasswordInputView) findViewById(R.id.verif_edittext);
        passwordInput.setOnTextChangeInterface(new K3VerifyCodeListener(this));
    }
}
