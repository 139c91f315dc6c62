/*
 * Drives a signal-strength display built from the child views of ll_layout. onCreate collects
 * those views and starts a background SignalCycleRunnable, and a SignalHandler is created
 * alongside it. setSignalLevel colours the bars, and onDestroy clears running.
 */
package com.sydatix.activity.account.accountk3;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找 Kuda
 */
public class AccountK3FindActivity extends LegacyActivity {
	List<View> views = new ArrayList<View>();
	boolean running = true;
	int level = -1;
	boolean searching = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_kuka);
		setTitle("查找 Kuda");
		LinearLayout ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		// Children are added last to first, so views.get(0) is the last child in the layout.
		for (int i = ll_layout.getChildCount() - 1; i >= 0; i--) {
			views.add(ll_layout.getChildAt(i));
		}
		new Thread(new SignalCycleRunnable(this)).start();
	}

	Handler handler6 = new SignalHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		running = false;
	}

	/**
	 * With five bars and level 2, bars 0 to 2 turn green and 3 to 4 gray; a level of -1 leaves
	 * every bar gray.
	 */
	final void setSignalLevel(int level) {
		for (int i = 0; i < views.size(); i++) {
			if (i <= level) {
				views.get(i).setBackgroundResource(R.drawable.bg_signal_green);
			} else {
				views.get(i).setBackgroundResource(R.drawable.bg_signal_gray);
			}
		}
	}

}
