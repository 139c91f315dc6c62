/*
 * Tests the share flow end to end. It enables only the two platforms whose names match the QQ and
 * Sina Weibo strings and writes a small PNG into the cache dir. It then opens the share dialog,
 * clicks QQ in its grid, waits for the dialog to close and reads the posted notification.
 */
package com.sydatix.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.datamanager.entity.ShareItem;
import com.sydatix.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Sharing a picture: the dialog lists the enabled platforms, the picture goes to the server
 * stand-in and its link to the platform (ShareSDK stand-in), and the result is notified.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    @Test
    public void pictureIsUploadedAndItsLinkSharedToThePlatformPicked() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Set<String> enabled = new HashSet<String>();
        // The settings store codes, not names, so each code in shareOrder is mapped to its item
        // and matched by display name.
        for (String code : ShareItem.shareOrder) {
            if (ShareItem.ofCode(code).getName().equals(host.getString(R.string.qq_name))
                    || ShareItem.ofCode(code).getName().equals(host.getString(R.string.sinaweibo))) {
                enabled.add(code);
            }
        }
        SettingsStore.getInstance().setShareSet(enabled);
        File picture = new File(host.getCacheDir(), "steps.png");
        FileOutputStream out = new FileOutputStream(picture);
        // An 8x8 ARGB image compressed as PNG at quality 100 gives a real, decodable file for the
        // upload.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ShareActivity.share(host, "10000 steps today", picture.getPath());
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gv_share);
        ListAdapter platforms = grid.getAdapter();
        assertEquals(2, platforms.getCount());
        // QQ is located by name because its position depends on the adapter's order, not on the
        // set's.
        int qq = -1;
        for (int i = 0; i < platforms.getCount(); i++) {
            if (((ShareItem) platforms.getItem(i)).getName().equals(host.getString(R.string.qq_name))) {
                qq = i;
            }
        }
        grid.performItemClick(grid, qq, qq);

        NotificationManager notices = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        // The loop runs at most 300 rounds of 10 ms sleep plus 10 ms of looper time, so background
        // request threads get real time while the main looper advances.
        for (int i = 0; i < 300 && dialog.isShowing(); i++) {
            Thread.sleep(10);
            Screens.idle(10);
        }
        // The extra idle lets work queued after the dialog closes, such as posting the
        // notification, run.
        Screens.idle(100);
        assertFalse(dialog.isShowing());
        Notification done = shadowOf(notices).getNotification(0);
        assertEquals(host.getString(R.string.qq_friends_weibo_sendsucceed),
                done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
