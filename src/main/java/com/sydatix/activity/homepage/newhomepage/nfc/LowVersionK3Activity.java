/*
 * Starts CplcReadTask as soon as the screen opens and waits for an "updateCplc" event to report
 * how saving the card data went. The event closes the loading dialog if it is showing and shows a
 * status line that stays hidden until then. The task is cancelled when the activity is destroyed.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BeaconActivity;
import com.cymetro.common.util.ResourceUtil;
import com.sydatix.R;

public class LowVersionK3Activity extends BeaconActivity {
    /**
     * Dismissed when the updateCplc event arrives, only if it is non-null and showing.
     */
    LoadingDialog loadingDialog7;
    private TextView statusView;
    private AsyncTask readTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_version_k3);
        setTitle(R.string.nfc_laser_card);
        statusView = (TextView) findViewById(R.id.tv_state);
        // INVISIBLE rather than GONE, so the layout keeps its space before the result text
        // appears.
        statusView.setVisibility(View.INVISIBLE);
        readTask = new CplcReadTask(this).execute();

    }

    @Override
    public void onEventMainThread(EventMessage event) {
        if (event.what == "updateCplc".hashCode()) {
            if (loadingDialog7 != null && loadingDialog7.isShowing()) {
                loadingDialog7.dismiss();
            }
            statusView.setVisibility(View.VISIBLE);
            int code = event.arg1;
            Log.d("rd96","code:::"+code);
            // An arg1 of 0 means the data was saved; any other value shows the network failure
            // text.
            if (code == 0) {
                Log.d("rd96","cplc保存成功");
                statusView.setText(getString(R.string.data_is_reading));
            } else {
                Log.d("rd96","cplc保存失败！！！");
                statusView.setText("保存到服务器失败，请检查网络是否连接！！！");
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the read task so it does not run on after the screen is gone.
        ResourceUtil.cancelTasks(readTask);
    }
}
