/*
 * Shows the member screen from the stored type-2 QR record of the current user: the head icon, the
 * bound phone and a QR bitmap built from the record's formatted string. If the Bluetooth link is
 * up when the views are bound, the record is also sent to the device. Tapping the personal-info
 * row opens UserInfoVIPActivity, but only when the network is reachable or a cached member reply
 * exists in SettingsStore.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.ui.BeaconActivity;
import com.cymetro.common.util.DeviceUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.QRcodeController;
import com.sydatix.datamanager.entity.QRcodeEntity;
import com.sydatix.util.ImageLoaderHelper;
import com.sydatix.util.SettingsStore;

public class MyVipActivity extends BeaconActivity{

    private QRcodeEntity qrEntity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip);
        setTitle(R.string.my_vip);
        // This lookup must run before bindViews, which reads the record without a null check. A
        // type-2 record for the current user must therefore already exist when this screen starts.
        qrEntity = QRcodeController.getInstance().getQRcode(App.currentUserId(), 2);
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.rl_person_info).setOnClickListener(this);
        ImageView imageView = (ImageView) findViewById(R.id.iv_code_map);
        ImageView iv_person = (ImageView) findViewById(R.id.iv_person);
        TextView tv_user_phone = (TextView)findViewById(R.id.tv_user_phone);
        ImageLoaderHelper.displayPic(App.getCurrentUser().getHeadIcon(),iv_person);
        tv_user_phone.setText(qrEntity.getPhone());
        imageView.setBackgroundResource(R.color.white);
        imageView.setImageBitmap(QrCodeUtils.createQrBitmap(qrEntity.getFormatString()));
        // The QR code is pushed only if a connection exists at this moment; this screen makes no
        // later attempt.
        if(BleCommands.isConnected()){
            BluetoothDataSender.sendQrCode(qrEntity);
        }
    }

    @Override
    public void onSingleClick(View v) {
        super.onSingleClick(v);
        switch (v.getId()){
            case R.id.rl_person_info:
                // The cached member JSON is written by NearbyMemberActivity, so after one
                // successful member fetch this row opens even when offline.
                if(DeviceUtils.isNetworkConnected(this) || SettingsStore.getInstance().getEvent() != null){
                    startActivity(new Intent(this,UserInfoVIPActivity.class));
                }else {
                    Toast.makeText(this,R.string.net_con_failure,Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
