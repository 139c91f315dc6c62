/*
 * Asks the package manager which receivers take ACTION_BOOT_COMPLETED and requires
 * SelfBootReceiver among them; the receiver itself is never run.
 */
package com.sydatix.common;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The boot broadcast: the manifest hands it to the app's boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class BootJobsTest {

    @Test
    public void bootIsDeliveredToTheBootReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> receivers = new ArrayList<String>();
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0)) {
            receivers.add(info.activityInfo.name);
        }
        // The receiver list is the failure message, so a miss shows what did register.
        assertTrue(receivers.toString(), receivers.contains(SelfBootReceiver.class.getName()));
    }
}
