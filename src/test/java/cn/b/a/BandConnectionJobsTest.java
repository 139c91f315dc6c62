/*
 * Robolectric test that opens the connection screen with a remembered band address, feeds the scan
 * callback that band's advertisement, and lets BandStandIn answer over GATT and CardStandIn answer
 * APDUs, then checks the card id and MAC shown and the select the card received.
 */
package cn.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.evvonix.nfc.CardStandIn;
import com.evvonix.rechargelibrary.ConnectionActivity;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Behind the launcher's authorization check (ConnectionJobsTest): the connection screen for the
 * band (type 200) connects the remembered band, powers its card on and reads the card id. Here
 * because the band stand-in lives in this package. */
@RunWith(RobolectricTestRunner.class)
public class BandConnectionJobsTest {

    /**
     * Views are looked up by resource name at runtime in the activity's own package.
     */
    private static TextView text(ConnectionActivity a, String id) {
        return (TextView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @Test
    public void theBandIsConnectedAndItsCardIdShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The recharge URL is a system property set before the screen starts and cleared at the
        // end.
        System.setProperty("lntsdk.recharge.url", "http://127.0.0.1:9/none");
        CardStandIn.card = new CardStandIn.Card();
        CardStandIn.card.apps.put("DDF1", "6F00");
        // File 21 of app DDF1 holds 16 bytes, and the card id expected later is its last 8,
        // 5100004444444444.
        CardStandIn.card.files.put("DDF1/21", "0102030405060708" + "5100004444444444");
        // The remembered address the screen connects to; the same address is fed to the scan
        // callback.
        app.getSharedPreferences("recharge_mac", 0).edit().putString("mac", "AA:BB:CC:DD:EE:01").commit();
        // Static state is reset so a card from an earlier test cannot carry over.
        NfcCardHelper.cardBean = null;

        // setup() runs create, start and resume, so the scan has begun before its callback is fed.
        ConnectionActivity a = Robolectric.buildActivity(ConnectionActivity.class, new Intent()
                .putExtra("fromInterface", true).putExtra("connection_type", 200).putExtra("userid", "rider01"))
                .setup().get();
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[] {3, 0x03, 0x01, (byte) 0xcc});
        shadowOf(Looper.getMainLooper()).idle();
        BandStandIn band = new BandStandIn(0x0070);
        band.accept(device);
        // Up to 200 rounds of 10 ms: each round lets the band answer what was written and the main
        // looper run what that posts, until the card id appears.
        for (int i = 0; i < 200 && !text(a, "lntsdk_card_id").getText().toString().endsWith("4444444444"); i++) {
            band.pump();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(text(a, "lntsdk_card_id").getText().toString().endsWith("4444444444"));
        assertEquals("MAC: AA:BB:CC:DD:EE:01", text(a, "lntsdk_card_mac").getText().toString());
        // The card received the ISO 7816 SELECT of file DDF1.
        assertTrue(CardStandIn.sent.contains("00A4000002DDF1"));
        assertEquals("5100004444444444", NfcCardHelper.cardId);
        System.clearProperty("lntsdk.recharge.url");
    }
}
