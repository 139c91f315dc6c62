/*
 * Exercises the share dialog, the third-party sign-in page and UploadService against the
 * in-process FitnessServer. When a case needs the WeChat app, a package signed with the SDK's
 * expected signature is installed into the shadow PackageManager. The results come from background
 * work that posts back to the main thread, so the helpers poll: each round sleeps 10 ms and idles
 * Screens, for at most 300 rounds. What gets checked is toasts, notifications, button text,
 * started activities and the step record on the server.
 */
package com.sydatix.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.GridView;

import com.cymetro.bluetoothmanager.entity.Sport_Info_Struct_K3;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.account.thridOauth.AlertDialogActivity;
import com.sydatix.activity.account.thridOauth.ThridPartyOauthActivity;
import com.sydatix.activity.share.ShareActivity;
import com.sydatix.activity.share.ShareDialog;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.UploadService;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import stubserver.FitnessServer;

/**
 * WeChat's jobs: sharing a picture to WeChat friends (refused without the WeChat app, sent with
 * it), the WeChat page and the day's steps on the WeChat service (the server stand-in's).
 */
@RunWith(RobolectricTestRunner.class)
public class WechatShareJobsTest {

    private static ShareDialog shareToWechatFriends(Activity host) throws Exception {
        // The share set has a single entry, so the click on grid position 0 below lands on that
        // entry.
        SettingsStore.getInstance().setShareSet(Collections.singleton("7"));
        File picture = new File(host.getCacheDir(), "steps.png");
        FileOutputStream out = new FileOutputStream(picture);
        // Writes a real 8×8 PNG so the share has an image file it can read.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ShareActivity.share(host, "10000 steps today", picture.getPath());
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gv_share);
        // Fires the grid's item-click listener for position 0, as a tap would.
        grid.performItemClick(grid, 0, 0);
        // The loop stops when a toast appears, when the dialog closes, or after 300 rounds of
        // about 10 ms each.
        for (int i = 0; i < 300 && dialog.isShowing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            Screens.idle(10);
        }
        // An extra idle lets work posted after the dialog closes, such as the notification, run
        // before the caller checks.
        Screens.idle(100);
        return dialog;
    }

    @Test
    public void withoutWechatTheShareIsRefused() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shareToWechatFriends(host);
        // Without the WeChat package installed, the share ends with the share_failed toast.
        assertEquals(host.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
    }

    /** The WeChat app on the phone, signed as the WeChat SDK checks. */
    private static void installWechat(Context context) throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The signature is read reflectively from the SDK's own constant, so the SDK's check
        // accepts the installed package.
        wechat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(context.getPackageManager()).installPackage(wechat);
    }

    @Test
    public void withWechatThePictureIsSent() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        installWechat(host);
        ShareDialog dialog = shareToWechatFriends(host);
        // On success the dialog is closed, and the send-succeeded notice is posted under id 0.
        assertFalse(dialog.isShowing());
        NotificationManager notices = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(notices).getNotification(0);
        assertEquals(host.getString(R.string.wechat_friends_weibo_sendsucceed),
                done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The WeChat page's button once the WeChat service's answer is shown. */
    private static String answered(Activity page) throws Exception {
        Button button = (Button) page.findViewById(R.id.btn_bind_unbind);
        // Keeps waiting while the button shows either the querying text or the login text, since
        // neither is the service's answer.
        for (int i = 0; i < 300 && (button.getText().toString().equals(page.getString(R.string.we_chat_query_bind_state_ing))
                || button.getText().toString().equals(page.getString(R.string.wechat_login))); i++) {
            Thread.sleep(10);
            Screens.idle(10);
        }
        return button.getText().toString();
    }

    @Test
    public void wechatPageSignsInAsksToFollowTheOfficialAccountUntilTheUserDoesThenShowsBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installWechat(app);
        ActivityController<ThridPartyOauthActivity> page = Robolectric.buildActivity(ThridPartyOauthActivity.class,
                new Intent(app, ThridPartyOauthActivity.class).putExtra("thridParty", 2)).setup();
        // Before any click, the button offers sign-in.
        assertEquals(app.getString(R.string.wechat_login), ((Button) page.get().findViewById(R.id.btn_bind_unbind)).getText().toString());
        page.get().findViewById(R.id.btn_bind_unbind).performClick();
        // After sign-in, the service reports that the account does not follow, so the button asks
        // the user to follow.
        assertEquals(app.getString(R.string.we_chat_subscribe), answered(page.get()));
        // the union id the sign-in stored is the one the WeChat service is asked about
        FitnessServer.get().followWeixin(WechatCallbackHub.getSavedCode());
        // Pausing and resuming makes the page query again; now that the account follows, the
        // button offers unbinding.
        page.pause().resume();
        assertEquals(app.getString(R.string.we_chat_unbind), answered(page.get()));
    }

    /** Runs the upload the app starts a while after it stored a record, in a service as Android would. */
    private static void upload(Application app) {
        // Advances 6000 ms of main-looper time so that the delayed start of the upload has
        // happened.
        Screens.idle(6000);
        Intent upload = null;
        // The last matching intent is kept, because the shadow lists every service ever started.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent().getClassName().equals(UploadService.class.getName())) {
                upload = started;
            }
        }
        // Runs the service's lifecycle by hand, with flags 0 and start id 1.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
    }

    @Test
    public void daysStepsReachTheWechatServiceAndANonFollowerIsAskedToFollow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.getInstance().setUserId("u-wx");
        // The user id and the saved union code decide which record the upload reports and under
        // which id.
        WechatCallbackHub.saveCode("union-steps");
        HistoryProxyRegistry.getSportProxy().save(new K3DevSport(new Sport_Info_Struct_K3((byte) 0,
                System.currentTimeMillis() - 60000, 4321, 3000, 120, 40)));
        upload(app);
        for (int i = 0; i < 300 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            Screens.idle(10);
        }
        // For an account that does not follow, the upload starts AlertDialogActivity, and the
        // server stores no steps.
        assertEquals(AlertDialogActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, FitnessServer.get().weixinSteps("union-steps"));

        FitnessServer.get().followWeixin("union-steps");
        upload(app);
        // The second upload runs off the main thread, so this loop only sleeps until the server
        // holds a value.
        for (int i = 0; i < 300 && FitnessServer.get().weixinSteps("union-steps") == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(Integer.valueOf(4321), FitnessServer.get().weixinSteps("union-steps"));
    }
}
