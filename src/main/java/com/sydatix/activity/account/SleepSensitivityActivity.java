/*
 * Shows two sleep sensitivity rows with the first always checked on entry, whatever was chosen
 * before. Each row's click listener receives that row's check box first and the other row's box
 * second.
 */
package com.sydatix.activity.account;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;

public class SleepSensitivityActivity extends LegacyActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_sensitivity);
		showLeftButton();
		setTitle("Sleep Sensitvity");
		LinearLayout item1 = (LinearLayout) findViewById(R.id.lv_border_item1);
		LinearLayout item2 = (LinearLayout) findViewById(R.id.lv_border_item2);
		CheckBox checkBox1 = (CheckBox) item1.findViewById(R.id.ck1_sleep_sensitivity);
		CheckBox checkBox2 = (CheckBox) item2.findViewById(R.id.ck2_sleep_sensitivity);
		checkBox1.setChecked(true);
		item1.setOnClickListener(new SleepSensitivityFirstListener(this, checkBox1, checkBox2));
		item2.setOnClickListener(new SleepSensitivitySecondListener(this, checkBox2, checkBox1));
	}
}
