/*
 * Runs a firmware update on the K7 watch and shows its progress. onCreate reads the stored update
 * info (key 7) and the device info of the SPORT session, then fills the version and change-list
 * views. It then calls startOta with the new version, the device's current version and the
 * download URL. Each progress message updates a moving average of the gap between packets, then
 * refreshes the bar, the byte counts and the remaining minutes. When the position reaches the
 * size, it clears the stored update info and closes.
 */
package com.sydatix.activity.account.accountk7;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Dev_Info_Struct_K3;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.adapter.UpdateDetailAdapter;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.entity.NetUpdateInfo;

import ce.com.cenewbluesdk.device.DeviceManager;
import ce.com.cenewbluesdk.entity.k7.OtaProgress;

public class ShowK7OTAUadateActivity extends LegacyActivity {
    private ProgressBar progressBar;
    private ListView appList;
    private TextView sizeText;
    private TextView remainingTimeText;
    private TextView netVersionText;
    private TextView myVersionText;
    /**
     * Both this and deviceInfo must be non-null when bindViews runs, since it reads their
     * versions.
     */
    NetUpdateInfo firmwareInfo;
    Dev_Info_Struct_K3 deviceInfo;
    /**
     * Time of the last progress message; it stays 0 until the first one arrives.
     */
    private long lastUpdateTime;
    /**
     * Starting estimate, in milliseconds, of the gap between progress packets; onMessage refines
     * it.
     */
    private long averageInterval = 600L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota);
        firmwareInfo = App.getInstance2().getUserData().getInfo(7);
        deviceInfo = DeviceRegistry.getInstance().getSession("SPORT").getAttribute(Dev_Info_Struct_K3.class);
        bindViews();
        // Started after bindViews, so the views exist before progress messages refer to them.
        DeviceManager.getInstance().getProxy().startOta(firmwareInfo.getVersion(), deviceInfo.getSoftwareVer(), firmwareInfo.getUrl());
    }

    private void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.bi_bar);
        remainingTimeText = (TextView) findViewById(R.id.last_time_and_bi);
        sizeText = (TextView) findViewById(R.id.byte_tv);
        myVersionText = (TextView) findViewById(R.id.tv_my_version);
        netVersionText = (TextView) findViewById(R.id.tv_net_version);
        appList = (ListView) findViewById(R.id.lv_detail_app);
        netVersionText.setText("V" + firmwareInfo.getVersion());
        myVersionText.setText("V" + deviceInfo.getSoftwareVer());

        UpdateDetailAdapter updateDetailAdapter = new UpdateDetailAdapter(this, firmwareInfo.getVersionDescribe());
        appList.setAdapter(updateDetailAdapter);
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        // Event 306 is matched but does nothing.
        if (306 == eventMessage.what) {

        }
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == "k7_ota_progress".hashCode()) {
            Log.e("rd95", "receiveData: ota \u5347\u7ea7\u8fdb\u5ea6\u6765\u4e86 message =" + msg);
            // The first progress message only records its time; averaging starts with the second.
            if (lastUpdateTime != 0L) {
                long now = DateUtils.currentMillis();
                long interval = now - lastUpdateTime;
                // running average of the interval between progress packets
                if (interval < 3000L) {
                    averageInterval = (interval + averageInterval * 49L) / 50L;
                }
                lastUpdateTime = now;
            } else {
                lastUpdateTime = DateUtils.currentMillis();
            }
            updateProgress(msg);
        } else if (msg.what == 6 && msg.arg1 != 1) {
            Toast.makeText(this, "\u84dd\u7259\u65ad\u5f00\uff01", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateProgress(Message msg) {
        OtaProgress progress = (OtaProgress) msg.getData().getSerializable("data");
        // A size of 0 leaves the screen unchanged, which also avoids dividing by zero.
        if (progress.getSize() != 0) {
            float p = ((float) progress.getPos()) / progress.getSize() * 1.0f;
            Log.e("rd95", "updateUi: \u5347\u7ea7\u8fdb\u5ea6  p =" + p + "int = " + (int) (p * 10) + ";pos =" + progress.getPos() + ";size=" + progress.getSize());
            // The bar is driven in a 0 to 1000 range: a p of 0.5 gives 500.
            progressBar.setProgress((int) (p * 1000));
            sizeText.setText(progress.getPos() / 1024 + "k" + "/" + progress.getSize() / 1024 + "k");
            // remaining packets of 240 bytes times the average packet interval, in minutes
            long remainTime = (progress.getSize() - progress.getPos()) / 240 * averageInterval / 60000L;
            remainingTimeText.setText(this.getResources().getString(R.string.you_also_need_to) + remainTime + this.getResources().getString(R.string.minutes) + "   "
                    + NumberFormatUtil.format(p * 100) + "%");
            // Completion needs pos to equal size exactly; a position past the size never triggers
            // it.
            if (progress.getSize() == progress.getPos()) {
                Toast.makeText(this, "\u5347\u7ea7\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
                // Clearing key 7 removes the update info that onCreate read.
                App.getInstance2().getUserData().putInfo(7, null);
                finish();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
