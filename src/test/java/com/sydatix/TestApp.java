package com.sydatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;

import com.sydatix.datamanager.bluetooth.blechilsthread.BaseDataContentProvider;
import com.sydatix.datamanager.bluetooth.blechilsthread.BlueToothService;
import com.sydatix.datamanager.network.xmpp.XmppConnectionService;
import com.sydatix.util.SettingsStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import de.greenrobot.event.EventBus;

import stubserver.FitnessServer;
import org.robolectric.android.controller.ServiceController;

/**
 * The app as Robolectric hosts it for the tests and the start: App itself, with the host doing
 * what Android does for it. Robolectric starts no service that the app binds, so the two the app
 * binds at start (the bracelet service, in its own process on a phone, and the XMPP service) are
 * handed to the app's binds here and created as Android would create them. The app's server is
 * the stand-in (stubs/java/stubserver) on 127.0.0.1, which the app's server setting (and the
 * WeChat service's system property) points at.
 * The device has a default alarm sound and a ringer volume, as a phone has.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        freshProcess();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(getString(R.string.pref_key_custom_service), server().setting()).commit();
        // the WeChat service the app asks is the stand-in's
        System.setProperty("weixinservice.url", server().weixinUrl());
        // the network time server the app asks is one on this machine
        com.cymetro.common.util.NtpClient.SERVERS[0] = "127.0.0.1";
        freshEventBus();
        // the phone's default alarm sound, which Robolectric's device lacks
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this, RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // and a ringer volume, 0 on Robolectric's device: the app's ringtone, made with no stream
        // type, plays on the ring stream, and Android plays no sound at volume 0
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING) * 3 / 4, 0);
        ServiceController<BlueToothService> bracelets = bindable(BlueToothService.class);
        ServiceController<XmppConnectionService> xmpp = bindable(XmppConnectionService.class);
        super.onCreate();
        // The app turns on Smack's debugger, which on Android writes to the log; on this host
        // Smack would pick its Swing window.
        System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
        // Robolectric runs every test in one JVM: the app's crash handler would end it.
        Thread.setDefaultUncaughtExceptionHandler(null);
        bracelets.create();
        xmpp.create();
    }

    /**
     * Robolectric keeps the app's singletons from test to test, and a thread of an earlier test that
     * reads the user id after Robolectric dropped the providers makes the provider again with that
     * test's app: its user would be signed in here. A new process starts with the settings store
     * and the user-id provider made from this app.
     */
    private void freshProcess() {
        ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
        Robolectric.setupContentProvider(BaseDataContentProvider.class);
    }

    /**
     * Robolectric keeps the static event bus from test to test but empties the main looper: a
     * delivery dropped with it would leave the bus waiting for ever. A new process starts with
     * none pending.
     */
    private static void freshEventBus() {
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        Object queue = ReflectionHelpers.getField(poster, "queue");
        while (ReflectionHelpers.callInstanceMethod(queue, "poll") != null) {
            // dropped
        }
        ReflectionHelpers.setField(poster, "handlerActive", false);
    }

    /** The server stand-in: one for the run, as ServerConfig reads the setting once. */
    static synchronized FitnessServer server() {
        if (FitnessServer.get() == null) {
            try {
                FitnessServer.start(0, 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return FitnessServer.get();
    }

    private <T extends Service> ServiceController<T> bindable(Class<T> type) {
        Intent intent = new Intent(this, type);
        ServiceController<T> controller = Robolectric.buildService(type, intent);
        // per intent: the one for all binds would hand each bind the last service's binder
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, type), controller.get().onBind(intent));
        return controller;
    }
}
