package com.sydatix.activity.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.caucho.hessian.client.HessianProxyFactory;
import com.cymetro.bluetoothmanager.manager.BleManager;
import com.sydatix.App;
import com.sydatix.Screens;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.FitnessServer;
import stubserver.UserServiceApi;

/**
 * Pairing a K1 band: the code the band shows is typed in; a wrong one is refused, the right one
 * makes the band the account's device on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class K1PairingJobsTest {

    @Test
    public void codeShownOnTheBandPairsItAndAWrongCodeIsRefused() throws Exception {
        UserServiceApi api = (UserServiceApi) new HessianProxyFactory().create(UserServiceApi.class,
                FitnessServer.get().userServiceUrl());
        String userId = new JSONObject(api.regist(new JSONObject().put("email", "k1@example.com")
                .put("nickName", "k1").put("password", "pw").toString(), null)).getJSONObject("result").getString("userName");
        // logged in: the account's id and its profile row, as login stores them
        SettingsStore.getInstance().setUserId(userId);
        UserInfo me = new UserInfo();
        me.setUserId(userId);
        App.getInstance2().saveUserInfo(me);

        // the search screen sets up the band's link; once the band is connected it opens the code screen
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildActivity(BluetoothSearchActivity.class).setup();
        VerificationCodeActivity screen = Robolectric.buildActivity(VerificationCodeActivity.class).setup().get();
        Screens.idle(BleManager.getSendBleDataDelay());
        // the code the screen sent to the band, which the band shows
        String shown = String.valueOf(screen.retryCount);
        assertEquals(4, shown.length());

        screen.codeInput.setText(shown.equals("9999") ? "1000" : "9999");
        assertEquals("Verification code error!", ShadowToast.getTextOfLatestToast());
        assertEquals("", screen.codeInput.getText().toString());
        assertFalse(screen.isFinishing());

        screen.codeInput.setText(shown);
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            Screens.idle(10);
        }
        assertTrue(screen.isFinishing());
        assertEquals(8, shadowOf(screen).getResultCode());
        assertEquals(1, App.getCurrentUser().getDevOwned() & 1);
        JSONObject profile = new JSONObject(api.findUserByUserName(userId, userId)).getJSONObject("result");
        assertTrue(profile.toString().contains("\"devOwned\":1"));
    }
}
