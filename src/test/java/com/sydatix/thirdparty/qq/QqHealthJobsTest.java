/*
 * Binds and unbinds QQ Health on the third-party services screen by tapping one button three times
 * and reading its label after each tap. The test clears any ShareSDK QQ account and QqAuth session
 * first, so the page opens in its first state. It then checks the kept authorization after binding
 * and the emptied token after unbinding.
 */
package com.sydatix.thirdparty.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.account.thridOauth.ThirdServiceActivity;
import com.sydatix.thirdparty.login.ShareHelper;
import com.sydatix.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** Binding QQ Health from the third-party services screen: authorize, then unbind. */
@RunWith(RobolectricTestRunner.class)
public class QqHealthJobsTest {

    /**
     * Waits past the tap guard, taps, lets the looper run 100 ms and returns the label at that
     * moment, so each call shows the state that one tap produced.
     */
    private static String tapButton(Activity page) {
        Screens.idle(1000); // taps within 500 ms of the last one are dropped
        page.findViewById(R.id.btn_bind_unbind).performClick();
        Screens.idle(100);
        return ((Button) page.findViewById(R.id.btn_bind_unbind)).getText().toString();
    }

    @Test
    public void qqHealthIsBoundByAuthorizingAndUnboundAgain() {
        // Both sessions are cleared so that a valid authorization left by another test cannot skip
        // the authorization step.
        ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
        QqAuth.logout();
        Activity services = Robolectric.buildActivity(ThirdServiceActivity.class).setup().get();
        Screens.idle(1000);
        services.findViewById(R.id.rl_qq_service).performClick();
        Activity page = Screens.next(services);
        assertEquals(page.getString(R.string.next), ((Button) page.findViewById(R.id.btn_bind_unbind)).getText().toString());

        assertEquals(page.getString(R.string.qq_bind), tapButton(page));
        // the authorization is kept and the page shows the binding
        assertEquals(page.getString(R.string.qq_unbind), tapButton(page));
        Object[] kept = SettingsStore.getInstance().getOauthMsg(ShareHelper.SharePlatform.QQ);
        assertEquals(ShareSDK.getPlatform(QQ.NAME).getDb().getUserId(), kept[0]);
        assertTrue(QqAuth.getTencent().isSessionValid());

        assertEquals(page.getString(R.string.qq_bind), tapButton(page));
        // After unbinding, the kept token at index 1 is an empty string.
        assertEquals("", SettingsStore.getInstance().getOauthMsg(ShareHelper.SharePlatform.QQ)[1]);
    }
}
