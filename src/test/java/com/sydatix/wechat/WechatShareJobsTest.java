package com.sydatix.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.share.ShareActivity;
import com.sydatix.activity.share.ShareDialog;
import com.sydatix.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** Sharing a picture to WeChat friends: refused without the WeChat app, sent with it. */
@RunWith(RobolectricTestRunner.class)
public class WechatShareJobsTest {

    private static ShareDialog shareToWechatFriends(Activity host) throws Exception {
        SettingsStore.getInstance().setShareSet(Collections.singleton("7"));
        File picture = new File(host.getCacheDir(), "steps.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ShareActivity.share(host, "10000 steps today", picture.getPath());
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gv_share);
        grid.performItemClick(grid, 0, 0);
        for (int i = 0; i < 300 && dialog.isShowing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            Screens.idle(10);
        }
        Screens.idle(100);
        return dialog;
    }

    @Test
    public void withoutWechatTheShareIsRefused() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shareToWechatFriends(host);
        assertEquals(host.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withWechatThePictureIsSent() throws Exception {
        // the WeChat app on the phone, signed as the WeChat SDK checks
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getPackageManager()).installPackage(wechat);
        ShareDialog dialog = shareToWechatFriends(host);
        assertFalse(dialog.isShowing());
        NotificationManager notices = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(notices).getNotification(0);
        assertEquals(host.getString(R.string.wechat_friends_weibo_sendsucceed),
                done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
