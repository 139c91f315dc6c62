/*
 * Robolectric test of SdkClient.connect and SeService.write. connect fails at once while the
 * adapter is off, and succeeds once a BandStandIn accepts the scanned device. Each write carries
 * an APDU through the band to CardStandIn and returns the card's answer, and Result gathers
 * results and errors so they can be read in order.
 */
package cn.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evvonix.nfc.CardStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The band SDK: connecting to a band by address, its model picking the device kind, APDUs framed over GATT. */
@RunWith(RobolectricTestRunner.class)
public class BandSdkTest {

    /**
     * One list holds successes and SeExceptions alike, in arrival order.
     */
    static class Result<T> extends SeCallbackBase<T> {
        final List<Object> got = new ArrayList<Object>();

        @Override
        public void onSuccess(T result) {
            got.add(result);
        }

        @Override
        public void onError(SeException ex) {
            got.add(ex);
        }
    }

    @Test
    public void aBandIsConnectedAndRunsApdusOnItsCard() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        SdkClient client = SdkClient.getInstance(app);

        // Bluetooth off: the SDK reports code 2 and keeps no controller
        shadowOf(adapter).setEnabled(false);
        Result<SeService> off = new Result<SeService>();
        client.connect("AA:BB:CC:DD:EE:01", off);
        // The error is read right after connect with no looper idle, so it is delivered
        // synchronously; the message is the SDK's text for a disabled adapter.
        assertEquals("设备未打开蓝牙", ((SeException) off.got.get(0)).getMessage());

        shadowOf(adapter).setEnabled(true);
        Result<SeService> connected = new Result<SeService>();
        client.connect("AA:BB:CC:DD:EE:01", connected);
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[] {3, 0x03, 0x01, (byte) 0xcc});
        shadowOf(Looper.getMainLooper()).idle();
        BandStandIn band = new BandStandIn(0x0070);
        band.accept(device);
        // pump lets the band answer what the SDK wrote, which completes the connect callback.
        band.pump();
        SeService se = (SeService) connected.got.get(0);
        assertTrue(se instanceof ProtocolDevice);
        assertEquals("AA:BB:CC:DD:EE:01", se.getAddress());

        CardStandIn.card = new CardStandIn.Card();
        CardStandIn.card.apps.put("DDF1", "6F00");
        CardStandIn.card.files.put("DDF1/21", "0102030405060708" + "5100004444444444");
        Result<byte[]> select = new Result<byte[]>();
        // SELECT of file DDF1: the card answers the app's 6F00 followed by status 9000.
        se.write(new byte[] {0x00, (byte) 0xa4, 0x00, 0x00, 0x02, (byte) 0xdd, (byte) 0xf1}, select);
        band.pump();
        assertEquals("6F009000", CardStandIn.hex((byte[]) select.got.get(0)));

        Result<byte[]> read = new Result<byte[]>();
        // READ BINARY with P1 0x95, whose high bit marks short file id 0x15 = 21, at offset 8 for
        // 8 bytes: the answer is the second half of DDF1/21 plus 9000.
        se.write(new byte[] {0x00, (byte) 0xb0, (byte) 0x95, 0x08, 0x08}, read);
        band.pump();
        assertEquals("51000044444444449000", CardStandIn.hex((byte[]) read.got.get(0)));

        // a 21-byte APDU goes out in two frames and is answered as one
        Result<byte[]> longSelect = new Result<byte[]>();
        // SELECT by name with Lc 0x10: 5 header bytes plus 16 make 21; the card receives the whole
        // APDU and, having no such app, answers 6A82.
        se.write(CardStandIn.unhex("00A4040010A0000000031010A00000000310100102"), longSelect);
        band.pump();
        assertEquals("00A4040010A0000000031010A00000000310100102", CardStandIn.sent.get(CardStandIn.sent.size() - 1));
        assertEquals("6A82", CardStandIn.hex((byte[]) longSelect.got.get(0)));
    }
}
