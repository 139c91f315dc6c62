/*
 * Opens the single-register editor for a tapped row: the row index goes into the activity's
 * selectedIndex, that row's record becomes the "curRegValue" extra that RegValueResetActivity
 * reads in onCreate, and the editor starts for a result with request code 11.
 */
package com.sydatix.activity.debug.hardware;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final DeviceSettingActivity activity;

    DeviceItemClickListener(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedIndex = position;
        Intent intent = new Intent(activity, RegValueResetActivity.class);
        intent.putExtra("curRegValue", (Serializable) activity.records.get(position));
        activity.startActivityForResult(intent, 11);

    }
}
