/*
 * Test screen for connecting to and disconnecting from the BLE device whose address is stored
 * under K3, with an optional loop that toggles the connection after delays the user enters. The
 * connect and disconnect buttons act once and stop the loop, while the toggle button starts it. On
 * each state-change event the status text is refreshed and, while looping, the check task is
 * posted with the delay that matches the new state.
 */
package com.sydatix.activity.debug;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.sydatix.R;

@com.github.bralaro.explorer.f.a_2(a = "测试蓝牙连接断开", b = "测试Activity")
public class TestBlueActivity extends Activity implements View.OnClickListener {

    private EditText connectTimeInput, disconnectTimeInput;
    private TextView statusView;
    private Handler handler = new Handler();
    /**
     * True only after the toggle button is pressed; the other two buttons set it to false, which
     * stops further posts of the check task.
     */
    private boolean reconnecting = false;
    private String deviceAddress;
    /**
     * Posted after the delays read from the inputs; onDestroy removes any pending run.
     */
    private Runnable reconnectTask = new ConnectionCheckTask(this);
    BleConnection bluetoothManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_blue);
        bluetoothManager = BleManager3.getInstance().getProxy();
        deviceAddress = BleSettings.getInstance().getContentType("K3");
        bindViews();
        // Registered here and unregistered in onDestroy, so events reach onEventMainThread only
        // while the screen exists.
        EventPoster.register(this);
        updateStatus();

    }

    private void bindViews() {
        connectTimeInput = (EditText) findViewById(R.id.connect_time);
        disconnectTimeInput = (EditText) findViewById(R.id.dis_connect_time);
        statusView = (TextView) findViewById(R.id.connect_tv);
        findViewById(R.id.connect).setOnClickListener(this);
        findViewById(R.id.dis_connect).setOnClickListener(this);
        findViewById(R.id.dis_or_connect).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect:
                reconnecting = false;
                if (bluetoothManager.isConnected()) {
                    Toast.makeText(this, "蓝牙已经连接", Toast.LENGTH_SHORT).show();
                } else {
                    connectDevice();
                }
                break;
            case R.id.dis_connect:
                reconnecting = false;
                if (!bluetoothManager.isDisconnected()) {
                    bluetoothManager.disconnect();
                }
                break;
            case R.id.dis_or_connect:
                reconnecting = true;
                if (bluetoothManager.isConnected()) {
                    bluetoothManager.disconnect();
                } else {
                    connectDevice();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty address shows a toast instead of connecting.
     */
    final void connectDevice(){
        if (!TextUtils.isEmpty(deviceAddress)) {
            bluetoothManager.connect(deviceAddress);
        } else {
            Toast.makeText(this, "蓝牙地址为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Event 306 refreshes the status. In loop mode, any pending check is removed before a new one
     * is posted, so at most one is waiting.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        if (eventMessage.what == 306) {
            updateStatus();
            if (reconnecting) {
                if (bluetoothManager.isDisconnected()) {
                    handler.removeCallbacks(reconnectTask);
                    // The delay is the entered seconds times 1000 (for example, 5 gives 5000 ms),
                    // or 0 when the input is empty; a non-numeric entry makes parseInt throw.
                    int reconnectDelay = !TextUtils.isEmpty(connectTimeInput.getText().toString()) ?
                            Integer.parseInt(connectTimeInput.getText().toString()) * 1000 : 0;
                    handler.postDelayed(reconnectTask, reconnectDelay);
                } else if(bluetoothManager.isConnected()){
                    handler.removeCallbacks(reconnectTask);
                    int reconnectDelay = !TextUtils.isEmpty(disconnectTimeInput.getText().toString()) ?
                            Integer.parseInt(disconnectTimeInput.getText().toString()) * 1000 : 0;
                    handler.postDelayed(reconnectTask, reconnectDelay);
                }
            }
        }
    }


    /**
     * Connected is checked first, then connecting; any other state is shown as disconnected.
     */
    private void updateStatus() {
        if (bluetoothManager.isConnected()) {
            statusView.setText("蓝牙已经连接");
        } else if(bluetoothManager.isConnecting()){
            statusView.setText("蓝牙连接中。。。");
        }else {
            statusView.setText("蓝牙已经断开");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventPoster.unregister(this);
        handler.removeCallbacks(reconnectTask);
    }
}
