/*
 * Drives the QQ bind/unbind page inside ThridPartyOauthActivity. It loads the stored QQ openid and
 * token into the Tencent client, then picks one of three ServiceInfo pages for the activity to
 * show. The choice depends on whether the session is valid and on showNextPager. The single button
 * logs out, advances past the intro page, or starts authorization through ShareHelper. The
 * onAuthorize callback reloads the stored values and refreshes the page. The activity forwards its
 * clicks here.
 */
package com.sydatix.activity.account.thridOauth;

import android.os.Bundle;
import android.view.View;

import com.cymetro.common.ui.SupportFragment;
import com.sydatix.R;
import com.sydatix.thirdparty.login.ShareHelper;
import com.sydatix.thirdparty.login.ShareHelper.ShareActionListener;
import com.sydatix.thirdparty.login.ShareHelper.SharePlatform;
import com.sydatix.thirdparty.qq.QqAuth;
import com.sydatix.util.SettingsStore;
import com.tencent.tauth.Tencent;

public class QqOauthFragment extends SupportFragment implements View.OnClickListener, ShareActionListener {
    private ThridPartyOauthActivity.ServiceInfo boundInfo;
    private ThridPartyOauthActivity.ServiceInfo nextInfo;
    private ThridPartyOauthActivity.ServiceInfo bindInfo;
    private boolean showNextPager; // 是否显示介绍页面
    Tencent qqAuth;
    private ShareHelper oauthHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        qqAuth = QqAuth.getTencent();

        // Index 0 of the stored array is used as the openid, index 1 as the access token, and
        // index 2 as its expiry. The expiry is turned into a String by concatenation.
        Object[] result = SettingsStore.getInstance().getOauthMsg(SharePlatform.QQ);
        qqAuth.setAccessToken((String) result[1], "" + result[2]);
        qqAuth.setOpenId((String) result[0]);

        oauthHelper = new ShareHelper(this);
        // The arguments are the intent extras passed in by ThridPartyOauthActivity. Without
        // showNextPager, the intro page comes first.
        showNextPager = getArguments().getBoolean("showNextPager", true);

        boundInfo = new ThridPartyOauthActivity.ServiceInfo(R.string.account_QQ_health, R.drawable.qq_health_bind, R.string.qq_health_bind, R.string.qq_unbind);
        nextInfo = new ThridPartyOauthActivity.ServiceInfo(R.string.account_QQ_health, R.drawable.qq_health, R.string.qq_health_next, R.string.next);
        bindInfo = new ThridPartyOauthActivity.ServiceInfo(R.string.account_QQ_health, R.drawable.qq_health_bind, R.string.qq_health_bind, R.string.qq_bind);
    }

    /**
     * A valid session wins over the intro flag and also clears it, so after logging out the user
     * lands on the bind page rather than the intro. Does nothing while detached from the activity.
     */
    private void refreshPage() {
        ThridPartyOauthActivity activity = (ThridPartyOauthActivity) getActivity();
        if (activity != null) {
            if (qqAuth.isSessionValid()) {
                activity.showPage(boundInfo);
                showNextPager = false;
            } else if (showNextPager) {
                activity.showPage(nextInfo);
            } else {
                activity.showPage(bindInfo);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshPage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_bind_unbind:
                // Mirrors the states in refreshPage. A valid session means unbind, the intro page
                // means advance to the bind page, and otherwise QQ authorization starts.
                if (qqAuth.isSessionValid()) {
                    QqAuth.logout();
                    refreshPage();
                } else {
                    if (showNextPager) {
                        showNextPager = false;
                        refreshPage();
                    } else {
                        oauthHelper.authorize(SharePlatform.QQ);
                    }
                }
                break;
        }
    }

    @Override
    public void onAuthorize(SharePlatform platform) {
        // Reloads the stored token and openid so that isSessionValid in refreshPage judges the
        // values left by the authorization.
        Object[] result = SettingsStore.getInstance().getOauthMsg(SharePlatform.QQ);
        qqAuth.setAccessToken((String) result[1], "" + result[2]);
        qqAuth.setOpenId((String) result[0]);
        refreshPage();
    }

    @Override
    public void onRemoveAuth(SharePlatform platform) {

    }

    @Override
    public void onShowUser(SharePlatform platform) {

    }
}
