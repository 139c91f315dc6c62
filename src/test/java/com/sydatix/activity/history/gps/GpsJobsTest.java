/*
 * Drives the live GPS workout screen end to end under Robolectric. Setup grants fine location,
 * turns the GPS provider on, signs in through HistoryJobsTest, opens the first tile's day list and
 * taps its new-GPS button, then feeds a first location. fix pushes each location through the
 * shadow LocationManager and settles the sport screen afterwards. start taps through the countdown
 * and runs GpsSportService's lifecycle by hand, keeping its controller in a field so endService
 * can destroy it. One test sets a goal, walks five locations north and finishes with a saved
 * record; the other finishes without moving and expects the save to fail.
 */
package com.sydatix.activity.history.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

import android.app.Instrumentation;

import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.history.HistoryJobsTest;
import com.sydatix.activity.history.gps.tool.GpsSportService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The live GPS workout, opened from the GPS tile's day list: fixes come from the platform's
 * location provider, as the location stand-in reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsJobsTest {
    /**
     * The day list screen the workout was opened from, read again after finishing to check the new
     * record and totals.
     */
    private Activity history;
    private Activity sport;
    /**
     * Null until start runs, so endService only destroys a service that was actually built.
     */
    private ServiceController<GpsSportService> service;

    @Before
    public void openWorkout() {
        // Permission and provider are set before the screen opens, so it finds location allowed
        // and GPS on from its first look.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        new HistoryJobsTest().signedIn();
        history = HistoryJobsTest.openTile(0);
        history.findViewById(R.id.btn_new_gps_activity).performClick();
        sport = HistoryJobsTest.settle(Screens.next(history));
        // A starting location before either test starts, so the screen already has a position when
        // the countdown ends.
        fix(0);
    }

    /** The service ends with the run, as Android ends it once stopped and unbound. */
    @After
    public void endService() {
        // Stays null when a test fails before reaching start.
        if (service != null) {
            service.destroy();
        }
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A GPS fix with 9 satellites, the given number of 1/5000 degrees north of the start. */
    private void fix(int step) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // Each step moves 0.0002 degrees north, about 22 m at roughly 111 km per degree, so step 5
        // is 0.001 degrees from the start.
        l.setLatitude(39.9 + step * 0.0002);
        l.setLongitude(116.4);
        l.setAccuracy(5);
        l.setSpeed(2);
        // Both the wall clock and the elapsed-time clock are stamped with the current time, as a
        // real location carries both.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 9);
        l.setExtras(extras);
        shadowOf(locations()).simulateLocation(l);
        // Settling after each push lets the screen handle this location before the next one
        // arrives.
        HistoryJobsTest.settle(sport);
    }

    /** Start, the countdown tapped through; Android creates the service the screen starts and binds. */
    private void start() {
        sport.findViewById(R.id.iv_action).performClick();
        // After the idle the countdown overlay must be showing (visibility 0 is View.VISIBLE)
        // before it can be tapped.
        Screens.idle(500);
        assertEquals(0, sport.findViewById(R.id.rl_count_down).getVisibility());
        service = Robolectric.buildService(GpsSportService.class);
        // Robolectric does not create bound services by itself, so the service's binder is
        // registered before the countdown tap, letting a bind made then receive it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(sport, GpsSportService.class), service.get().onBind(null));
        sport.findViewById(R.id.rl_count_down).performClick();
        // The start intent the screen sent is taken from the shadow application and used to run
        // create and onStartCommand, as Android would.
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        HistoryJobsTest.settle(sport);
    }

    private void assertShows(Activity activity, String... texts) {
        // Each given text must be among the screen's texts; the failure message lists everything
        // that was shown.
        List<String> shown = Screens.texts(activity);
        for (String text : texts) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    @Test
    public void workoutWithAGoalRecordsTheTrackAndFinishSavesAndUploadsIt() {
        // the title shows the type it starts with
        assertEquals(sport.getString(R.string.sport_type_run), ((TextView) sport.findViewById(R.id.tv_title)).getText().toString());
        // Chooses a goal on the target screen, confirms it, then pauses and resumes the sport
        // screen, as coming back from the target screen does, before 500 is expected on it.
        sport.findViewById(R.id.lv_sport_target_01).performClick();
        Activity target = Screens.next(sport);
        assertEquals(SportTargetActivity.class, target.getClass());
        target.findViewById(R.id.tv_ok).performClick();
        new Instrumentation().callActivityOnPause(sport);
        new Instrumentation().callActivityOnResume(sport);
        HistoryJobsTest.settle(sport);
        assertShows(sport, "500");

        start();
        // Five more locations, 2 s apart, each one step further north.
        for (int i = 1; i < 6; i++) {
            Screens.idle(2000);
            fix(i);
        }
        assertShows(sport, "288 ft", "6 kcal");
        // A long press on pause brings up the Continue and Finish choices.
        sport.findViewById(R.id.tv_pause).performLongClick();
        HistoryJobsTest.settle(sport);
        assertShows(sport, "Continue", "Finish");
        sport.findViewById(R.id.tv_finish).performClick();
        // Saving and uploading run during this 5 s idle, before the toast is read.
        Screens.idle(5000);
        HistoryJobsTest.settle(sport);
        assertEquals(sport.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // the day list shows it, with its part of the 500 kcal goal
        assertShows(HistoryJobsTest.settle(history), "Type run", "288 ft", "6 kcal", "Finish targit1%");
    }

    @Test
    public void aTrackUnder10MetresIsDropped() {
        // The day's total before the workout, compared after the failed save.
        CharSequence total = ((TextView) history.findViewById(R.id.tv_value)).getText().toString();
        start();
        // Only the starting location is known, so the track never grows before finishing.
        Screens.idle(2000);
        sport.findViewById(R.id.tv_pause).performLongClick();
        HistoryJobsTest.settle(sport);
        sport.findViewById(R.id.tv_finish).performClick();
        HistoryJobsTest.settle(sport);
        assertEquals(sport.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
        // the day's total distance is unchanged
        assertEquals(total, ((TextView) HistoryJobsTest.settle(history).findViewById(R.id.tv_value)).getText().toString());
    }
}
