/*
 * Feeds the numeric keypad into ConnectBluByInputActivity's password field, caps it at four
 * characters and removes the last character on delete.
 */
package com.sydatix.activity.zxing.xmingactivity;

import com.sydatix.view.NumKeyboardView;

class KeypadInputListener implements NumKeyboardView.OnNumClickListener {

    private final ConnectBluByInputActivity activity;

    KeypadInputListener(ConnectBluByInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNumberClick(String num) {
        // Digits past the fourth are ignored, so with 1234 entered another tap leaves the field
        // unchanged.
        if (activity.passwordInput.getText().toString().length() < 4) {
            activity.passwordInput.setText(activity.passwordInput.getText().toString() + num);
        }
    }

    @Override
    public void onDeleteClick() {
        int length = activity.passwordInput.getText().toString().length();
        // A delete on an empty field does nothing, which keeps substring from being called with an
        // end of -1.
        if (length > 0) {
            activity.passwordInput.setText(activity.passwordInput.getText().toString()
                    .substring(0, length - 1));
        }
    }

    /**
     * Other keys have no effect.
     */
    @Override
    public void onOtherClick() {
    }
}
