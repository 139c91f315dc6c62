/*
 * Screen for choosing one of three radio options as a message serial number and sending that
 * number to the connected BLE device. On creation, the stored number checks the matching button.
 * The right toolbar button sends the current number, or shows a toast when the device is
 * disconnected. The number is saved back to settings only when a success event arrives, and the
 * screen then closes; a failure event only shows a toast.
 */
package com.sydatix.activity.debug;

import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Send_MessageSerialNumberStruct;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.util.SettingsStore;

public class MessageControlActivity extends BeaconActivity{
    private RadioGroup radioGroup;
    /**
     * Serial number that is sent and, on success, saved; it starts as the stored value.
     */
    int defaultNum ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_control);
        setTitle(R.string.message_control_title);
        radioGroup = ((RadioGroup)findViewById(R.id.my_radioGroup));
        defaultNum = SettingsStore.getInstance().getSmsSerialNumber();
        // Values 0, 1 and 2 map to the three buttons; any other stored value leaves no button
        // checked.
        switch (defaultNum){
            case 0:
                ((RadioButton) findViewById(R.id.rdbtn_is_meeting)).setChecked(true);
                break;
            case 1:
                ((RadioButton) findViewById(R.id.rdbtn_can_not_talk)).setChecked(true);
                break;
            case 2:
                ((RadioButton) findViewById(R.id.rdbtn_wait_moment)).setChecked(true);
                break;
        }
        radioGroup.setOnCheckedChangeListener(new ModeCheckListener(this));
        findViewById(R.id.btn_set_default_sms).setOnClickListener(new ControlClickListener(this));

        showRightImageButton();
        setRightImageIcon(R.drawable.units_icon_ok);
    }

    @Override
    protected void onRightImageClick() {
        bindViews();
    }

    public void bindViews() {
        if (!BleCommands.isConnected()){
            Toast.makeText(this,getString(R.string.bluth_disconnected),Toast.LENGTH_SHORT).show();
        } else {
            // Sends defaultNum as it is at click time; settings are not written until a reply
            // event arrives.
            BleCommands.getSender().sendStruct(new Send_MessageSerialNumberStruct(defaultNum));
            Log.d("rd96", "defaultNum::" + defaultNum);
        }
    }
    @Override
    public void onEventMainThread(EventMessage message) {
        // Code 323 is handled as success and 324 as failure; any other event code is ignored here.
        if (message.what == 323){
            Toast.makeText(this,getString(R.string.sms_setting_success),Toast.LENGTH_SHORT).show();
            SettingsStore.getInstance().setSmsSerialNumber(defaultNum);
            finish();
        }else if (message.what == 324){
            Toast.makeText(this,getString(R.string.sms_setting_fail),Toast.LENGTH_SHORT).show();
        }
    }
}
