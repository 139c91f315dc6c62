package com.sydatix.activity.ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.cymetro.common.util.CrcUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Test-side K1 band over Robolectric's GATT shadows (service cc03: one notify and three write
 * characteristics, the last the ACK channel). It rebuilds each block the phone writes (layout 1:
 * header packet 0, then 16-byte packets) and answers it with an ACK frame (lead byte 0 taken,
 * 1 refused).
 */
public class K1BandStandIn {
    BluetoothGatt gatt;
    BluetoothGattCharacteristic notify;
    /** The lead byte of the band's ACKs. */
    int answer = 0;
    /** Each block the phone sent: data type, then its payload. */
    final List<byte[]> blocks = new ArrayList<byte[]>();
    private byte[] last;
    private final List<byte[]> acks = new ArrayList<byte[]>();
    private final ByteArrayOutputStream payload = new ByteArrayOutputStream();

    /** The band at this address, the K1 manager's link to it up. */
    public static K1BandStandIn connected(String mac) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Object link = ReflectionHelpers.getField(BleManager.getInstance().getProxy(), "connection");
        shadowOf(ReflectionHelpers.<BluetoothAdapter>getField(link, "adapter")).setEnabled(true);
        assertTrue(BleManager.getInstance().getProxy().connect(mac));
        K1BandStandIn band = new K1BandStandIn();
        band.accept(ReflectionHelpers.<BluetoothGatt>getField(link, "bluetoothGatt"));
        band.run();
        return band;
    }

    /** Runs the phone's main and link threads, the band answering what they write. */
    public void run() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(TransmitQueue.thread.getLooper()).idle();
            pump();
        }
    }

    /** The band sends a block of this data type holding one 16-byte record: a header, then the record. */
    public void send(int type, byte[] record) {
        int crc = CrcUtil.calculateCrc(record);
        byte[] head = {1, 2, (byte) type, 0x10, 1, 16, (byte) crc, (byte) (crc >> 8), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[] data = {1, 2, (byte) type, 0x11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(record, 0, data, 4, 16);
        for (byte[] frame : new byte[][]{head, data}) {
            notify.setValue(frame);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
            run();
        }
    }

    /** The phone opened this GATT link to the band: the link comes up. */
    void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000cc03-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        for (int i = 0; i < 3; i++) {
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
                @Override
                public boolean setValue(byte[] value) {
                    onFrame(value);
                    return super.setValue(value);
                }
            });
        }
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(gatt.getDevice().getAddress());
    }

    /** The band goes out of range. */
    void leave() {
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothGatt.STATE_DISCONNECTED);
    }

    private void onFrame(byte[] frame) {
        if (frame.length != 20 || frame[0] != 1 || (frame[1] != 2 && frame[1] != 4)) {
            return;
        }
        // the GATT shadow sets the value of a written characteristic again: one frame, once
        if (Arrays.equals(frame, last)) {
            return;
        }
        last = frame.clone();
        int count = (frame[3] >> 4) & 0x0F;
        int index = frame[3] & 0x0F;
        if (index == 0) {
            payload.reset();
            payload.write(frame[2]);
        } else {
            payload.write(frame, 4, 16);
        }
        if (index == count) {
            blocks.add(payload.toByteArray());
            byte[] ack = new byte[20];
            ack[0] = 1;
            ack[1] = 5;
            ack[2] = frame[2];
            ack[12] = (byte) answer;
            acks.add(ack);
        }
    }

    /** Sends the ACKs of the blocks written so far (after the phone's write has completed). */
    void pump() {
        while (!acks.isEmpty()) {
            notify.setValue(acks.remove(0));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
    }
}
