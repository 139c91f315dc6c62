package com.sydatix.activity.ble;

import static org.junit.Assert.assertEquals;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.util.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The K1 band connects (its session's mode) and its sport records over GATT are stored as the K3's and posted as 309. */
@RunWith(RobolectricTestRunner.class)
public class K1RecordJobsTest {
    static final String MAC = "AA:BB:CC:DD:EE:1C";

    public final List<EventMessage> events = new ArrayList<EventMessage>();

    /**
     * Receives each message posted while this test is registered; the 309 one is picked out after
     * the record is sent.
     */
    public void onEvent(EventMessage message) {
        events.add(message);
    }

    @After
    public void tearDown() {
        EventPoster.unregister(this);
    }

    @Test
    public void bandsSportRecordIsStoredAsTheK3s() {
        // The stored summary is read back under this same user id.
        SettingsStore.getInstance().setUserId("u1");
        EventPoster.register(this);
        K1BandStandIn band = K1BandStandIn.connected(MAC);
        // the band's session is connected, as the account tab's device list reads it
        assertEquals(0, DeviceRegistry.getInstance().getSession("K1").getMode());

        // one 16-byte record (little-endian): time in seconds, steps, distance, kcal, minutes
        byte[] record = new byte[16];
        int seconds = (int) (System.currentTimeMillis() / 1000L) - 3600;
        // Each row is offset, width in bytes and value; for steps 1234 (0x04D2) bytes 4 to 7
        // become 0xD2, 0x04, 0, 0.
        int[][] fields = {{0, 4, seconds}, {4, 4, 1234}, {8, 4, 900}, {12, 2, 56}, {14, 2, 20}};
        for (int[] field : fields) {
            for (int i = 0; i < field[1]; i++) {
                record[field[0] + i] = (byte) (field[2] >> (8 * i));
            }
        }
        band.send(5, record);

        // If more than one 309 message arrives, the last one is kept.
        K3DevSport posted = null;
        for (EventMessage e : events) {
            if (e.what == 309) {
                posted = (K3DevSport) e.obj;
            }
        }
        assertEquals(1234, posted.getStep());
        // The window starts at the record's own time and spans one HOUR_HALF interval, so the
        // record falls inside it.
        K3DevSport stored = HistoryProxyRegistry.getSportProxy().getRangeSummary("u1", posted.getTime(),
                posted.getTime().plusMillis(ChartPeriod.HOUR_HALF.getInterval()));
        assertEquals(1234, stored.getStep());
        assertEquals(56, stored.getCalorie());
    }
}
