/*
 * OTA update screen: it shows the watch's software version from the K3 device session next to the
 * version info held in user data entry 6, lists that version's description, and broadcasts the
 * same info. It registers itself as the App data listener until onDestroy. Each DataRecord it
 * receives is wrapped in message 0 for OtaProgressHandler, and averageInterval keeps a running
 * average of the gap between records. onResume and onPause switch the sender's OTA info flag on
 * and off, and event 306 closes the screen once Bluetooth is down.
 */
package com.sydatix.activity.account.accountk3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Dev_Info_Struct_K3;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.adapter.UpdateDetailAdapter;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.entity.DataRecord;
import com.sydatix.datamanager.entity.NetUpdateInfo;

public class ShowOTAUadateActivity extends LegacyActivity implements App.DataListener {

    NetUpdateInfo versionInfo;
    Dev_Info_Struct_K3 deviceInfo;

    ProgressBar progressBar;
    TextView lastTimeText, byteText, myVersionText,
            netVersionText;
    private ListView appList;

    /**
     * Running average in milliseconds of the time between data records, starting at 600.
     */
    long averageInterval = 600;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_ota);
        App.getInstance2().setListener((App.DataListener) this);

        versionInfo = App.getInstance2().getUserData().getInfo(6);
        // bindViews dereferences both deviceInfo and versionInfo, so each must be non-null here.
        deviceInfo = DeviceRegistry.getInstance().getSession("K3").getAttribute(Dev_Info_Struct_K3.class);

        bindViews();
        // 广播网络上的 K3 版本信息
        Intent intent = new Intent("new_K3_dev_version_info_ble");
        intent.putExtra("k3_version", App.getInstance2().getUserData().getInfo(6));
        sendBroadcast(intent);
    }

    private void bindViews() {

        progressBar = (ProgressBar) findViewById(R.id.bi_bar);
        lastTimeText = (TextView) findViewById(R.id.last_time_and_bi);
        byteText = (TextView) findViewById(R.id.byte_tv);
        myVersionText = (TextView) findViewById(R.id.tv_my_version);
        netVersionText = (TextView) findViewById(R.id.tv_net_version);
        appList = (ListView) findViewById(R.id.lv_detail_app);
        netVersionText.setText("V"+versionInfo.getVersion());
        myVersionText.setText("V"+deviceInfo.getSoftwareVer());
        UpdateDetailAdapter adapter = new UpdateDetailAdapter(this,
                versionInfo.getVersionDescribe());
        appList.setAdapter(adapter);

    }

    /**
     * 0 means no record has arrived yet.
     */
    private long lastEventTime;

    @Override
    public void onEventMainThread(EventMessage event) {
        if (306 == event.what) {
            checkConnection();
        }
    }

    private void checkConnection() {
        if (!BleCommands.isConnected()){
            Toast.makeText(this, R.string.disconnect, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private Handler handler11 = new OtaProgressHandler(this);

    @Override
    public void onDataChanged(DataRecord record) {
        Message msg = new Message();
        msg.obj = record;
        msg.what = 0;
        if (lastEventTime != 0) {
            long now = DateUtils.currentMillis();
            long duration = now - lastEventTime;
            // Gaps of 3000 ms or more are left out of the average but still reset lastEventTime.
            if (duration < 3000) {
                // A moving average weighting each new gap by 1/50: with an average of 600 and a
                // gap of 1100, the result is (1100 + 29400) / 50 = 610.
                this.averageInterval = (duration + averageInterval * 49) / 50;
            }
            lastEventTime = now;
        } else {
            lastEventTime = DateUtils.currentMillis();
        }

        handler11.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BleCommands.getSender().setNeedSendOtaInfo(true);

    }

    @Override
    protected void onPause() {
        super.onPause();
        BleCommands.getSender().setNeedSendOtaInfo(false);
    }

    @Override
    protected void onDestroy() {
        App.getInstance2().setListener((App.DataListener) null);
        super.onDestroy();
    }

}
