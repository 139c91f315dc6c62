/*
 * Shows a payment-way chooser and returns the choice to the activity that started it. onCreate
 * reads the int extra "enable" and passes it to the PayListView. It styles the submit button from
 * PayConfig.buttonStyle and attaches the three listeners. The back button and the dismiss area
 * finish with RESULT_CANCELED. Submit finishes with RESULT_OK and the chosen index.
 */
package com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.sydatix.R;
import com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.pay.PayConfig;
import com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.custom.PayListView;

public class PayActivity extends Activity {

    private ImageButton backButton;
    private Button submitButton;

    /**
     * Package-private so SubmitClickListener can read the selected index from it.
     */
    PayListView payListView;
    /**
     * Stays -1 when the starting Intent carries no "enable" extra.
     */
    private int payEnable = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pay);
        // Runs before initViews, which hands payEnable to the list view.
        readEnableExtra();
        initViews();
        bindListeners();
    }

    private void readEnableExtra() {
        payEnable = getIntent().getIntExtra("enable", -1);
    }

    private void initViews() {
        findViewById(R.id.view_dismiss).setOnClickListener(new CancelClickListener(this));
        backButton = (ImageButton) findViewById(R.id.imgbtn_pay_back);
        submitButton = (Button) findViewById(R.id.btn_pay_submit);
        // A style of 1 gives dark text on a ripple background; any other value gives white text on
        // the selector background.
        if (PayConfig.buttonStyle == 1) {
            submitButton.setTextColor(getResources().getColor(R.color.black_87));
            submitButton.setBackgroundResource(R.drawable.btn_ripple_bg);
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setBackgroundResource(R.drawable.bg_pay_submit_selector);
        }
        payListView = (PayListView) findViewById(R.id.list_payway);
        payListView.setPayEnable(payEnable);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new BackClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

}
