/*
 * Shows a recharge result screen filled entirely from static NfcCardHelper fields: the order id, a
 * card id chosen by NfcCardHelper.counter, the amount and the balance. The optional
 * "rechargeSuccess" extra decides whether the balance line is visible. The OK button gets a
 * listener that holds this activity.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

public class ConfirmActivity extends Activity {

	private TextView orderText,costText,cardText,dateText;
	private Button okButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Layout and view ids are found by name, so the resource names must exist in the host
		// app's package.
		setContentView(getResources().getIdentifier(
				"lntsdk_activity_recharge_confirm", "layout", getPackageName()));
		initViews();
	}
	
	private void initViews() {
		orderText = (TextView) findViewById(getResources().getIdentifier("lntsdk_cz_ok_order", "id", getPackageName()));
		costText = (TextView) findViewById(getResources().getIdentifier("lntsdk_cz_ok_cost", "id", getPackageName()));
		cardText = (TextView) findViewById(getResources().getIdentifier("lntsdk_cz_ok_cardid", "id", getPackageName()));
		dateText = (TextView) findViewById(getResources().getIdentifier("lntsdk_cz_ok_date", "id", getPackageName()));
		okButton =(Button) findViewById(getResources().getIdentifier("lntsdk_cz_ok_button", "id", getPackageName()));
		orderText.setText("订单号："+NfcCardHelper.orderId);
		// Each counter value from 200 to 204 picks its own stored card id, and anything above 204
		// uses bleCardId. A counter below 200 leaves the card text as the layout set it.
		if(NfcCardHelper.counter == 201){
			cardText.setText("卡    号："+NfcCardHelper.nfcCardId);
		}else if(NfcCardHelper.counter == 200){
			cardText.setText("卡    号："+NfcCardHelper.cardId);
		}else if(NfcCardHelper.counter == 202){
			cardText.setText("卡    号："+NfcCardHelper.watchCardId);
		}else if(NfcCardHelper.counter == 203){
			cardText.setText("卡    号："+NfcCardHelper.omaCardId);
		}else if(NfcCardHelper.counter == 204){
			cardText.setText("卡    号："+NfcCardHelper.linkLoveCardId);
		}else if(NfcCardHelper.counter > 204){
			cardText.setText("卡    号："+NfcCardHelper.bleCardId);
		}
		// The amount is in hundredths, so 5000 shows as 50.0 before formatting.
		Double amount = Double.parseDouble(NfcCardHelper.indexT+"")/100;
		// A missing extra counts as success. The new balance is shown only after a successful
		// recharge.
		boolean rechargeSuccess = this.getIntent().getBooleanExtra("rechargeSuccess", true);
		costText.setText("金    额："+NfcCardHelper.formatMoney(amount)+" 元");
		if(rechargeSuccess){
			dateText.setVisibility(View.VISIBLE);
		}else {
			dateText.setVisibility(View.GONE);
		}
		// The text is set even when the line is hidden.
		dateText.setText("余    额："+NfcCardHelper.balance+" 元");
		okButton.setOnClickListener(new ConfirmOkClickListener(this));
	}
	
}
