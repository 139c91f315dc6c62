package com.sydatix.activity.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.cymetro.bluetoothmanager.entity.Send_Weather_Struct_K3;
import com.cymetro.bluetoothmanager.manager.K3Answers;
import com.sydatix.Screens;
import com.sydatix.common.CommonJobsOtherTest;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.util.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Locale;

import stubserver.FitnessServer;

/**
 * Weather for the K3: a location fix, its city, the city's weather from the server stand-in, sent
 * to the watch and asked again every two minutes until the watch takes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CommonJobsOtherTest.GeocoderService.class)
public class WeatherJobsTest {

    @After
    public void tearDown() {
        DeviceRegistry.getInstance().getSession("K3").setMode(1);
    }

    /** Runs the main thread (and the threads the app's requests use) until the condition holds. */
    private static void until(int pm25) throws InterruptedException {
        for (int i = 0; i < 300 && SettingsStore.getInstance().getPm25() != pm25; i++) {
            Thread.sleep(10);
            Screens.idle(10);
        }
        Screens.idle(600); // the send to the watch follows the last reply by 500 ms
    }

    @Test
    public void cityWeatherIsFetchedForTheWatchAndAskedAgainUntilTheWatchTakesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DeviceRegistry.getInstance().getSession("K3").setMode(0);
        Address place = new Address(Locale.getDefault());
        place.setLocality("Harbor City");
        place.setAddressLine(0, "1 Quay Street");
        CommonJobsOtherTest.GeocoderService.known = Arrays.asList(place);
        FitnessServer.get().putWeather("Harbor City", 80, 12, 21, 3);

        // the app's first refresh, 10 s after start, asks for a fix
        Screens.idle(10000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.3);
        fix.setLongitude(114.2);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        until(80);
        assertEquals("Harbor City", SettingsStore.getInstance().getCity().getName());
        assertEquals(80, SettingsStore.getInstance().getPm25());

        // not taken by the watch: asked again after two minutes
        FitnessServer.get().putWeather("Harbor City", 90, 12, 21, 3);
        Screens.idle(2 * 60 * 1000);
        until(90);
        assertEquals(90, SettingsStore.getInstance().getPm25());

        // taken: no more asking
        K3Answers.answer(105, new Send_Weather_Struct_K3((byte) 3, (byte) 0, 12, (byte) 0, 21, 90).toBytes(), true);
        Screens.idle(10);
        FitnessServer.get().putWeather("Harbor City", 100, 12, 21, 3);
        Screens.idle(2 * 60 * 1000);
        until(100);
        assertEquals(90, SettingsStore.getInstance().getPm25());
    }
}
