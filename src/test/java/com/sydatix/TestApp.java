package com.sydatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.sydatix.datamanager.bluetooth.blechilsthread.BlueToothService;
import com.sydatix.datamanager.network.xmpp.XmppConnectionService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The app as Robolectric hosts it for the tests and the start: App itself, with the host doing
 * what Android does for it. Robolectric starts no service that the app binds, so the two the app
 * binds at start (the bracelet service, in its own process on a phone, and the XMPP service) are
 * handed to the app's binds here and created as Android would create them.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        ServiceController<BlueToothService> bracelets = bindable(BlueToothService.class);
        ServiceController<XmppConnectionService> xmpp = bindable(XmppConnectionService.class);
        super.onCreate();
        // Robolectric runs every test in one JVM: the app's crash handler would end it.
        Thread.setDefaultUncaughtExceptionHandler(null);
        bracelets.create();
        xmpp.create();
    }

    private <T extends Service> ServiceController<T> bindable(Class<T> type) {
        Intent intent = new Intent(this, type);
        ServiceController<T> controller = Robolectric.buildService(type, intent);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, type),
                controller.get().onBind(intent));
        return controller;
    }
}
