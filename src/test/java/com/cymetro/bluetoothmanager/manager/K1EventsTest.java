package com.cymetro.bluetoothmanager.manager;

import static org.junit.Assert.assertEquals;

import com.cymetro.bluetoothmanager.transfer.DataTask;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The K1 band's command results reach its screens as events: 110 for the pairing code, 109 and
 * 118 with the command id for settings accepted or not.
 */
@RunWith(RobolectricTestRunner.class)
public class K1EventsTest {
    public final List<String> events = new ArrayList<>();

    public void onEvent(EventMessage message) {
        events.add(message.what + ":" + message.obj);
    }

    @Before
    public void setUp() {
        EventPoster.register(this);
    }

    @After
    public void tearDown() {
        EventPoster.unregister(this);
    }

    @Test
    public void commandResultsArePostedForTheScreens() {
        BleManager k1 = BleManager.getInstance();
        k1.handleCommandResult(DataTask.of((short) 2, (short) 103, new byte[11]));
        k1.handleCommandFailure(DataTask.of((short) 2, (short) 105, new byte[3]));
        k1.handleCommandFailure(DataTask.of((short) 4, (short) 3, new byte[0]));
        assertEquals(2, events.size());
        assertEquals("109:103", events.get(0));
        assertEquals("118:105", events.get(1));
    }
}
