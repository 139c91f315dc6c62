/*
 * Registers a user with a 6 by 4 red PNG on the stub fitness server over Hessian and saves that
 * user as the signed-in profile. It then opens a history screen whose user picture must become
 * that PNG. A server that is already running is reused. The picture loads asynchronously, so the
 * test polls the view until it holds a bitmap of the uploaded width, then checks one pixel's
 * colour.
 */
package com.sydatix.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.caucho.hessian.client.HessianProxyFactory;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.history.HistoryJobsTest;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import stubserver.FitnessServer;
import stubserver.UserServiceApi;

/** Pictures the app shows through its image loader: the user's avatar from the server. */
@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {

    @Test
    public void theUsersAvatarIsLoadedFromTheServerIntoTheScalePanel() throws Exception {
        // A server left running by another test is reused; otherwise a new one is started.
        FitnessServer server = FitnessServer.get();
        if (server == null) {
            server = FitnessServer.start(0, 0);
        }
        UserServiceApi api = (UserServiceApi) new HessianProxyFactory().create(UserServiceApi.class, server.userServiceUrl());
        Bitmap picture = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The userName in the registration result serves as the user ID in every later call.
        String userId = new JSONObject(api.regist(new JSONObject().put("email", "img@example.com")
                .put("nickName", "ann").put("password", "pw").toString(), png.toByteArray()))
                .getJSONObject("result").getString("userName");
        // the profile as the app keeps it after signing in
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setNickName("ann");
        // The head icon comes from the server's record of the user, the value the app keeps after
        // signing in.
        user.setHeadIcon(new JSONObject(api.findUserByUserName(userId, userId)).getJSONObject("result").getString("headIcon"));
        // The saved user ID and profile are what the history screen reads to find the avatar.
        SettingsStore.getInstance().setUserId(userId);
        UserInfoProxy.getInstance().saveUserInfo(user);

        Activity history = HistoryJobsTest.openTile(8);
        ImageView avatar = (ImageView) history.findViewById(R.id.civ_user);
        Drawable shown = avatar.getDrawable();
        // Up to 100 rounds of a 20 ms sleep and 50 ms of looper time; a width of 6 tells the
        // uploaded picture apart from any other drawable shown first.
        for (int i = 0; i < 100 && !(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 6); i++) {
            Thread.sleep(20);
            Screens.idle(50);
            shown = avatar.getDrawable();
        }
        Bitmap loaded = ((BitmapDrawable) shown).getBitmap();
        assertEquals(6, loaded.getWidth());
        // A pixel inside the image must keep the uploaded red, which checks the content and not
        // only the size.
        assertEquals(Color.RED, loaded.getPixel(2, 2));
    }
}
