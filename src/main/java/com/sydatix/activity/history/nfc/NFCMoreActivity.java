/*
 * Shows the NFC "more" menu, where each entry opens a card or password screen with
 * startActivityForResult. When a launched screen finishes with RESULT_OK, the set-password entry
 * is hidden and the password options layout is shown. Of the shown screens, only NFCSetPswActivity
 * returns that result, through SetPswConfirmListener.
 */
package com.sydatix.activity.history.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;

public class NFCMoreActivity extends BeaconActivity implements View.OnClickListener{

    TextView myCardView;
    TextView modifyPswView;
    TextView forgetPswView;
    TextView setPswView;
    /**
     * Holds the password options; it gets no click listener here, and its starting visibility
     * comes from the layout.
     */
    LinearLayout passwordLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_more);
        setTitle("更多");
        myCardView = (TextView) findViewById(R.id.tv_more_mycard);
        modifyPswView = (TextView) findViewById(R.id.tv_more_modifypsw);
        forgetPswView = (TextView) findViewById(R.id.tv_more_forgetpsw);
        setPswView = (TextView) findViewById(R.id.tv_more_setpassword);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_nfcmore_password);
        myCardView.setOnClickListener(this);
        forgetPswView.setOnClickListener(this);
        modifyPswView.setOnClickListener(this);
        setPswView.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.tv_more_mycard:
                intent = new Intent(this, NFCMyCardActivity.class);
                break;
            case R.id.tv_more_forgetpsw:
                intent = new Intent(this, NFCForgetPswActivity.class);
                break;
            case R.id.tv_more_modifypsw:
                intent = new Intent(this, NFCModifyPswActivity.class);
                break;
            case R.id.tv_more_setpassword:
                intent = new Intent(this, NFCSetPswActivity.class);
                break;
        }
        // All four entries share request code 0, so onActivityResult cannot tell which screen
        // returned.
        startActivityForResult(intent, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // once a password has been set, show the password options instead of the set entry
        switch (resultCode){
            // -1 is Activity.RESULT_OK; a screen closed with back returns RESULT_CANCELED (0) and
            // leaves the layout unchanged.
            case -1:
                passwordLayout.setVisibility(View.VISIBLE);
                setPswView.setVisibility(View.GONE);
                break;
        }
    }
}
