/*
 * Handles completed input from the payment password field by showing a fixed toast message; the
 * entered password is not used.
 */
package com.sydatix.activity.history.nfc;

import com.cymetro.common.util.ToastUtils;
import com.sydatix.view.PasswordInputView;

class EnterPayPswListener implements PasswordInputView.OnTextChangeListener{
    final NFCEnterPayPswActivity activity;

    EnterPayPswListener(NFCEnterPayPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputComplete(String psw) {
        ToastUtils.showMessage("删掉了TestNFC.java~~");
    }
}
