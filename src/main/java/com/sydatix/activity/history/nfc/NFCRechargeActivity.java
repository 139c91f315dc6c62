/*
 * Collects a recharge amount. The bank row opens NFCSelectCardActivity for a result, and the next
 * button opens the payment password screen once an amount is entered. An AmountTextWatcher is
 * attached to the amount field.
 */
package com.sydatix.activity.history.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;

public class NFCRechargeActivity extends BeaconActivity implements View.OnClickListener{

    TextView nextView;
    EditText amountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("充值");
        setContentView(R.layout.activity_nfc_recharge);
        findViewById(R.id.rl_select_bank).setOnClickListener(this);
        nextView = (TextView) findViewById(R.id.tv_recharge_next);
        amountEdit = (EditText) findViewById(R.id.ev_nfc_amount);
        nextView.setOnClickListener(this);
        amountEdit.addTextChangedListener(new AmountTextWatcher(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSingleClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.rl_select_bank:
                intent = new Intent(this, NFCSelectCardActivity.class);
                // Request code 1; onActivityResult only passes the result on to the superclass.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_recharge_next:
                // Only an empty field blocks this step; any non-empty text, even a single space,
                // opens NFCEnterPayPswActivity.
                if(amountEdit.getText() != null && !amountEdit.getText().toString().equals("")) {
                    intent = new Intent(this, NFCEnterPayPswActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }
}
