/*
 * Checks HessianMessageDisposeService, the service the app asks Android to start. startedService
 * pulls that start request from the app's shadow and builds the service from it. The test raises
 * sleep goals locally while logged out, with an update time later than the server's. It then
 * expects an updateUserInfo reply at the next login and the 480 goal back from the server after
 * the local user row is deleted.
 */
package com.sydatix.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cymetro.common.event.EventPoster;
import com.sydatix.App;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.hessian.HessianMessageDisposeService;
import com.sydatix.datamanager.network.xmpp.XmppConnectionService;
import com.sydatix.datamanager.sql.Dao.UserInfoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The server-reply service: started with the app's XMPP service, it re-uploads what is newer here. */
@RunWith(RobolectricTestRunner.class)
public class ServerReplyJobsTest {

    private final AccountSyncJobsTest.Events events = new AccountSyncJobsTest.Events();
    /**
     * Null until startedService finds the service; stop destroys it only when it was created.
     */
    private ServiceController<HessianMessageDisposeService> service;

    @Before
    public void listen() {
        EventPoster.register(events);
    }

    @After
    public void stop() {
        EventPoster.unregister(events);
        XmppConnectionService.instance.logout();
        if (service != null) {
            service.destroy();
        }
    }

    /** The service the app asked Android to start, created as Android would. */
    private static ServiceController<HessianMessageDisposeService> startedService() {
        Intent started;
        // Each call to getNextStartedService consumes one start request, so requests for other
        // services are skipped and dropped on the way.
        while ((started = shadowOf(App.getInstance2()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(HessianMessageDisposeService.class.getName())) {
                // Creates the service with the same intent Android would have passed; only create
                // is run.
                return Robolectric.buildService(HessianMessageDisposeService.class, started).create();
            }
        }
        // Null when no start request for this service is pending.
        return null;
    }

    @Test
    public void goalsChangedHereWhileLoggedOutAreSentAtLogin() throws Exception {
        service = startedService();
        assertNotNull(service);
        String id = AccountSyncJobsTest.register(events, "sr@example.com", "pw");
        AccountSyncJobsTest.login(events, "sr@example.com", "pw");
        App.getInstance2().logout();

        UserInfo user = UserInfoDao.getInstance().findByUserId(id);
        user.setSleepGoals(480);
        // An update time an hour ahead makes the local goals newer than whatever the server holds.
        user.setGoalUpdateTime(System.currentTimeMillis() + 3600000L);
        App.getInstance2().saveUserInfo(user);
        AccountSyncJobsTest.login(events, "sr@example.com", "pw");
        // The awaited reply is keyed by "updateUserInfo" and "sleepGoals"; arg1 of 0 is taken as
        // success.
        assertEquals(0, events.await("updateUserInfo".hashCode(), "sleepGoals").arg1);

        App.getInstance2().logout();
        // Removes the local user, so the next login can only get its data from the server.
        UserInfoDao.getInstance().delete(UserInfoDao.getInstance().findByUserId(id));
        // 480 coming back proves the upload at the earlier login reached the server.
        assertEquals(480, AccountSyncJobsTest.login(events, "sr@example.com", "pw").getSleepGoals());
    }
}
