/*
 * Handles the save button: it stamps the activity's entity with the current time, packs every
 * record into its data bytes, and asks for confirmation, with SaveConfirmListener doing the save.
 * The entity is updated even if the user cancels.
 */
package com.sydatix.activity.debug.hardware;

import android.util.Log;
import android.view.View;

import com.cymetro.common.util.DateUtils;
import com.sydatix.util.ConfirmDialog;

import java.util.Arrays;

class SaveClickListener implements View.OnClickListener {
    final DeviceSettingActivity activity;

    SaveClickListener(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.entity.setDate(DateUtils.currentMillis());
        //保存数据
        byte[] b = new byte[activity.records.size() * 2];
        for (int i = 0; i < activity.records.size(); i++) {
            b[i * 2] = (byte) activity.records.get(i).getRegister();
            b[i * 2 + 1] = (byte) activity.records.get(i).getValue();
        }
        Log.d("rd96", "组成的字节数组：：：" + Arrays.toString(b));
        activity.entity.setData(b);
        ConfirmDialog.show(activity, "提示", "是否保存", new SaveConfirmListener(this), new String[]{"确定", "取消"}).show();
    }
}
