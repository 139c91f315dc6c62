/*
 * Sets up Bluetooth permissions, an enabled adapter and a BraceletStandIn, then waits until
 * BleManager3 reports its proxy connected. It then opens ConnectionActivity for type 207 with the
 * extras the launcher would give. The bracelet's card, held in CardStandIn, selects DDF1 and holds
 * a 16-byte file under SFI 21. The test expects both the card id view and NfcCardHelper.bleCardId
 * to show the file's last eight bytes. tearDown resets the Bluetooth device shadows and the
 * recharge URL property set in the test.
 */
package com.evvonix.rechargelibrary;

import static com.evvonix.rechargelibrary.AccountScreensTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.bravelio.szt.bluetooth.BraceletStandIn;
import com.cymetro.bluetoothmanager.BluetoothManager2;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.evvonix.nfc.CardStandIn;
import com.evvonix.rechargelibrary.flow.ConnectionFactory;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.sydatix.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Behind the launcher's authorization check (ConnectionJobsTest): the connection screen for the
 * app's own bracelet (type 207) reads the card id through the app's Bluetooth link. */
@RunWith(RobolectricTestRunner.class)
public class BraceletConnectionJobsTest {

    @After
    public void tearDown() {
        ShadowBluetoothDevice.reset();
        System.clearProperty("lntsdk.recharge.url");
    }

    @Test
    public void theBraceletsCardIdIsRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        System.setProperty("lntsdk.recharge.url", "http://127.0.0.1:9/none");
        Screens.idle(0);
        BluetoothManager2.setApplication(app);
        BleManager3.getInstance().init(app, "K3");
        CardStandIn.card = new CardStandIn.Card();
        CardStandIn.card.apps.put("DDF1", "6F00");
        // Of the file's sixteen hex pairs, only the second eight, 5100003333333333, are expected
        // back as the card id.
        CardStandIn.card.files.put("DDF1/21", "0102030405060708" + "5100003333333333");
        BraceletStandIn bracelet = new BraceletStandIn("C0:FF:EE:00:00:09");
        // Gives up after 200 rounds of about 10 ms each; there is no assertion, so the test goes
        // on even if the proxy never connects.
        for (int i = 0; i < 200 && !BleManager3.getInstance().isProxyConnected(); i++) {
            bracelet.pump();
            Thread.sleep(10);
        }
        for (int i = 0; i < 50; i++) {
            bracelet.pump();
            Screens.idle(10);
        }

        // what the launcher does for this type once the host app is authorized
        NfcCardHelper.cardInfo = ConnectionFactory.createConnection(207, app);
        ConnectionActivity a = Robolectric.buildActivity(ConnectionActivity.class, new Intent()
                .putExtra("fromInterface", true).putExtra("connection_type", 207).putExtra("userid", "rider01"))
                .setup().get();
        // The screen reads the id through the bracelet, so the bracelet is pumped and the screens
        // idled until the id shows, for up to 500 rounds.
        for (int i = 0; i < 500 && !view(a, "lntsdk_card_id").getText().toString().endsWith("3333333333"); i++) {
            bracelet.pump();
            Screens.idle(10);
        }
        assertTrue(view(a, "lntsdk_card_id").getText().toString().endsWith("3333333333"));
        assertEquals("5100003333333333", NfcCardHelper.bleCardId);
    }
}
