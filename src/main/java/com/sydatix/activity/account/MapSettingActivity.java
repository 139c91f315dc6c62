/*
 * Lets the user choose between the two map types kept by MapFactory. Each option is shown only if
 * that map library's class is packaged in the app. The option matching the stored type is marked
 * activated, and a click stores the new type and redraws the marks.
 */
package com.sydatix.activity.account;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.activity.history.gps.map.MapFactory;
import com.sydatix.activity.history.gps.tool.GpsUtils;

public class MapSettingActivity extends BeaconActivity implements View.OnClickListener {
	private ViewGroup mapTypeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_map_setting);

		mapTypeLayout = (ViewGroup) findViewById(R.id.map_type_layout);

		findViewById(R.id.tv_baidu_map).setVisibility(GpsUtils.isClassPackaged("com.baidu.mapapi.map.BaiduMap") ? View.VISIBLE : View.GONE);
		findViewById(R.id.tv_google_map).setVisibility(GpsUtils.isClassPackaged("com.google.android.gms.maps.GoogleMapOptions") ? View.VISIBLE : View.GONE);
		bindViews();
	}


	private void bindViews() {
		// Stays -1 when the stored type is neither 0 nor 1, and then no option is marked.
		int resId = -1;
		// 0: Google map, 1: Baidu map
		switch (MapFactory.getMapType()) {
		case 0:
			resId = R.id.tv_google_map;
			break;
		case 1:
			resId = R.id.tv_baidu_map;
			break;
		}
		for (int i = 0, len = mapTypeLayout.getChildCount(); i < len; i++) {
			View view = mapTypeLayout.getChildAt(i);
			// Sets every child, so at most one option ends up activated and the previous mark is
			// always cleared.
			view.setActivated(view.getId() == resId);
		}
	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.tv_google_map:
			MapFactory.setMapType(0);
			bindViews();
			break;
		case R.id.tv_baidu_map:
			MapFactory.setMapType(1);
			bindViews();
			break;
		}
	}
}
