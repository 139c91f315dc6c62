/*
 * Applies firmware-update events to UpdateDeviceActivity on the handler's looper thread by
 * switching on msg.what. Progress messages carry a string of two dash-separated integers, total
 * then current frame, which drive the progress bar and a percentage label. The success message
 * shows a toast, disconnects through otaParams, hides the update bar and clears otaFinished. Other
 * codes finish the activity, toast a timeout or a message's text, or show or dismiss
 * progressDialog4; unknown codes are ignored.
 */
package com.sydatix.activity.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;

class UpdateDeviceHandler extends Handler {
    final UpdateDeviceActivity activity;

    UpdateDeviceHandler(UpdateDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                activity.finish();
                break;
            case 10001:
                String result = (String) msg.obj;
                // Worked example: "200-50" gives framecnt 200 and framep 50, a ratio of 0.25, the
                // bar at a quarter of its max and the label "25/100". A string without a dash or
                // with non-numeric parts throws.
                int framecnt = Integer.parseInt(result.split("-")[0]);
                int framep = Integer.parseInt(result.split("-")[1]);
                Log.d("ming", "reuslt = " + result + " framecnt = " + framecnt + " framep =" + framep);
                // The end of an image resets the bar (the icon image follows the firmware). A
                // total of 0 also lands here, so no division by zero.
                if (framep >= framecnt) {
                    activity.progressBar.setProgress(0);
                } else {
                    double cnt = (double) framep / framecnt;
                    activity.progressBar.setProgress((int) (cnt * activity.progressBar.getMax()));
                    String size = (int) (cnt * 100) + "/100";
                    activity.totalSizeView.setText(size);
                }
                break;
            case 10002:
                Toast.makeText(activity, activity.getString(R.string.update_success), Toast.LENGTH_LONG).show();
                // completion drops the link of the device that was updated
                activity.otaParams.disconnect();
                activity.updateBarLayout.setVisibility(View.GONE);
                activity.otaFinished = false;
                break;
            case 112112:
                Toast.makeText(activity, "Time out!", Toast.LENGTH_LONG).show();
                activity.finish();
                break;
            case 1:
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                break;
            case 102:
                activity.progressDialog4.show();
                break;
            case 103:
                activity.progressDialog4.dismiss();
                break;

        }
    }
}
