/*
 * Drives the legacy K3 search and pairing against a Robolectric RFCOMM socket that plays the
 * watch. Discovery broadcasts fill the list and a row tap connects. watch() then reads the app's
 * 20-byte frames from the socket, acknowledges each one it accepts and records its data type,
 * until the given condition holds. The run goes from the search screen to the code screen, through
 * a wrong and a right code, to the frames that follow pairing. It ends with the search screen
 * taking the code screen's result. tearDown resets the K3 session mode and the shadow devices so
 * the next test starts afresh.
 */
package com.sydatix.activity.blek3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The legacy K3 search: nearby watches listed, the tapped one connected; the watch shows the code
 * the app sends it, and the code typed back pairs it (a wrong one is refused).
 */
@RunWith(RobolectricTestRunner.class)
public class K3SearchPairingJobsTest {
    /**
     * This address is discovered, used for the socket and expected as the saved K3 address after
     * pairing.
     */
    static final String WATCH = "C0:FF:EE:00:00:33";

    @After
    public void tearDown() {
        DeviceRegistry.getInstance().getSession("K3").setMode(1);
        ShadowBluetoothDevice.reset();
    }

    /** Android's discovery reports a device nearby. */
    private static void found(String mac, int rssi) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac))
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
        // Lets the registered discovery receiver handle the broadcast.
        Screens.idle(10);
    }

    /**
     * Polled by watch() before each round; the loop ends once it returns true.
     */
    interface Condition {
        boolean holds();
    }

    /** The watch: acknowledges each block the app sends, keeps its data types, until cond holds. */
    private static void watch(InputStream fromApp, OutputStream toApp, List<Integer> types, Condition cond) throws Exception {
        // At most 600 rounds of about 10 ms sleep, some six seconds; the assertion below fails the
        // test if the condition never held.
        for (int i = 0; i < 600 && !cond.holds(); i++) {
            Screens.idle(10);
            // Runs the transmit thread's looper so frames it has queued reach the socket.
            shadowOf(TransmitQueue.thread.getLooper()).idle();
            // Only whole frames are taken; a partial one waits for the next round.
            while (fromApp.available() >= 20) {
                byte[] frame = new byte[20];
                int n = 0;
                while (n < 20) {
                    // A read may return fewer bytes than asked, so it repeats until the frame is
                    // full.
                    n += fromApp.read(frame, n, 20 - n);
                }
                // Example: a byte 3 of 0x11 has equal nibbles and is acknowledged, 0x12 is not.
                if ((frame[1] == 2 || frame[1] == 4) && (frame[3] & 0x0F) == ((frame[3] >> 4) & 0x0F)) {
                    types.add((int) frame[2]);
                    // The reply repeats the frame's type in byte 2.
                    toApp.write(new byte[]{4, 5, frame[2], 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
                    toApp.flush();
                }
            }
            Thread.sleep(10);
        }
        assertTrue(cond.holds());
    }

    @Test
    public void listedWatchIsConnectedAndTheCodeItShowsPairsItAfterAWrongOne() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(WATCH);
        BluetoothSocket socket = watch.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // Makes the socket report the watch as its device.
        ReflectionHelpers.setField(socket, "mDevice", watch);
        // The sink holds what the app writes; the feeder supplies what the app reads.
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        OutputStream toApp = shadowOf(socket).getInputStreamFeeder();

        final BlueToothK3SearchActivity search = Robolectric.buildActivity(BlueToothK3SearchActivity.class).setup().get();
        found("C0:FF:EE:00:00:34", -80);
        found(WATCH, -40);
        found(WATCH, -45);
        // one row each, the strongest first
        assertEquals(2, search.adapter.getCount());
        // Header views come before the data rows, so the first row sits at the header count.
        int row = search.deviceListView.getHeaderViewsCount();
        search.deviceListView.performItemClick(null, row, row);

        final List<Integer> types = new ArrayList<>();
        watch(fromApp, toApp, types, new Condition() {
            public boolean holds() {
                return shadowOf(search).peekNextStartedActivityForResult() != null;
            }
        });
        final VerificationCodeK3Activity code = (VerificationCodeK3Activity) Screens.next(search);
        // the app sends the watch the code to show (108); once the watch has it the countdown runs
        watch(fromApp, toApp, types, new Condition() {
            public boolean holds() {
                return code.codeHint.getText().toString().startsWith("30");
            }
        });
        assertTrue(types.contains(108));
        String shown = String.valueOf(code.verifyCode);

        // Any value other than the shown code: 1000 when the code is 9999, else 9999.
        code.passwordInput.setText(shown.equals("9999") ? "1000" : "9999");
        assertEquals("Verification code error!", ShadowToast.getTextOfLatestToast());
        assertEquals("", code.passwordInput.getText().toString());
        assertFalse(code.isFinishing());

        code.passwordInput.setText(shown);
        // The right code ends the screen at once, with no wait loop.
        assertTrue(code.isFinishing());
        assertEquals(8, shadowOf(code).getResultCode());
        assertEquals(WATCH, BleSettings.getInstance().getContentType("K3"));
        // time (104), profile (102) and the data switch (110) reach the watch
        watch(fromApp, toApp, types, new Condition() {
            public boolean holds() {
                return types.contains(104) && types.contains(102) && types.contains(110);
            }
        });
        // Hands result 8 to the search screen as the code screen would; the search screen then
        // closes with result 1.
        shadowOf(search).receiveResult(new Intent(search, VerificationCodeK3Activity.class), 8, null);
        assertTrue(search.isFinishing());
        assertEquals(1, shadowOf(search).getResultCode());
    }
}
