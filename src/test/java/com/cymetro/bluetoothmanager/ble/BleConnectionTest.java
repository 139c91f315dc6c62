package com.cymetro.bluetoothmanager.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleConnectionTest {

    @Test
    public void linkEventsReachListenersUnderTheirOwnNames() {
        final List<String> seen = new ArrayList<>();
        LeDeviceProxy link = new LeDeviceProxy("K3", null);
        link.addListener(new BleConnection.BleConnectionListener.DeviceListenerAdapter() {
            @Override public void onDisconnected(BleConnection c) { seen.add("disconnected"); }
            @Override public void onWriteTimeout(BleConnection c) { seen.add("timeout"); }
            @Override public void onWriteComplete(BleConnection c, boolean ok) { seen.add("written " + ok); }
            @Override public void onDataReceived(BleConnection c, byte[] data) { seen.add("data " + data.length); }
        });
        // a slow write is a timeout, not a dropped link
        link.notifyWriteTimeout();
        link.notifyWriteComplete(false);
        link.notifyDataReceived(new byte[20]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("timeout", "written false", "data 20"), seen);
    }
}
