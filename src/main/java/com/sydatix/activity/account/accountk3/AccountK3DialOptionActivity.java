/*
 * Lets the user tick any number of watch faces on a grid and sends the ticked set to a connected
 * watch. onCreate reads the current user's stored K3 setting, and loadFaces turns its watch-face
 * array into one FaceItem per entry. bindViews then hands that shared faceItems list to the grid
 * adapter. The OK button rebuilds the array from the items and sends it. The stored setting is
 * saved only when event 83 reports "1".
 */
package com.sydatix.activity.account.accountk3;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.Toast;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.entity.K3SettingEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 当前表盘(可多选)
 */
public class AccountK3DialOptionActivity extends LegacyActivity {

    private GridView faceGrid;
	DialOptionAdapter faceAdapter;
	private ArrayList<FaceItem> faceItems = new ArrayList<>();
	/**
	 * Kept in step with faceNames and with the flags loadFaces reads: flag i gets faceImages[i]
	 * and faceNames[i].
	 */
	private int[] faceImages={
		  R.drawable.elite_face001,
			R.drawable.elite_face002,
			R.drawable.elite_face003,
			R.drawable.elite_face004,
			R.drawable.elite_face005,
			R.drawable.elite_face006,
			R.drawable.elite_face007,
			R.drawable.elite_face008,
			R.drawable.elite_face010,
			R.drawable.elite_face011};

	private int[] faceNames={
			R.string.style_weather,
			R.string.style_weather,
			R.string.style_clock,
			R.string.style_data,
			R.string.style_weather,
			R.string.style_clock,
			R.string.style_exercise,
			R.string.style_reminder,
			R.string.style_number,
			R.string.style_exercise
	};

	private K3SettingEntity setting; /* 表盘设置 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_k3_style);
		// Must be loaded before loadFaces, which reads its watch-face array.
		setting = K3SettingController.getInstance().getK3Setting(App.currentUserId());
        setTitle(R.string.kuda_face);
		// Items are filled before bindViews, so the adapter starts with the full list.
		loadFaces();
		bindViews();
	}

	private void bindViews() {
        faceGrid = (GridView) findViewById(R.id.lv_k3_style);
		faceAdapter = new DialOptionAdapter(this, faceItems);
        faceGrid.setAdapter(faceAdapter);
		showRightButton();
		setRightButtonImage(R.drawable.units_icon_ok);
	}

	/**
	 * 发送选择的表盘至手表
	 */
	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// A fixed 1 goes first, followed by one 0/1 flag per face; with three faces where the
		// first and third are ticked, the result is [1,1,0,1].
		JSONArray array = new JSONArray();
		array.put(1);
		int check = 0;
		for (int i = 0; i < faceItems.size(); i++) {
			array.put(faceItems.get(i).isChecked() ? 1 : 0);
			if (faceItems.get(i).isChecked()) {
				check++;
			}
		}
		// Fetched again before the new array is written into it; this object is the one event 83
		// saves.
		setting = K3SettingController.getInstance().getK3Setting(App.currentUserId());
		setting.setWatchFaceSetting(array.toString());
		// When disconnected only a toast is shown and nothing is sent.
		if (BleCommands.isConnected()) {
			BluetoothDataSender.sendWatchFaceK3(setting);
		} else {
			Toast.makeText(this, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();
		}
	}

	private void loadFaces() {
		JSONArray array = K3SettingEntity.dropFirstElement(setting.getWatchFaceSetting());
		for (int i = 0; i < array.length(); i++) {
			boolean check = false;
			try {
				// Only an entry equal to 1 ticks its face; an entry that fails to read leaves the
				// face unticked.
				check = array.getInt(i) == 1;
			} catch (JSONException e) {
				e.printStackTrace();
			}
            FaceItem faceItem = new FaceItem(faceImages[i], getString(faceNames[i]),"--", check);
			faceItems.add(faceItem);
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onEventMainThread(EventMessage msg) {
		// Event 83 carries the watch's reply. "1" saves the setting built in onRightButtonClick
		// and closes the screen, and any other reply keeps the screen open for another try.
		if (msg.what == 83) {
			if (msg.obj.toString().equals("1")) {
				Toast.makeText(this, R.string.setting_watch_face_success, Toast.LENGTH_SHORT).show();
				K3SettingController.getInstance().saveK3Setting(setting);
				finish();
			} else {
				Toast.makeText(this, R.string.setting_watch_face_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
