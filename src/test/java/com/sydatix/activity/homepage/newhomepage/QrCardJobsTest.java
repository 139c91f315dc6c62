/*
 * Drives the business-card flow from end to end. It registers a new account on the server through
 * a Hessian proxy and logs it in the way the app stores it. It then opens the home tab and
 * connects a SeWatch as the bound K3. Next it fills in the card form and builds the code. Finally
 * it checks both the bytes the watch collects under data type 123 and the card the server returns.
 * The watch field is shared with tearDown, which disconnects it after the test.
 */
package com.sydatix.activity.homepage.newhomepage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caucho.hessian.client.HessianProxyFactory;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.NewMainActivity;
import com.sydatix.activity.homepage.newhomepage.nfc.SeWatch;
import com.sydatix.datamanager.control.QRcodeController;
import com.sydatix.datamanager.entity.QRcodeEntity;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.FitnessServer;
import stubserver.UserServiceApi;

/** The QR business card: uploaded to the server and sent to the connected K3 as a bitmap. */
@RunWith(RobolectricTestRunner.class)
public class QrCardJobsTest {

    private SeWatch watch;

    @After
    public void tearDown() {
        // The watch is still null when the test fails before creating it, so the guard keeps
        // tearDown from adding a second error; disconnecting clears the K3 session and Bluetooth
        // shadows for later tests.
        if (watch != null) {
            watch.disconnect();
        }
    }

    @Test
    public void businessCardIsUploadedAndSentToTheWatchAsA128By128Bitmap() throws Exception {
        UserServiceApi api = (UserServiceApi) new HessianProxyFactory().create(UserServiceApi.class,
                FitnessServer.get().userServiceUrl());
        // The nanoTime suffix gives every run a new email address; the registration's
        // result.userName is what the app then uses as its user id.
        String userId = new JSONObject(api.regist(new JSONObject().put("email", "qr" + System.nanoTime() + "@example.com")
                .put("nickName", "qr").put("password", "pw").toString(), null)).getJSONObject("result").getString("userName");
        SettingsStore.getInstance().setUserId(userId);
        UserInfo me = new UserInfo();
        me.setUserId(userId);
        // Storing the id in SettingsStore and a matching UserInfo in App is what the app reads as
        // a logged-in account.
        App.getInstance2().saveUserInfo(me);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Screens.idle(1500);
        main.findViewById(R.id.ll_new_home).performClick();
        Screens.idle(100);
        // A null card number leaves out the SZT applet answers; connect(2, 6) reports major
        // version 2, minor 6 to the app's K3 session.
        watch = new SeWatch(null, 0);
        watch.connect(2, 6);

        main.getSupportFragmentManager().findFragmentByTag("mNewHomeFragment").getView()
                .findViewById(R.id.business_info).performClick();
        Activity qr = Screens.next(main);
        ((EditText) qr.findViewById(R.id.edit_user_name)).setText("Ann Lee");
        ((EditText) qr.findViewById(R.id.edit_user_con_name)).setText("Acme");
        ((EditText) qr.findViewById(R.id.edit_user_phone)).setText("13800138000");
        ((EditText) qr.findViewById(R.id.edit_user_email)).setText("ann@acme.com");
        qr.findViewById(R.id.btn_build_qr_code).performClick();

        // the watch gets the card: crc, type 1, then 128 x 128 pixels at one bit each
        assertTrue(watch.until(() -> watch.received.containsKey(123) && watch.received.get(123).size() >= 2051));
        byte[] card = watch.received.get(123).toByteArray();
        // 2051 is 3 leading bytes plus 128 × 128 / 8 = 2048 bitmap bytes; the watch appends each
        // block's data as it arrives, so until waits for at least that total.
        assertEquals(2051, card.length);
        assertEquals(1, card[2]);
        QRcodeEntity saved = QRcodeController.getInstance().getQRcode(userId, 1);
        // The expected pixels are rebuilt from the type-1 record the app saved, which ties the
        // sent bitmap to the stored card text.
        assertArrayEquals(QrCodeUtils.createQrBytes(saved.getFormatString()), Arrays.copyOfRange(card, 3, 2051));

        // and the server has it
        assertTrue(watch.until(() -> api.searchBusinessCard(userId).contains("Acme")));
    }
}
