/*
 * Once four digits are entered, stores them as a number in retryCount, hides the keypad, shows the
 * progress view, clears the help text, restarts the 25-second disconnectTask and enables the
 * activity's timeout.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.view.View;

import com.sydatix.view.PasswordInputView;

class PasswordCompleteListener implements PasswordInputView.OnTextChangeListener {

    private final ConnectBluByInputActivity activity;

    PasswordCompleteListener(ConnectBluByInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputComplete(String password) {
        if (password.length() >= 4) {

            // The value is parsed from the field, so 0123 becomes 123, the number PairingCallback
            // compares with the CRC remainder.
            activity.retryCount = Integer.parseInt(activity.passwordInput.getText().toString());
            activity.keyboard.setVisibility(View.INVISIBLE);
            activity.progressView2.setVisibility(View.VISIBLE);
            activity.helpText.setText("");
            activity.progressView2.showProgress();
            // Removing the task first keeps only one 25000 ms disconnectTask pending when a code
            // is entered again.
            activity.handler.removeCallbacks(activity.disconnectTask);
            activity.handler.postDelayed(activity.disconnectTask, 25 * 1000);
            activity.setTimeoutEnabled(true);

        }

    }
}
