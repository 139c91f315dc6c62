package com.sydatix.activity.blek3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.bluetoothmanager.manager.K3Answers;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The legacy K3 code screen gives the user 30 seconds once the watch shows the code. (A class of
 * its own: a watch link left by another test's pairing would end the screen on its own.)
 */
@RunWith(RobolectricTestRunner.class)
public class K3CodeTimeoutJobsTest {

    @After
    public void tearDown() {
        DeviceRegistry.getInstance().getSession("K3").setMode(1);
    }

    @Test
    public void codeNotTypedWithinThirtySecondsEndsThePairing() {
        DeviceRegistry.getInstance().getSession("K3").setMode(0);
        VerificationCodeK3Activity code = Robolectric.buildActivity(VerificationCodeK3Activity.class).setup().get();
        Screens.idle(BleManager3.getSendBleDataDelay());
        // the watch has the code it shows: the countdown runs
        K3Answers.answer(108, new byte[4], true);
        Screens.idle(10);
        assertEquals("30" + code.getString(R.string.yanzheng_wuxiao), code.codeHint.getText().toString());
        Screens.idle(29 * 1000);
        assertEquals("1" + code.getString(R.string.yanzheng_wuxiao), code.codeHint.getText().toString());
        assertFalse(code.isFinishing());
        Screens.idle(1000);
        assertTrue(code.isFinishing());
        assertEquals(0, shadowOf(code).getResultCode());
    }
}
