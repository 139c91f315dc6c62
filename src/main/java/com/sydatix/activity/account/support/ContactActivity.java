/*
 * Contact screen whose five rows each start a different channel: dialing the phone number,
 * composing an email through an app chooser, or messaging over WeChat when it is available. The
 * other two rows open a Weibo contact page or show the website inside SupportWebActivity.
 */
package com.sydatix.activity.account.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;
import com.sydatix.wechat.WechatApi;
import com.sydatix.thirdparty.weibo.WeiboShare;
import com.sydatix.util.ToastUtil;

public class ContactActivity extends LegacyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        setSwipeEnabled(true);
        setTitle(getString(R.string.support_contact_us));

        // Passing this as the listener relies on LegacyActivity being a View.OnClickListener,
        // because this class does not declare the interface itself.
        findViewById(R.id.rl_tel).setOnClickListener(this);
        findViewById(R.id.rl_email).setOnClickListener(this);
        findViewById(R.id.rl_wechat).setOnClickListener(this);
        findViewById(R.id.rl_sina).setOnClickListener(this);
        findViewById(R.id.rl_web).setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        // Lets the base class handle the click first, before the row-specific action.
        super.onSingleClick(v);

        switch (v.getId()) {
            case R.id.rl_tel:
                // Dashes are removed before dialing, so "400-123-456" becomes "tel:400123456".
                // ACTION_DIAL opens the dialer with the number filled in and needs no permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.contact_tel_num).replace("-", "")));
                startActivity(intent);

                break;
            case R.id.rl_email:
                // A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email
                // addresses and fills in the address.
                Uri uri = Uri.parse("mailto:" + getString(R.string.contact_email_str));
                Intent email = new Intent(Intent.ACTION_SENDTO, uri);

                startActivity(Intent.createChooser(email, getString(R.string.select_email_app)));
                break;
            case R.id.rl_wechat:
                WechatApi wChatApi = new WechatApi(this);
                boolean wechatInstalled = wChatApi.isSupported(false);
                // When the check fails no message is sent; instead a toast reports that WeChat is
                // not installed.
                if (wechatInstalled) {
                    wChatApi.sendMessage(WechatApi.ShareScene.NORMAL, "WECHAT_ACCOUNT_ID", "");
                }
                else {
                    ToastUtil.showToast(this, R.string.no_install_wechat);
                }
                break;
            case R.id.rl_sina:
                WeiboShare weiboShare = new WeiboShare(this);
                weiboShare.openWeiboContact();
                break;
            case R.id.rl_web:
                Intent intent2 = new Intent(this, SupportWebActivity.class);
                intent2.putExtra("title", getString(R.string.contact_web));
                intent2.putExtra("url", "http://" + getString(R.string.contact_web_str));
                startActivity(intent2);
                break;
            default:
                break;
        }
    }
}
