/*
 * Shows the latest register snapshot stored for the Bluetooth device and lets the user edit single
 * values. Item clicks and the save button are handled by separate listener classes. An edited
 * value comes back through onActivityResult with request code 11 and result code 3 and replaces
 * the row at selectedIndex. An event with what 328 and arg1 3 reloads the snapshot from the
 * database, and the right title button opens the history screen.
 */
package com.sydatix.activity.debug.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.datamanager.entity.RegDataEntity;
import com.sydatix.datamanager.sql.Dao.RegDataEntityDao;
import com.sydatix.util.SeHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingActivity extends BeaconActivity {
    /**
     * The list the adapter displays; loadSettings swaps in a new list rather than filling this
     * one.
     */
    List<RegValue> records ; //准备往列表里面填的数据
    RegDataEntity entity;
    private DeviceSettingAdapter adapter;
    RegDataEntityDao dao;
    private String deviceKey;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        deviceKey = BleSettings.getInstance().getContentType("K3");
        dao = RegDataEntityDao.getInstance();
        bindViews();
    }

    public void bindViews() {
        setTitle("设备设置");
        setRightButtonText("历史记录");
        showRightButton();
        ListView deviceList = (ListView) findViewById(R.id.device_list);
        TextView save = (TextView) findViewById(R.id.save);
        records = new ArrayList<RegValue>();
        adapter = new DeviceSettingAdapter(records,this);
        deviceList.setAdapter(adapter);
        loadSettings();
        save.setOnClickListener(new SaveClickListener(this));
        deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        startActivity(new Intent(this, DeviceSetingHistoryActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result pair carries an edited RegValue under the "regValueChange"
        // extra.
        if (requestCode == 11 && resultCode ==3){
            RegValue  regValucChange = (RegValue) data.getExtras().get("regValueChange");
            // selectedIndex must already hold the clicked row's position when the result arrives,
            // or the wrong row is replaced.
            records .set( selectedIndex , regValucChange ) ;
            adapter.replaceItems(records); //刷新视图
        }
    }

    /**
     * Position of the row being edited, read by onActivityResult.
     */
    int selectedIndex ;//选择了哪一个数据
    private void loadSettings() {
        entity = dao.findLatestByDeviceMac(deviceKey);
        // With no snapshot the adapter keeps the empty list from bindViews; with an empty info
        // array records keeps its previous contents.
        if (entity!=null) {
            int[] infoArray = entity.getInfoArray();
            
            if (infoArray != null && infoArray.length >0) {
                List<RegValue> regList = new ArrayList<RegValue>();
                // Each pair of array elements becomes one row named from SeHelper.ITEM_NAMES, so a
                // length-8 array yields four rows.
                for (int i = 0; i < infoArray.length / 2; i++) {
                    RegValue r = new RegValue(infoArray[i * 2], infoArray[i * 2 + 1], SeHelper.ITEM_NAMES[i]);
                    regList.add(r);
                }
                records =regList  ;
            }
            adapter.replaceItems(records); //刷新视图
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        // Reloads from the database once the device replies to a setting write, so the list shows
        // the values the device reports.
        if (event.what == 328 && event.arg1 == 3 ) {
            Log.d("rd96","设置后回复了数据！！");
            loadSettings();
        }
    }
}
