/*
 * Lists two third-party service rows. The QQ row opens ThridPartyOauthActivity on its QQ page,
 * while the WeChat row only shows an information dialog with two buttons.
 */
package com.sydatix.activity.account.thridOauth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.util.ConfirmDialog;

public class ThirdServiceActivity extends BeaconActivity implements View.OnClickListener {
    private RelativeLayout qqServiceLayout, weChatLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_third_service);
        setTitle(R.string.account_service);

        qqServiceLayout = (RelativeLayout) findViewById(R.id.rl_qq_service);
        weChatLayout = (RelativeLayout) findViewById(R.id.rl_weChat);
        qqServiceLayout.setOnClickListener(this);
        weChatLayout.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View view) {
        switch (view.getId()) {
            case R.id.rl_qq_service:
                startActivity(new Intent(this, ThridPartyOauthActivity.class)
                        .putExtra("thridParty", 1));
                break;
            case R.id.rl_weChat:
                // No click listener is passed, so this handler starts no further action from
                // either button.
                ConfirmDialog.show(this, R.string.dialog_title_wechat_unavailable, R.string.dialog_wechat_deving, null, new int[]{R.string.sure, R.string.cancel}).show();
                break;
        }
    }
}
