/*
 * Shows K3 pairing tips; its only wired control is the start button, which gets a
 * FinishClickListener built with this activity.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.os.Bundle;
import android.widget.TextView;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;

public class MatchK3HelpActivity extends BeaconActivity {

	private TextView startButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tip_matchk3);
		bindViews();
	}

	private void bindViews() {
		setTitleBarColor(getResources().getColor(R.color.gray_38));
		startButton = (TextView) findViewById(R.id.tv_startmatch_k3);
		startButton.setOnClickListener(new FinishClickListener(this));
	}

}
