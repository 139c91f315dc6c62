/*
 * Shows the set-password screen. Its next button uses SetPswConfirmListener, which closes the
 * screen with RESULT_OK so that a caller that used startActivityForResult, such as
 * NFCMoreActivity, can update its menu.
 */
package com.sydatix.activity.history.nfc;

import android.os.Bundle;
import android.widget.TextView;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;

public class NFCSetPswActivity extends BeaconActivity{

    TextView nextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_setpsw);
        setTitle("Setting Password");
        nextView = (TextView) findViewById(R.id.tv_setpsw_next);
        nextView.setOnClickListener(new SetPswConfirmListener(this));
    }

}
