/*
 * Pairing screen for the sport device flow. On creation it posts BluetoothCheckTask to start the
 * BLE service, binds the views and starts a one-second Timer whose SportBlinkTask drives
 * SportPairHandler to blink the hand image. Tapping start opens ChooseSportDEVActivity with
 * request code 1; a result code of 2 carries the chosen address, switches the text to the confirm
 * step and sends a pair request. When the pair-finished message arrives, the address is saved, the
 * stored setting is sent to DeviceRegistry as SPORT, result 1 is set and the screen closes.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ce.com.cenewbluesdk.device.DeviceManager;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;

import java.util.Timer;

/**
 * 跑步配对页面
 */
public class SportStartPairActivity extends BeaconActivity {

    private TextView startMatchText;
    private ImageView sportImage;
    private TextView titleText;
    private TextView statusText;
    private TextView hintText;
    /**
     * Filled from the chosen device's result and saved once pairing finishes.
     */
    private String pairedAddress="";
    /**
     * This is package-visible because SportPairHandler toggles it.
     */
    ImageView handImage;
    private ImageView circleImage;
    /**
     * Cancelled in onDestroy so the blink task stops with the screen.
     */
    private Timer blinkTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_start_matchk3);
        blinkTimer = new Timer();
        new Handler().postDelayed(new BluetoothCheckTask(this), 10);
        bindViews();
        titleText.setText(R.string.open_your_starWrist_sport);
        statusText.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
        circleImage.setVisibility(View.VISIBLE);
        handImage.setVisibility(View.VISIBLE);
        scheduleBlink();

    }

    private void bindViews() {
        setTitleBarColor(getResources().getColor(R.color.gray_38));
        findViewById(R.id.rl_sport).setVisibility(View.VISIBLE);

        startMatchText = (TextView) findViewById(R.id.tv_startmatch_k1);
        handImage = (ImageView) findViewById(R.id.iv_hand_s);
        circleImage = (ImageView) findViewById(R.id.iv_circle_s);
        sportImage= (ImageView) findViewById(R.id.iv_sport);
        titleText = (TextView) findViewById(R.id.tv_notify1);
        statusText = (TextView) findViewById(R.id.tv_notify2);
        hintText = (TextView) findViewById(R.id.tv_notify3);
        startMatchText.setText(R.string.start_pair);

        startMatchText.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        blinkTimer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("liu", "resultCode="+resultCode);
        // Only request 1 with result code 2 counts, and data is read for its blueAddress extra.
        if (requestCode == 1 && resultCode == 2) {
             pairedAddress = data.getStringExtra("blueAddress");
            titleText.setText(R.string.confirm_the_connection);
            hintText.setText(R.string.hole_down_to_confirm);
            startMatchText.setVisibility(View.GONE);
            sportImage.setImageResource(R.drawable.starwrist_sport_3);
                DeviceManager.getInstance().getProxy().getCommands().sendPairRequest();
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // String.hashCode is fixed by the Java specification, so this matches any sender that uses
        // the same string's hash as the message code.
        if (msg.what == "RCVD_dealPairFinish_k7".hashCode()){
            Log.e("k7","蓝牙配对成功11");
            setResult(1);
            DeviceManager.getInstance().getProxy().saveSetting(pairedAddress);
            // The setting is reloaded from the proxy after saving, so the registry receives the
            // stored value.
            DeviceRegistry.getInstance().sendCommand(DeviceManager.getInstance().getProxy().loadSetting(), "SPORT");
            finish();
        }
    }

    @Override
    public void onSingleClick(View v) {
        super.onSingleClick(v);
        switch (v.getId()) {
            case R.id.tv_startmatch_k1:
                Intent intent = new Intent(this, ChooseSportDEVActivity.class);
                startActivityForResult(intent, 1);

                break;

            default:
                break;
        }

    }

    /**
     * Created while the activity is being constructed, so it binds to the main thread's Looper
     * before any timer task can post to it.
     */
    Handler blinkHandler = new SportPairHandler(this);

    private void scheduleBlink() {
        // The first tick comes after 1000 ms and then every 1000 ms, all on the Timer's own
        // thread.
        blinkTimer.schedule(new SportBlinkTask(this), 1000, 1000);
    }
}
