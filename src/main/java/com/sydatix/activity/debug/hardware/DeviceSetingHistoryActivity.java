/*
 * Pages through the register snapshots stored for one Bluetooth device, showing each as a list of
 * register values with a position label such as "1/5". The device key comes from BleSettings, the
 * DAO supplies the count and the record at each index, and toRecords turns a stored info array
 * into RegValue rows for DeviceSettingAdapter. The right title button clears the table but keeps
 * the latest snapshot. count must be read in onCreate before bindViews, because bindViews prints
 * it in the label.
 */
package com.sydatix.activity.debug.hardware;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.datamanager.entity.RegDataEntity;
import com.sydatix.datamanager.sql.Dao.RegDataEntityDao;
import com.sydatix.util.SeHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceSetingHistoryActivity extends BeaconActivity {
    private List<RegValue> records; // 准备往列表里面填的数据
    private DeviceSettingAdapter adapter;
    private String deviceKey;

    private RegDataEntityDao dao;
    /**
     * Zero-based position passed to the DAO; the label shows index + 1.
     */
    private int index; // 记录数据库第一条开始
    /**
     * Number of stored records for deviceKey; it bounds how far last_step can move.
     */
    private int count;
    private TextView indexView;
    private RegDataEntity current;
    /**
     * A single Toast is reused, so each new message replaces the text already on screen.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);

        deviceKey = BleSettings.getInstance().getContentType("K3");

        dao = RegDataEntityDao.getInstance();
        count = dao.countByDeviceMac(deviceKey); // 记录设备存的总条数

        bindViews();
    }

    public void bindViews() {
        setTitle("历史数据");
        setRightButtonText("清除数据库");
        showRightButton();

        ListView deviceList = (ListView) findViewById(R.id.device_list);

        View save = findViewById(R.id.next_step);
        save.setOnClickListener(this);
        View clearHis = findViewById(R.id.last_step);
        clearHis.setOnClickListener(this);

        findViewById(R.id.save).setVisibility(View.GONE);
        findViewById(R.id.history_ll).setVisibility(View.VISIBLE);
        indexView = (TextView) findViewById(R.id.tv_num);
        records = new ArrayList<RegValue>();
        adapter = new DeviceSettingAdapter(records, this);
        deviceList.setAdapter(adapter);
        loadEntry(index);
        // With index 0 and five stored records, the label reads "1/5".
        indexView.setText((index + 1) + "/" + count);
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();

        // Fetched before clearAll, because clearing the table removes it.
        RegDataEntity retainEntry = dao.findLatestByDeviceMac(deviceKey); // 留下最新的一条数据

        if (dao.clearAll()) { // 清除数据库
            // Re-inserts the retained entry, if any, so count should drop to 1 (or 0) and the
            // view resets to entry 1.
            if (retainEntry != null) {
                dao.save(retainEntry);
            }
                count = dao.countByDeviceMac(deviceKey); // 记录设备存的总条数
            index = 0;
            records = retainEntry != null ? toRecords(retainEntry) : new ArrayList<RegValue>();
            adapter.replaceItems(records);
            indexView.setText((index + 1) + "/" + count);
            showToast2("已清除");
        } else {
            showToast2("清除失败");
        }
    }

    /**
     * The buttons move index in opposite directions: last_step increments it up to count - 1 and
     * next_step decrements it down to 0. With count 3 at index 1, last_step shows "3/3" and
     * next_step shows "1/3".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 上一条
            case R.id.last_step:
                if (index >= count-1) {
                    showToast2("没有上一条了！！");
                } else {
                    loadEntry(++index);
                    indexView.setText((index + 1) + "/" + count);
                }
                break;
            // 下一条
            case R.id.next_step:
                if (index ==0) {
                    showToast2("没有下一条了！！");
                } else {
                    loadEntry(--index);
                    indexView.setText((index + 1) + "/" + count);
                }
                break;

            default:
                break;
        }
    }

    private void showToast2(String msg) {
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    // 赋值列表
    private void loadEntry(int dv) {
        Log.d("rd96","刷新列表  dv::"+dv+" maxNum:::"+count);
        // dv goes straight to the DAO as the position; a null result leaves the list showing the
        // previous records.
        current = dao.findByDeviceMacAndIndex(deviceKey, dv); // 取数据库中第[num]条数据

        if (current == null) {
            showToast2("查询失败！");
        } else {
            records = toRecords(current);
            adapter.replaceItems(records);
            showToast2("已刷新！");
        }

    }

    /**
     * Reads the info array as consecutive pairs, and pair i becomes a RegValue named
     * SeHelper.ITEM_NAMES[i]. A length-6 array gives three rows from elements 0–1, 2–3 and 4–5,
     * and an odd trailing element is ignored. ITEM_NAMES needs at least length / 2 entries.
     */
    private List<RegValue> toRecords(RegDataEntity entry) {
        // 赋值这条数据
        List<RegValue> regList = new ArrayList<>();
        int[] infoArray = entry.getInfoArray();
        
        if (infoArray != null && infoArray.length >0) {
            for (int i = 0; i < infoArray.length / 2; i++) {
                RegValue r = new RegValue(infoArray[i * 2], infoArray[i * 2 + 1], SeHelper.ITEM_NAMES[i]);
                regList.add(r);
            }
        }
        
        return regList;
    }
}
