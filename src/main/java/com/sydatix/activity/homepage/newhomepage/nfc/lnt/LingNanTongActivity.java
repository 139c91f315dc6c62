package com.sydatix.activity.homepage.newhomepage.nfc.lnt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.evvonix.rechargelibrary.flow.ConnectionCallback;
import com.evvonix.rechargelibrary.flow.ConnectionLauncher;
import com.sydatix.App;
import com.sydatix.activity.homepage.newhomepage.nfc.LNTCheckPhoneActivity;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.ToastUtil;

/**
 * Lingnan Tong entry of the home card row (customer id 5). Without a verified Lingnan Tong phone the
 * user goes to the SMS check first; with one, the recharge library takes over for the card on the
 * band (connection type 202) and this screen closes.
 */
public class LingNanTongActivity extends Activity {

    static final int CONNECTION_TYPE_BAND = 202;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo user = App.getCurrentUser();
        String lntPhone = user == null ? null : user.getLntUserPhone();
        if (TextUtils.isEmpty(lntPhone)) {
            startActivity(new Intent(this, LNTCheckPhoneActivity.class));
        } else {
            ConnectionLauncher.launchConnection(this, CONNECTION_TYPE_BAND,
                    BleSettings.getInstance().getContentType("K3"), lntPhone,
                    new LaunchResultCallback(getApplicationContext()));
        }
        finish();
    }

    static class LaunchResultCallback implements ConnectionCallback {
        final Context context;

        LaunchResultCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(String userid) {
        }

        @Override
        public void onFailure(String error) {
            ToastUtil.showToast(context, error);
        }
    }
}
