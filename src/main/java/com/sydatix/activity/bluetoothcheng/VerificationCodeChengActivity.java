/*
 * Lets the user type a numeric code on an on-screen keypad, shown with one decimal place, and
 * sends it through BleManager2's command sender for checking. Replies arrive as bus events. Event
 * 146 uses up one of three attempts, 145 completes the match and may first update the user's
 * devOwned value on the server, and 140 closes the screen. The failure paths end in bindViews,
 * which clears the saved SCALE address, stops the proxy and finishes; VerificationCallback
 * triggers the same on disconnect.
 */
package com.sydatix.activity.bluetoothcheng;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.entity.Send_Quad_Params_Struct;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.manager.BleManager2;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.view.LoadingDialog;

import java.util.Random;
import java.util.Timer;

public class VerificationCodeChengActivity extends LegacyActivity implements View.OnClickListener {
    TextView displayText;
    TextView errorText;
	ImageView key1;
	ImageView key2;
	ImageView key3;
	ImageView key4;
	ImageView key5;
	ImageView key6;
	ImageView key7;
	ImageView key8;
	ImageView key9;
	ImageView key0;
	ImageView keyClear;
	ImageView keyDelete;
	Random random = new Random();



	LoadingDialog loadingDialog;
	
	Timer countdownTimer;
	int countdownSeconds = 30;

	BleConnection proxy = null;
	
	/**
	 * The digits typed so far; the code never has a leading zero and is at most four characters
	 * long (see onSingleClick).
	 */
	String inputCode = "";
	
	int remainingAttempts = 3;
	
	Handler verificationHandler=new VerificationHandler(this);
	private BleConnection.BleConnectionListener callback = new VerificationCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		remainingAttempts = 3;
		IntentFilter intentFilter = new IntentFilter();
		setContentView(R.layout.verificationcode_layout_cheng);
		setTitle(getString(R.string.bluetooth_matching));
		setTitleBarColorRes(R.color.gray_66);
		initViews();
		proxy =  BleManager2.getInstance().getProxy();
		loadingDialog = new LoadingDialog(this);
	}
	
	@Override
	public void onEventMainThread(EventMessage msg){
        super.onEventMainThread(msg);
        if(msg.what == 140){
        	finish();
        }else if(msg.what == 145){
        	loadingDialog.dismiss();
        	BleManager2.getInstance().getCommandSender().sendUserInfo(new Send_Quad_Params_Struct(2,0,0,0),false);
        	setResult(1002,new Intent(this, BluetoothSearchChengActivity.class));
			if(App.getCurrentUser().getDevOwned() == 0){
	        	ServerApi.updateDevOwned(this, App.getCurrentUser().getDevOwned() | 3);
			}else{
				BluetoothDevice device = proxy.getDevice();
				if(device != null)
				BleSettings.getInstance().saveAddress(device.getAddress(), "SCALE");
				finish();
			}
        }else if(msg.what == 146){//验证失败
			if(loadingDialog!=null&&loadingDialog.isShowing()){
				loadingDialog.dismiss();
				}
       	    // There are three attempts in all. The first failure leaves 2 and the second leaves 1,
       	    // each showing the count, and the third reaches the else branch and ends pairing.
       	    if(remainingAttempts > 1){
       	    	remainingAttempts--;
   	        	errorText.setText(getString(R.string.validation_error)+" "+remainingAttempts+" "+getString(R.string.times));
   	        	errorText.setVisibility(View.VISIBLE);
       	    }else{
       	    	bindViews();
       	    }
        }else if(msg.what == "updateUserInfo".hashCode()){
        	 if (msg.arg1 == -1) {//更新失败
        		 bindViews();
        	 }else{
        		 UserInfo user = App.getCurrentUser();
        		 user.setDevOwned(user.getDevOwned() | 3);
        		 App.getInstance2().saveUserInfo(user);
        		 BluetoothDevice device = proxy.getDevice();
        		 if(device != null)
        		BleSettings.getInstance().saveAddress(device.getAddress(), "SCALE");
        		 setResult(1002);
				 finish();
        	 }
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		proxy.addListener(callback);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		proxy.removeListener(callback);
		bindViews();
	}

	@Override
	public void onDestroy() {
		verificationHandler = null;
		proxy.removeListener(callback);
		if (loadingDialog!=null&&loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

	// 清除已保存的地址，停止连接并关闭页面
	final void bindViews() {
		// Called on disconnect, on back press, on the third failed code and on a failed user
		// update, so each of these forgets the device and leaves the screen.
		BleSettings.getInstance().saveAddress("", "SCALE");
		proxy.removeListener(callback);
		proxy.stop();
		Log.d("liu", "stop()");
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		finish();
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		if(inputCode.trim().equals("")){//验证码不能为空
			Toast.makeText(this, getString(R.string.enter_the_balance_value), Toast.LENGTH_SHORT).show();
			return;
		}
		// A code that will not parse shows a format error and nothing is sent. On success the
		// dialog stays up until event 145 or 146 dismisses it.
		int input = 0;
		try{
			input = Integer.valueOf(inputCode);
		}catch(NumberFormatException e){
			showToast(getString(R.string.matching_error_code_format));
			return;
		}
		loadingDialog.show();
		// The typed digits are sent as an integer, so "120" (shown as 12.0) goes out as 120,
		// together with the current user id parsed from its string form.
		BleManager2.getInstance().getCommandSender().sendUserInfo(new Send_Quad_Params_Struct(1,0,Integer.valueOf(App.currentUserId()),input),true);
	}
	
	private void initViews() {
		setRightButtonText(getResources().getString(R.string.confirm));
		errorText = (TextView) findViewById(R.id.errnum_text);
		displayText = (TextView) findViewById(R.id.textView1);
		key1 = (ImageView) findViewById(R.id.imageView1);
		key2 = (ImageView) findViewById(R.id.imageView2);
		key3 = (ImageView) findViewById(R.id.imageView3);
		key4 = (ImageView) findViewById(R.id.imageView4);
		key5 = (ImageView) findViewById(R.id.imageView5);
		key6 = (ImageView) findViewById(R.id.imageView6);
		key7 = (ImageView) findViewById(R.id.imageView7);
		key8 = (ImageView) findViewById(R.id.imageView8);
		key9 = (ImageView) findViewById(R.id.imageView9);
		key0 = (ImageView) findViewById(R.id.imageView0);
		keyClear = (ImageView) findViewById(R.id.imageViewc);
		keyDelete = (ImageView) findViewById(R.id.imageViewd);
		
		key1.setOnClickListener(this);
		key2.setOnClickListener(this);
		key3.setOnClickListener(this);
		key4.setOnClickListener(this);
		key5.setOnClickListener(this);
		key6.setOnClickListener(this);
		key7.setOnClickListener(this);
		key8.setOnClickListener(this);
		key9.setOnClickListener(this);
		key0.setOnClickListener(this);
		keyClear.setOnClickListener(this);
		keyDelete.setOnClickListener(this);
	}

	@Override
	public void onSingleClick(View v) {
		// Clear and delete are applied before the length check, so they still work when four
		// digits are already entered.
		switch(v.getId()){
		case R.id.imageViewc:
			inputCode ="";
			break;
        case R.id.imageViewd:
            if(inputCode.trim().length() <= 1){
            	inputCode = "";
            }else
            inputCode = inputCode.substring(0, inputCode.trim().length() - 1);
            break;
		}
		// The check runs before a digit is appended, so a code can grow to four digits: at three
		// the check passes and one more digit is added, and at four every further digit is
		// rejected.
		if(inputCode.length() > 3){
			Toast.makeText(this, getString(R.string.enter_correct_value), Toast.LENGTH_SHORT).show();
			return;
		}
		switch(v.getId()){
		case R.id.imageView2:
			inputCode +="2";
			break;
		case R.id.imageView1:
			inputCode +="1";
			break;
		case R.id.imageView3:
			inputCode +="3";
			break;
		case R.id.imageView4:
			inputCode +="4";
			break;
		case R.id.imageView5:
			inputCode +="5";
			break;
		case R.id.imageView6:
			inputCode +="6";
			break;
		case R.id.imageView7:
			inputCode +="7";
			break;
		case R.id.imageView8:
			inputCode +="8";
			break;
		case R.id.imageView9:
			inputCode +="9";
			break;
		case R.id.imageView0:
			// A zero is ignored when the code is empty, so the code never starts with 0.
			if(inputCode.trim().length()==0){
				return;
			}
			inputCode +="0";
			break;
		}
		// The last digit is shown after a decimal point: "" shows 0.0, "5" shows 0.5, "123" shows
		// 12.3 and "1234" shows 123.4.
		if (inputCode.length() == 0) {
			displayText.setText("0.0");
			return ;
		} else if(inputCode.length() == 1){
			String displayNumber= "0."+inputCode;
			displayText.setText(displayNumber);
		}else{
		String prefix=inputCode.substring(0,inputCode.length()-1);
		String suffix=inputCode.substring(inputCode.length()-1,inputCode.length());
		String displayNumber=prefix+"."+suffix;
			displayText.setText(displayNumber);
		}
	}

}
