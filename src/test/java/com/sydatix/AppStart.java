package com.sydatix;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: Android starts the app (App, then the launcher) under Robolectric,
 * with the server stand-in running; this prints where the app lands.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Activity landed = Screens.launch();
        System.out.println("Landed on: " + landed.getClass().getName());
        for (String text : Screens.texts(landed)) {
            System.out.println("  " + text);
        }
    }
}
