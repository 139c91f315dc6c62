/*
 * Shows the modify-password layout under a fixed title, with no handlers of its own and no result
 * set.
 */
package com.sydatix.activity.history.nfc;

import android.os.Bundle;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;

public class NFCModifyPswActivity extends BeaconActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_modifypsw);
        setTitle("修改密码");
    }
}
