/*
 * Shows the payment password screen and attaches an EnterPayPswListener to its password input,
 * whose onInputComplete shows a toast.
 */
package com.sydatix.activity.history.nfc;

import android.os.Bundle;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.view.PasswordInputView;

public class NFCEnterPayPswActivity extends BeaconActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_enterpsw);
        PasswordInputView pswEv = (PasswordInputView)findViewById(R.id.nfc_password_input);
        pswEv.setOnTextChangeInterface(new EnterPayPswListener(this));
    }
}
