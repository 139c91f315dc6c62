/*
 * Developer screen built in code: the activity hosts a preference fragment whose items store
 * server and switch values under preference keys, send test commands, or start and stop a
 * heartbeat task on the app's message handler. The fragment's onCreate starts a helper Host,
 * registers an SMS status receiver and fills in the server summary. onDestroy undoes all three.
 * The options menu opens one test screen per entry of a class table.
 */
package com.sydatix.activity.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.ServerConfig;
import com.sydatix.activity.debug.hardware.DeviceSetingHistoryActivity;
import com.sydatix.activity.debug.hardware.DeviceSettingActivity;
import com.sydatix.activity.weather.WeatherManager;

/**
 * Developer settings: the custom server, the internal network, the hidden device switches, and
 * test commands to the watch; the menu opens the test screens.
 */
public class DebugActivity extends Activity {

    /**
     * Menu item ids are indexes into this array, so reordering it changes which entry opens which
     * screen; each entry's title is the class's simple name.
     */
    private static final Class<?>[] SCREENS = {TestActivity.class, TestBlueActivity.class,
            TestCalendarActivity.class, MessageControlActivity.class, DeviceSettingActivity.class,
            DeviceSetingHistoryActivity.class};

    /** Opens the developer screen from a hidden tap (the login screen's title). */
    public static class DebugHelper {
        /**
         * Constructing the helper is the whole action: the constructor starts DebugActivity at
         * once.
         */
        public DebugHelper(Activity activity) {
            activity.startActivity(new Intent(activity, DebugActivity.class));
        }
    }

    /** Refreshes the weather every two minutes and logs the watch's connection changes. */
    static class Host {
        WeatherManager weatherManager = WeatherManager.getInstance();
        Handler handler = new Handler();
        private final Runnable refreshTask = new DebugRefreshTask(this);
        private final ConnectionListener2 connectionListener = new ConnectionListener2(this);

        /**
         * The listener is added only if the proxy exists at this moment; the refresh task is
         * posted at once, so its first run comes on the handler's next pass.
         */
        void start() {
            // The watch link exists once the Bluetooth service has set it up.
            BleConnection link = BleManager3.getInstance().getProxy();
            if (link != null) {
                link.addListener(connectionListener);
            }
            handler.post(refreshTask);
        }

        /**
         * Mirrors start: drops any queued refresh run and detaches the listener from the link as
         * it is now.
         */
        void stop() {
            handler.removeCallbacks(refreshTask);
            BleConnection link = BleManager3.getInstance().getProxy();
            if (link != null) {
                link.removeListener(connectionListener);
            }
        }
    }

    interface PreferenceHost {
        void refresh();
    }

    /** The custom server preference ("ip:socketPort:httpPort:serviceName:servicePath"). */
    static class ServerHost {
        final EditTextPreference serverPreference;

        ServerHost(EditTextPreference serverPreference) {
            this.serverPreference = serverPreference;
        }

        /**
         * Joins the five ServerConfig values with colons in the same order as the preference
         * format.
         */
        String getDefaultServer() {
            return ServerConfig.getHost() + ":" + ServerConfig.getSocketPort() + ":"
                    + ServerConfig.getHttpPort() + ":" + ServerConfig.getServiceName() + ":"
                    + ServerConfig.getServicePath();
        }
    }

    interface ReceiverHost {
        Context getContext();
    }

    interface ContainerHost {
    }

    /**
     * The menu button's listener gets the same fragment instance that is placed in the container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        DebugFragment fragment = new DebugFragment();
        getFragmentManager().beginTransaction().replace(R.id.debug_container, fragment).commit();
        findViewById(R.id.debug_menu).setOnClickListener(new OpenMenuListener(fragment));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id and order are both the array index, which onOptionsItemSelected uses to pick the
        // class.
        for (int i = 0; i < SCREENS.length; i++) {
            menu.add(Menu.NONE, i, i, SCREENS[i].getSimpleName());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, SCREENS[item.getItemId()]));
        return true;
    }

    /**
     * Implements both host interfaces so the helper objects it creates can call back into it.
     */
    public static class DebugFragment extends PreferenceFragment implements PreferenceHost, ReceiverHost {
        /** Milliseconds between the heartbeat commands sent while the heartbeat is on. */
        long interval = 5000;

        private final Host host = new Host();
        private final Runnable heartbeatTask = new HeartbeatTask(this);
        private SmsStatusReceiver smsReceiver;
        private ServerHost serverHost;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Context context = getActivity();
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
            setPreferenceScreen(screen);

            // Keyed with the custom service key, so the typed value is kept in the default shared
            // preferences.
            EditTextPreference server = new EditTextPreference(context);
            server.setKey(getString(R.string.pref_key_custom_service));
            server.setTitle(R.string.debug_custom_server);
            screen.addPreference(server);
            serverHost = new ServerHost(server);
            server.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Posted, so the summary is built from the value once it is stored.
                    host.handler.post(new DebugPreferenceRunner(DebugFragment.this));
                    return true;
                }
            });

            // These switches have no change listener here; they only store their checked state
            // under their key.
            addSwitch(screen, R.string.pref_key_user_loc_service, R.string.debug_internal_network);
            addSwitch(screen, R.string.pref_key_force_show_k3, R.string.debug_force_show_k3);
            addSwitch(screen, R.string.pref_key_force_show_scale, R.string.debug_force_show_scale);
            addSwitch(screen, R.string.pref_key_enable_k1, R.string.debug_enable_k1);

            EditTextPreference music = new EditTextPreference(context);
            // Not persistent: the typed text is only handed to the change handler and is not
            // stored.
            music.setPersistent(false);
            music.setTitle(R.string.debug_send_music);
            music.setOnPreferenceChangeListener(new PreferenceChangeHandler(this, music));
            screen.addPreference(music);

            CheckBoxPreference heartbeat = new CheckBoxPreference(context);
            heartbeat.setPersistent(false);
            heartbeat.setTitle(R.string.debug_heartbeat);
            heartbeat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Removing before posting means repeated checks never leave two heartbeat
                    // chains queued; unchecking only removes.
                    App.getMessageHandler().removeCallbacks(heartbeatTask);
                    if ((Boolean) newValue) {
                        App.getMessageHandler().post(heartbeatTask);
                    }
                    return true;
                }
            });
            screen.addPreference(heartbeat);

            // Registered with the activity context here and unregistered in onDestroy, so the two
            // calls must stay paired.
            smsReceiver = new SmsStatusReceiver(this);
            smsReceiver.register(context);
            host.start();
            // Shows the server summary right away, since serverHost is set above.
            refresh();
        }

        private void addSwitch(PreferenceScreen screen, int key, int title) {
            CheckBoxPreference preference = new CheckBoxPreference(getActivity());
            preference.setKey(getString(key));
            preference.setTitle(title);
            screen.addPreference(preference);
        }

        @Override
        public void refresh() {
            // A fresh updater is built on each call from the current serverHost.
            new ServerSummaryUpdater(serverHost).run();
        }

        @Override
        public void onDestroy() {
            // The app's message handler outlives this fragment, so the heartbeat would keep
            // running unless removed here.
            App.getMessageHandler().removeCallbacks(heartbeatTask);
            host.stop();
            smsReceiver.unregister(getActivity());
            super.onDestroy();
        }
    }
}
