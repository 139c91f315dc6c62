package com.sydatix.activity.zxing.xmingactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import com.caucho.hessian.client.HessianProxyFactory;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.common.util.CrcUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubserver.FitnessServer;
import stubserver.UserServiceApi;

/**
 * Pairing a K3 by the 4-digit code the watch shows (the last four digits of its address's
 * CRC16): the watch found nearby with that code is connected, gets the time, the user's profile
 * and the data switch, and becomes the account's device; a code no watch has ends in the help.
 */
@RunWith(RobolectricTestRunner.class)
public class K3CodePairingJobsTest {
    static final String WATCH = "C0:FF:EE:00:00:23";
    static final String OTHER = "C0:FF:EE:00:00:24";

    @After
    public void tearDown() {
        DeviceRegistry.getInstance().getSession("K3").setMode(1);
        ShadowBluetoothDevice.reset();
    }

    private static String userId;

    private static UserServiceApi loggedIn(String mail) throws Exception {
        UserServiceApi api = (UserServiceApi) new HessianProxyFactory().create(UserServiceApi.class,
                FitnessServer.get().userServiceUrl());
        userId = new JSONObject(api.regist(new JSONObject().put("email", mail)
                .put("nickName", "k3").put("password", "pw").toString(), null)).getJSONObject("result").getString("userName");
        SettingsStore.getInstance().setUserId(userId);
        UserInfo me = new UserInfo();
        me.setUserId(userId);
        App.getInstance2().saveUserInfo(me);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return api;
    }

    /** The code a watch shows: its address's CRC16, last four decimal digits. */
    private static int codeOf(String mac) {
        byte[] a = new byte[6];
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            a[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return CrcUtil.calculateCrc(a) % 10000;
    }

    /** The capture screen's "type the code" button opens the code screen. */
    private static ConnectBluByInputActivity openCodeScreen() {
        // the phone is on vibrate, so the scan beep is not loaded (as in K3ScanJobsTest)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        capture.findViewById(R.id.input_number_bt).performClick();
        return (ConnectBluByInputActivity) Screens.next(capture);
    }

    /** Android's discovery reports a watch nearby. */
    private static void found(String mac) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac))
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
        Screens.idle(10);
    }

    @Test
    public void typedCodeFindsItsWatchWhichGetsTimeProfileAndDataSwitchAndIsOwned() throws Exception {
        UserServiceApi api = loggedIn("k3code@example.com");
        assertTrue(codeOf(WATCH) != codeOf(OTHER));
        // the watch's RFCOMM end (Robolectric's one socket, given its remote device as a real one has)
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(WATCH);
        BluetoothSocket socket = watch.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ReflectionHelpers.setField(socket, "mDevice", watch);
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        OutputStream toApp = shadowOf(socket).getInputStreamFeeder();

        ConnectBluByInputActivity screen = openCodeScreen();
        screen.passwordInput.setText(String.format("%04d", codeOf(WATCH)));
        assertEquals(View.VISIBLE, screen.progressView2.getVisibility());
        found(OTHER);
        found(WATCH);

        // the watch connects; the app sends it the pairing data, which the watch acknowledges
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < 600 && !(screen.isFinishing() && types.contains(102) && types.contains(110)); i++) {
            Screens.idle(10);
            shadowOf(com.cymetro.bluetoothmanager.transfer.TransmitQueue.thread.getLooper()).idle();
            while (fromApp.available() >= 20) {
                byte[] frame = new byte[20];
                int n = 0;
                while (n < 20) {
                    n += fromApp.read(frame, n, 20 - n);
                }
                if (frame[1] == 2 && (frame[3] & 0x0F) == ((frame[3] >> 4) & 0x0F)) {
                    types.add((int) frame[2]);
                    toApp.write(new byte[]{4, 5, frame[2], 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
                    toApp.flush();
                }
            }
            Thread.sleep(10);
        }
        assertTrue(screen.isFinishing());
        assertEquals(1001, shadowOf(screen).getResultCode());
        assertEquals(WATCH, shadowOf(screen).getResultIntent().getStringExtra("mac"));
        assertEquals(WATCH, BleSettings.getInstance().getContentType("K3"));
        // time (104), the user's profile (102), the data switch (110)
        assertTrue(types.toString(), types.contains(104) && types.contains(102) && types.contains(110));
        assertEquals(4, App.getCurrentUser().getDevOwned() & 4);
        for (int i = 0; i < 100 && !new JSONObject(api.findUserByUserName(userId, userId)).toString().contains("\"devOwned\":4"); i++) {
            Thread.sleep(10);
            Screens.idle(10);
        }
        assertTrue(new JSONObject(api.findUserByUserName(userId, userId)).toString().contains("\"devOwned\":4"));
    }

    @Test
    public void codeOfNoWatchNearbyEndsInTheHelpAndTheKeypadComesBack() throws Exception {
        loggedIn("k3nocode@example.com");
        ConnectBluByInputActivity screen = openCodeScreen();
        screen.passwordInput.setText(String.format("%04d", codeOf(WATCH)));
        found(OTHER);
        Screens.idle(25 * 1000 + 600);

        assertEquals(MatchK3HelpActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", screen.passwordInput.getText().toString());
        assertEquals(View.VISIBLE, screen.keyboard.getVisibility());
        assertEquals(View.GONE, screen.progressView2.getVisibility());
        assertFalse(screen.isFinishing());
        assertEquals(0, App.getCurrentUser().getDevOwned());
    }

    @Test
    public void codeTypedWhileBluetoothIsOffIsSearchedOnceItIsOn() throws Exception {
        loggedIn("k3off@example.com");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice watch = adapter.getRemoteDevice(WATCH);
        ReflectionHelpers.setField(watch.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")),
                "mDevice", watch);
        shadowOf(adapter).setEnabled(false);
        ConnectBluByInputActivity screen = openCodeScreen();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivity().getAction());
        screen.passwordInput.setText(String.format("%04d", codeOf(WATCH)));

        // the user turns Bluetooth on: the search for the typed code runs and finds the watch
        // (paired before, so the search reports it at once)
        // (on the adapter the watch's link holds: the link outlives this test's Robolectric adapter)
        BluetoothAdapter linkAdapter = ReflectionHelpers.getField(BleManager3.getInstance().getProxy(), "adapter");
        shadowOf(linkAdapter).setBondedDevices(java.util.Collections.singleton(watch));
        shadowOf(adapter).setEnabled(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Screens.idle(10);
        assertEquals(WATCH, screen.macAddress);
    }
}
