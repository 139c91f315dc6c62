/*
 * Lets the user pick the first day of the week from two rows. The value stored in SettingsStore
 * decides which check box starts checked. Each row's listener receives its own box first and the
 * other row's box second.
 */
package com.sydatix.activity.account;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;
import com.sydatix.util.SettingsStore;

public class StartWeekActivity extends LegacyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_week);
		showLeftButton();
		setTitle(R.string.setting_startweekday);
		
		LinearLayout weekLayout1 = (LinearLayout) findViewById(R.id.body_days_check0);
		LinearLayout weekLayout2 = (LinearLayout) findViewById(R.id.body_days_check1);
		CheckBox weekOnCheckBox = (CheckBox) weekLayout1.findViewById(R.id.week_on_check0);
		CheckBox weekOnCheckBox2 = (CheckBox) weekLayout2.findViewById(R.id.week_on_check1);

		int recordWeek = SettingsStore.getInstance().getFirstDayOfWeek();

		// Only the value 2 checks the second row; any other stored value checks the first.
		if (recordWeek == 2) {
			weekOnCheckBox2.setChecked(true);
		} else {
			weekOnCheckBox.setChecked(true);
		}

		weekLayout1.setOnClickListener(new StartWeekFirstListener(this, weekOnCheckBox, weekOnCheckBox2));
		weekLayout2.setOnClickListener(new StartWeekSecondListener(this, weekOnCheckBox2, weekOnCheckBox));
	}
}
