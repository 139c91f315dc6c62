/*
 * Checks where the contact screen's rows send the user by tapping each row and reading the intent
 * of the next started activity. Packages registered with Robolectric's package manager decide the
 * path. Without a Weibo package the Weibo row opens the in-app web page, and with one it targets
 * that app. The WeChat row is tested with a WeChat package signed with the signature its SDK
 * compares against.
 */
package com.sydatix.thirdparty.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.account.support.ContactActivity;
import com.sydatix.activity.account.support.SupportWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The contact screen's Weibo and WeChat rows, with and without the platforms' apps. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    /**
     * Registers a package with the shadow package manager; a null signature leaves signatures
     * null, which the Weibo path accepts in this test.
     */
    private static void install(String name, Signature signature) {
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.signatures = signature == null ? null : new Signature[]{signature};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /**
     * Returns the next intent the screen started, or null if the tap started none.
     */
    private static Intent tap(Activity contact, int row) {
        Screens.idle(1000); // taps within 500 ms of the last one are dropped
        contact.findViewById(row).performClick();
        return shadowOf(contact).getNextStartedActivity();
    }

    @Test
    public void websiteRowOpensTheSiteAndWeiboRowTheWeiboPageOnTheWebOrInTheWeiboApp() {
        Activity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        String site = tap(contact, R.id.rl_web).getStringExtra("url");
        // The URL's scheme must be http and its host must not itself start with http, as it would
        // if the scheme were written twice.
        assertEquals(site, "http", Uri.parse(site).getScheme());
        assertFalse(site, Uri.parse(site).getHost().startsWith("http"));

        Intent web = tap(contact, R.id.rl_sina);
        assertEquals(SupportWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(contact.getString(R.string.contact_weibo_web), web.getStringExtra("url"));

        // Installing the Weibo package after the web check makes the next tap on the same screen
        // take the app path.
        install("com.sina.weibo", null);
        Intent app = tap(contact, R.id.rl_sina);
        assertEquals("com.sina.weibo", app.getPackage());
        assertEquals(contact.getString(R.string.contact_weibo_str), app.getData().getQueryParameter("nick"));
    }

    @Test
    public void wechatRowOpensTheAccountInWechat() throws Exception {
        // the WeChat app on the phone, signed as the WeChat SDK checks
        install("com.tencent.mm", new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE")));
        Activity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        Intent wechat = tap(contact, R.id.rl_wechat);
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        // The extras appear in the failure message and must mention WECHAT_ACCOUNT_ID.
        assertTrue(String.valueOf(wechat.getExtras()), String.valueOf(wechat.getExtras()).contains("WECHAT_ACCOUNT_ID"));
    }
}
