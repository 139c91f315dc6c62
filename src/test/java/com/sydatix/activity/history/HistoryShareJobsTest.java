/*
 * Checks the share flow on a 360 by 640 dp screen. After one day's steps are saved and the steps
 * tile is opened, the share button starts a slide animation. The test advances it by idling and
 * drawing the decor view into a bitmap frame by frame until a ShareDialog shows. The dialog's
 * callback is then read by reflection: the share title must carry the day's step count, and the
 * saved image must be as wide as the chart area.
 */
package com.sydatix.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.cymetro.bluetoothmanager.entity.Sport_Info_Struct_K3;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.share.ShareDialog;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The history screen's share button, on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HistoryShareJobsTest {

    @Test
    public void shareSlidesTheDetailsUpAndHandsTheChartToTheShareDialog() {
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        user.setStepsGoals(5000);
        SettingsStore.getInstance().setUserId("u1");
        UserInfoProxy.getInstance().saveUserInfo(user);
        // 1234 steps now, the count the share title is checked for below.
        HistoryProxyRegistry.getSportProxy().save(new K3DevSport(
                new Sport_Info_Struct_K3((byte) 0, System.currentTimeMillis(), 1234, 900, 50, 600)));
        Activity history = HistoryJobsTest.openTile(1);

        history.findViewById(R.id.base_right_imgBtn).performClick();
        // the details strip slides up frame by frame as the screen is drawn; at the top it shares
        View screen = history.getWindow().getDecorView();
        // A bitmap-backed canvas the size of the screen, so each draw runs the animation's
        // per-frame work.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 60 frames of 16 ms, about one second, stopping as soon as the share dialog is
        // the latest dialog.
        for (int i = 0; i < 60 && !(ShadowDialog.getLatestDialog() instanceof ShareDialog); i++) {
            Screens.idle(16);
            screen.draw(frame);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ShareDialog && dialog.isShowing());
        // the dialog's image share gets the day's values and the captured chart
        Object share = ReflectionHelpers.getField(dialog, "callback");
        String text = ReflectionHelpers.getField(share, "title");
        assertTrue(text, text.contains("1,234"));
        // content holds a file path, which is decoded back into the captured bitmap.
        Bitmap chart = BitmapFactory.decodeFile((String) ReflectionHelpers.getField(share, "content"));
        // The image is as wide as clip_layout, the region that is captured.
        assertEquals(history.findViewById(R.id.clip_layout).getWidth(), chart.getWidth());
    }
}
