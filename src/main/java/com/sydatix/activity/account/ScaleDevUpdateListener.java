/*
 * Click handler for the scale firmware entry. It opens UpdateDeviceActivity only when the "SCALE"
 * session's DeviceInfo2 reports that an upgrade is needed and the user data holds update info of
 * kind 5. Every other case shows the latest-version toast instead. The update info travels as the
 * "code.bin" extra and "SCALE" as "devKind".
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.view.View;

import com.cymetro.bluetoothmanager.entity.DeviceInfo2;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.entity.NetUpdateInfo;
import com.sydatix.util.ToastUtil;

class ScaleDevUpdateListener implements View.OnClickListener {
    final AccountScaleDevSettingActivity activity;

    ScaleDevUpdateListener(AccountScaleDevSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DeviceRegistry.DeviceSession session = DeviceRegistry
                .getInstance().getSession("SCALE");
        DeviceInfo2 info = session.getAttribute(DeviceInfo2.class);
        if (info != null && info.isUpgradeNeeded()) {
            Intent intent = new Intent(activity,
                    UpdateDeviceActivity.class);
            NetUpdateInfo newDataInfo = App
                    .getInstance2().getUserData()
                    .getInfo(5);
            // A missing kind-5 update info is handled like no upgrade: the same toast appears and
            // no screen is launched.
            if (newDataInfo == null) {
                ToastUtil
                        .showToast(activity, R.string.latest_version);
            } else {
                intent.putExtra("code.bin", newDataInfo);
                intent.putExtra("devKind", "SCALE");
                activity.startActivity(intent);
            }
        } else {
            ToastUtil.showToast(activity, R.string.latest_version);
        }
    }
}
