/*
 * Covers the message control screen and the login screen's route to the server setting. A chosen
 * reply is sent to the watch and kept in SettingsStore only when K3Answers reports success; once
 * kept, a ringing call and a watch request lead to an SMS with that reply. The K3 session's mode
 * decides whether the send goes out: tests set mode 0 to send, and tearDown returns it to 1. The
 * last test reads and changes the custom server preference through its change listener.
 */
package com.sydatix.activity.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.cymetro.bluetoothmanager.PhoneStateReceiver;
import com.cymetro.bluetoothmanager.entity.MessageControl;
import com.cymetro.bluetoothmanager.entity.Send_MessageSerialNumberStruct;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.bluetoothmanager.manager.K3Answers;
import com.sydatix.R;
import com.sydatix.activity.LoginActivity;
import com.sydatix.Screens;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.util.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.FitnessServer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Message control (the watch's default SMS reply) and the auto-reply it drives.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugJobsTest {

    @After
    public void tearDown() {
        DeviceRegistry.getInstance().getSession("K3").setMode(1);
    }

    /** The phone's SMS service: every query gets the type's zero answer (subscription 0). */
    private static ISms smsService() {
        // Returned by asBinder; attachInterface below lets a lookup by ISms.Stub.DESCRIPTOR on
        // this binder get the proxy itself.
        final Binder binder = new Binder();
        ISms service = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] {ISms.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Every other call answers by return type: 0, false or 0L for int, boolean
                        // and long, null for any other type, so a subscription query gets 0.
                        Class<?> type = method.getReturnType();
                        return method.getName().equals("asBinder") ? binder
                                : type == int.class ? 0 : type == boolean.class ? false : type == long.class ? 0L : null;
                    }
                });
        binder.attachInterface(service, ISms.Stub.DESCRIPTOR);
        return service;
    }

    private static MessageControlActivity openMessageControl() {
        // setup() runs the screen through create, start and resume.
        return Robolectric.buildActivity(MessageControlActivity.class).setup().get();
    }

    private static void clickSend(MessageControlActivity screen) {
        screen.findViewById(R.id.btn_set_default_sms).performClick();
        // Lets the work the click posted run.
        Screens.idle(100);
    }

    @Test
    public void chosenReplyIsKeptOnceTheWatchTakesItAndARingingCallerGetsIt() throws Exception {
        // Mode 0 lets the send reach the watch; without it the screen shows the disconnected
        // toast, as the next test checks.
        DeviceRegistry.getInstance().getSession("K3").setMode(0);
        MessageControlActivity screen = openMessageControl();
        screen.findViewById(R.id.rdbtn_wait_moment).performClick();
        clickSend(screen);

        // The watch takes serial 2 with success, so 2 is kept and the screen closes.
        K3Answers.answer(new Send_MessageSerialNumberStruct(2), true);
        Screens.idle(100);
        assertEquals(2, SettingsStore.getInstance().getSmsSerialNumber());
        assertTrue(screen.isFinishing());

        // a call rings: the watch gets the number; the watch then asks for the reply it holds
        Context app = RuntimeEnvironment.getApplication();
        // a phone: its SMS service answers which subscription sends
        ShadowServiceManager.addBinderService("isms", ISms.class, smsService());
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The call state is set to ringing before the receiver gets the broadcast with the
        // caller's number.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        new PhoneStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800011234"));
        // the caller's place is looked up in the number database the app ships
        for (int i = 0; i < 200 && !ShadowToast.getTextOfLatestToast().contains("NumberInfo"); i++) {
            Thread.sleep(10);
            Screens.idle(10);
        }
        // The loop above polls with real sleeps for up to about two seconds until the lookup's
        // toast appears.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("city='Hill Town'"));
        // Plays the watch asking for its reply: the control carries 2, the serial kept above, and
        // the SMS sent holds the wait-moment text.
        BleManager3.getInstance().sendMessage6(BleManager3.PacketParser.buildSerializableMessage(
                "ACTION_MESSAGE_CONTROL_CMD", new MessageControl(new byte[] {2})));
        Screens.idle(100);

        // The shadow SmsManager records the last text sent.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800011234", sms.getDestinationAddress());
        assertEquals(app.getString(R.string.sms_wait_moment), sms.getText());
    }

    @Test
    public void refusedOrUnsentChoiceIsNotKept() {
        // Starts from 0 so the last check shows nothing was kept.
        SettingsStore.getInstance().setSmsSerialNumber(0);
        MessageControlActivity screen = openMessageControl();
        screen.findViewById(R.id.rdbtn_can_not_talk).performClick();

        clickSend(screen);
        // The session is not yet in mode 0 here, so the send is refused with the disconnected
        // toast.
        assertEquals(screen.getString(R.string.bluth_disconnected), ShadowToast.getTextOfLatestToast());

        DeviceRegistry.getInstance().getSession("K3").setMode(0);
        clickSend(screen);
        // The watch refuses: the fail toast shows, the serial stays 0 and the screen stays open.
        K3Answers.answer(new Send_MessageSerialNumberStruct(1), false);
        Screens.idle(100);
        assertEquals(screen.getString(R.string.sms_setting_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SettingsStore.getInstance().getSmsSerialNumber());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void titleOfTheLoginScreenOpensTheServerSettingWhichTellsWhatItUses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.idle(600); // taps within 500 ms of the last one are dropped (the looper clock starts at 0)
        login.findViewById(com.cymetro.common.R.id.base_title_tv).performClick();
        // A tap on the login title opens DebugActivity.
        DebugActivity debug = (DebugActivity) Screens.next(login);
        PreferenceFragment settings = (PreferenceFragment) debug.getFragmentManager().findFragmentById(R.id.debug_container);
        EditTextPreference server = (EditTextPreference) settings.findPreference(debug.getString(R.string.pref_key_custom_service));
        // The setting FitnessServer reports is what the preference shows and what ends its
        // summary.
        String current = FitnessServer.get().setting();
        assertEquals(current, server.getText());
        assertTrue(server.getSummary().toString().endsWith(current));

        // a setting that is no address is reported, and the built-in server named
        server.setText("no-server");
        // setText does not call the change listener, so the test calls it the way an edit in the
        // dialog would.
        server.getOnPreferenceChangeListener().onPreferenceChange(server, "no-server");
        Screens.idle(10);
        assertFalse(server.getSummary().toString().contains("no-server"));
        // The summary drops the bad value and ends with the built-in server.
        assertTrue(server.getSummary().toString().endsWith(new DebugActivity.ServerHost(server).getDefaultServer()));
        // Puts the preference text back to the setting read at the start.
        server.setText(current);
    }
}
