package com.evvonix.rechargelibrary.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.lnt.RechargeServer;

/** The host app's authorization (registerApp) is a licence check: the server refuses it, and
 * the screens behind it stay closed. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationTest {

    @Test
    public void theHostAppIsRefusedAndTheScreensStayClosed() throws Exception {
        RechargeServer server = new RechargeServer().start(0);
        System.setProperty("lntsdk.recharge.url", server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            final List<String> results = new ArrayList<String>();
            RegisterUtils.register(app, "com.sydatix", "appmd5", "sign", new ResultCallback() {
                @Override
                public void onResult(String message) {
                    results.add(message);
                }

                @Override
                public void onComplete() {
                    results.add("complete");
                }
            });
            // Polls up to 500 times, 10 ms apart, running the main looper each round, because the
            // callback is delivered there after the network reply.
            for (int i = 0; i < 500 && results.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("认证失败", results.get(0));
            assertFalse(NfcCardHelper.authPassed);
            JSONObject sent = server.requests.get(0);
            assertEquals("registerApp", sent.getString("action"));
            assertEquals("com.sydatix", sent.getString("packagename"));

            // Launching after the refusal must start nothing, since authPassed is false.
            RegisterLauncher.launch(app, null);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Cleared in finally so a failed assert cannot leave other tests pointing at a stopped
            // server.
            System.clearProperty("lntsdk.recharge.url");
            server.stop();
        }
    }
}
