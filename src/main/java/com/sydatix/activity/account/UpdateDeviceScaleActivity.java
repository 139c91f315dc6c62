/*
 * Shows a device update screen titled device_update. Its only behavior is the click on the update
 * row, handled by ToggleLayoutListener, which receives the progress-bar layout and that row. The
 * two size text views are looked up but not passed to anything.
 */
package com.sydatix.activity.account;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;

public class UpdateDeviceScaleActivity extends LegacyActivity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device2_update);
        bindViews();
    }

    private void bindViews() {
    	setTitle(R.string.device_update);
    	RelativeLayout updateBar = (RelativeLayout) findViewById(R.id.rl_update_bar);
    	LinearLayout deviceUpdateLayout = (LinearLayout) findViewById(R.id.tv_device_update);
    	TextView totalSizeView = (TextView) findViewById(R.id.tv_total_size);
    	TextView currentSizeView = (TextView) findViewById(R.id.tv_current_size);
    	deviceUpdateLayout.setOnClickListener(new ToggleLayoutListener(this,updateBar,deviceUpdateLayout));
    }
}
