/*
 * Updates the firmware update screen from the DataRecord carried in each message, reading its
 * generic fields in a fixed way: dataTime is the progress, dataStatus and dataType are byte
 * counts, and dataNote and dataName are the two version strings.
 */
package com.sydatix.activity.account.accountk3;

import android.os.Handler;
import android.os.Message;

import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.R;
import com.sydatix.datamanager.entity.DataRecord;

class OtaProgressHandler extends Handler {
    final ShowOTAUadateActivity activity;

    OtaProgressHandler(ShowOTAUadateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DataRecord record = (DataRecord) msg.obj;
        activity.progressBar.setProgress((int) record.getDataTime());
        activity.byteText.setText(record.getDataStatus() / 1024 + "k/" + record.getDataType() / 1024 + "k");
        activity.myVersionText.setText("V" + record.getDataNote());
        activity.netVersionText.setText("V" + record.getDataName());
        // Remaining bytes are divided by 240, multiplied by averageInterval, and turned into
        // minutes by dividing by 1000 and then 60. For example, 48000 bytes left with
        // averageInterval 300 gives 200, then 60000, then 1 minute.
        long time = (record.getDataType() - record.getDataStatus()) / 240 * activity.averageInterval / 1000 / 60;
        // dataTime is divided by 10 for the percent text; for example, 455 becomes 45.5 before
        // formatting.
        activity.lastTimeText.setText(activity.getResources().getString(R.string.you_also_need_to) + time + activity.getResources().getString(R.string.minutes)
                + "   " + NumberFormatUtil.format(record.getDataTime() / 10.0f) + "%");
    }
}
