package com.sydatix.thirdparty.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.LoginActivity;
import com.sydatix.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/**
 * Third-party sign-in from the login screen, on the ShareSDK stand-in: authorize, the user
 * reported and kept, and the authorization removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyJobsTest {

    @Test
    public void qqSignInKeepsTheAccountAndASecondTapRemovesIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.removeAccount(true);

        Screens.idle(1000); // taps within 500 ms of the last one are dropped (the looper clock starts at 0)
        login.findViewById(R.id.tv_qq).performClick();
        Screens.idle(100);
        assertTrue(qq.isAuthValid());
        Object[] kept = SettingsStore.getInstance().getOauthMsg(ShareHelper.SharePlatform.QQ);
        assertEquals(qq.getDb().getUserId(), kept[0]);
        assertEquals(qq.getDb().getToken(), kept[1]);
        assertTrue(SettingsStore.getInstance().isOauth());

        // on the login screen again, a tap with a still-valid authorization removes it
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.idle(1000);
        Thread.sleep(900); // and within 800 ms of the last one on the wall clock
        login.findViewById(R.id.tv_qq).performClick();
        Screens.idle(100);
        assertFalse(qq.isAuthValid());
    }
}
