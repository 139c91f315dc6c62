/*
 * Shows the bind-card screen and routes its two buttons: the supported-banks link opens
 * NFCSupportBankActivity and the next button opens NFCSetPswActivity.
 */
package com.sydatix.activity.history.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;

public class NFCBindCardActivity extends BeaconActivity implements View.OnClickListener{

    TextView bindCardNextView;
    TextView supportBankView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_bindcard);
        setTitle(R.string.nfc_title_bind_card);
        bindCardNextView = (TextView) findViewById(R.id.tv_bindcard_next);
        supportBankView = (TextView) findViewById(R.id.tv_surpport_bank);

        bindCardNextView.setOnClickListener(this);
        supportBankView.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.tv_surpport_bank:
                intent = new Intent(this, NFCSupportBankActivity.class);
                break;
            case R.id.tv_bindcard_next:
                // Started with plain startActivity, so the RESULT_OK that SetPswConfirmListener
                // sets does not come back to this screen.
                intent = new Intent(this, NFCSetPswActivity.class);
                break;
        }
        startActivity(intent);
    }
}
