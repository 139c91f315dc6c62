package com.sydatix.activity.zxing.decoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.os.Message;
import android.view.SurfaceView;

import com.caucho.hessian.client.HessianProxyFactory;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.zxing.xmingactivity.MipcaActivityCapture;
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

import stubserver.FitnessServer;
import stubserver.UserServiceApi;

/**
 * Pairing a K3 from its QR code: the decoded address is connected, and once the watch is
 * connected the device is owned and the screen closes with the pairing result.
 */
@RunWith(RobolectricTestRunner.class)
public class K3ScanJobsTest {

    @After
    public void tearDown() {
        DeviceRegistry.getInstance().getSession("K3").setMode(1);
        // Robolectric's socket is built without its remote device (a real one has it): give it the
        // watch, so that this attempt ends as on a phone when the watch goes
        Object link = ReflectionHelpers.getField(BleManager3.getInstance().getProxy(), "connection");
        Object attempt = ReflectionHelpers.getField(link, "connectThread");
        if (attempt != null) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(attempt, "socket"), "mDevice",
                    BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:00:13"));
            ReflectionHelpers.callInstanceMethod(link, "disconnect");
        }
        ShadowBluetoothDevice.reset();
    }

    @Test
    public void scannedWatchIsConnectedAndOwned() throws Exception {
        UserServiceApi api = (UserServiceApi) new HessianProxyFactory().create(UserServiceApi.class,
                FitnessServer.get().userServiceUrl());
        String userId = new JSONObject(api.regist(new JSONObject().put("email", "k3@example.com")
                .put("nickName", "k3").put("password", "pw").toString(), null)).getJSONObject("result").getString("userName");
        SettingsStore.getInstance().setUserId(userId);
        UserInfo me = new UserInfo();
        me.setUserId(userId);
        App.getInstance2().saveUserInfo(me);

        // the phone is on vibrate, so the scan beep is not loaded (its raw file is opened through a
        // descriptor that this JVM does not open to Robolectric)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        // no camera frames here: the decoder's result reaches the capture handler as it would
        Message.obtain(capture.getHandler(), CaptureHandler.DECODE_SUCCEEDED,
                new Result("C0FFEE000013", null, null, BarcodeFormat.QR_CODE)).sendToTarget();
        Screens.idle(100);

        // the watch connects
        Message connected = Message.obtain();
        connected.what = "ACTION_INTENT_BLUECONNSUCCESS".hashCode();
        BleManager3.getInstance().sendMessage6(connected);
        for (int i = 0; i < 300 && !new JSONObject(api.findUserByUserName(userId, userId)).toString().contains("\"devOwned\":4"); i++) {
            Thread.sleep(10);
            Screens.idle(10);
        }
        assertTrue(capture.isFinishing());
        assertEquals(2, shadowOf(capture).getResultCode());
        assertEquals(4, App.getCurrentUser().getDevOwned() & 4);
        assertTrue(new JSONObject(api.findUserByUserName(userId, userId)).toString().contains("\"devOwned\":4"));
    }
}
