/*
 * Intro screen that walks the user into wristband pairing with two taps on one button. A Bluetooth
 * check is posted 10 ms after onCreate, and the views start in their first-step texts. The first
 * tap switches texts and images to the second step, starts a repeating blink timer and sets
 * started; the second tap opens the QR capture screen with request code 1. When that screen
 * returns result 2, this one finishes with result 1. onDestroy cancels the timer.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;

import java.util.Timer;

/**
 * 手环扫描开始页面
 */
public class K3StartPairActivity extends BeaconActivity {
	ImageView handImage;
	private ImageView circleImage;
	private TextView notifyText1, notifyText2, notifyText3,actionButton ;
	private Timer timer;
	/**
	 * False until the first tap; it selects which of the two button actions runs.
	 */
	private boolean started = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_start_matchk3);
		timer = new Timer();
		// Posting defers the check until after onCreate has returned and the layout is set.
		new Handler().postDelayed(new BluetoothEnableCheckTask(this), 10);

		bindViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("liu", "resultCode=" + resultCode);
		// MipcaActivityCapture sets result 2 after a successful pairing.
		if (requestCode == 1 && resultCode == 2) {
			setResult(1);
			finish();
		}
	}

	@Override
	public void onSingleClick(View v) {
		super.onSingleClick(v);
		switch (v.getId()) {
		case R.id.tv_startmatch_k1:
			if (started) {
				Intent intent_capture = new Intent(this, MipcaActivityCapture.class);
				startActivityForResult(intent_capture, 1);
			} else {
				actionButton.setText(R.string.next);
				notifyText1.setText(R.string.open_your_starWrist);
				notifyText2.setVisibility(View.GONE);
				notifyText3.setVisibility(View.VISIBLE);
				circleImage.setVisibility(View.VISIBLE);

				handImage.setVisibility(View.VISIBLE);
				startAnimationTimer();
				started = true;
			}
			break;

		default:
			break;
		}
	}

	private void bindViews() {
		setTitleBarColor(getResources().getColor(R.color.gray_38));
		findViewById(R.id.rl_k3).setVisibility(View.VISIBLE);
		actionButton = (TextView) findViewById(R.id.tv_startmatch_k1);
		handImage = (ImageView) findViewById(R.id.iv_hand);
		circleImage = (ImageView) findViewById(R.id.iv_circle);
		notifyText1 = (TextView) findViewById(R.id.tv_notify1);
		notifyText2 = (TextView) findViewById(R.id.tv_notify2);
		notifyText3 = (TextView) findViewById(R.id.tv_notify3);
		actionButton.setText(R.string.start_pair);
		notifyText1.setText(R.string.please_put_kuda_1);
		actionButton.setOnClickListener(this);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the blink task scheduled by startAnimationTimer.
		timer.cancel();
	}
	Handler handler22 = new BlinkHandler(this);


	private void startAnimationTimer() {
		// First run after 1000 ms, then every 1000 ms, on the Timer's own background thread.
		timer.schedule(new K3BlinkTask(this), 1000, 1000);

	}

}
