package cn.b.a;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.evvonix.nfc.CardStandIn;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the secure-element band over Robolectric's GATT shadows: service cc01 with write
 * characteristic cd20 and notify characteristic cd01. It answers the model query with its model
 * and runs framed APDUs (5a 02 seq data, seq ff last) on the CardStandIn card.
 */
class BandStandIn {
    final int model;
    BluetoothGatt gatt;
    BluetoothGattCallback client;
    BluetoothGattCharacteristic write, notify;
    private final ByteArrayOutputStream apdu = new ByteArrayOutputStream();
    /** What the phone wrote, in order (the GATT shadow confirms each write itself). */
    private final List<byte[]> written = new ArrayList<byte[]>();

    BandStandIn(int model) {
        this.model = model;
    }

    /** The phone called connectGatt on the band: the link comes up and notifications are enabled. */
    void accept(BluetoothDevice device) {
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        client = shadowOf(gatt).getGattCallback();
        BluetoothGattService service = new BluetoothGattService(uuid("cc01"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        write = new BluetoothGattCharacteristic(uuid("cd20"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0) {
            @Override
            public boolean setValue(byte[] value) {
                written.add(value);
                return super.setValue(value);
            }
        };
        notify = new BluetoothGattCharacteristic(uuid("cd01"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(uuid("2902"), 0);
        notify.addDescriptor(config);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(device.getAddress());
        client.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_CONNECTED);
        client.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        client.onDescriptorWrite(gatt, config, BluetoothGatt.GATT_SUCCESS);
    }

    /** Takes the packets the phone has written and answers complete requests. */
    void pump() {
        while (!written.isEmpty()) {
            byte[] packet = written.remove(0);
            if (packet.length >= 3 && packet[0] == 0x5a && packet[1] == 0x01) {
                send(new byte[] {0x5a, 0x01, 0x00, (byte) (model >> 8), (byte) model});
            } else if (packet.length >= 3 && packet[0] == 0x5a && packet[1] == 0x02) {
                apdu.write(packet, 3, packet.length - 3);
                if (packet[2] == (byte) 0xff) {
                    byte[] reply = CardStandIn.unhex(CardStandIn.answer(apdu.toByteArray()));
                    apdu.reset();
                    for (int i = 0; i < reply.length; i += 17) {
                        byte[] data = Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 17));
                        byte[] frame = new byte[3 + data.length];
                        frame[0] = 0x5a;
                        frame[1] = 0x02;
                        frame[2] = i + 17 >= reply.length ? (byte) 0xff : (byte) (i / 17 + 1);
                        System.arraycopy(data, 0, frame, 3, data.length);
                        send(frame);
                    }
                }
            }
        }
    }

    private void send(byte[] value) {
        notify.setValue(value);
        client.onCharacteristicChanged(gatt, notify);
    }

    static UUID uuid(String short16) {
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
    }
}
