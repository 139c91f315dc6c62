/*
 * Drives the account ("Me") tab end to end under Robolectric. Each test registers a fresh user
 * through a Hessian proxy to the test server, logs in through the real start and login screens,
 * then taps through one job. It checks the screens and also what the server and the app's local
 * stores hold afterwards. A static counter keeps each test's mail address unique, and a test that
 * sets the release field before calling accountTab has the server offer that app update. Waits
 * combine real sleeps with looper idling because server replies arrive off the main thread.
 */
package com.sydatix.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.caucho.hessian.client.HessianProxyFactory;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.NewMainActivity;
import com.sydatix.activity.StartpageActivity;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.control.MyUtilsSetController;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ThemeSkin;
import com.sydatix.view.CircleView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import stubserver.FitnessServer;
import stubserver.UserServiceApi;

/** The account tab's jobs, from the main screen's "Me" tab after a login on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static int users;
    /**
     * Set by accountTab; later calls read the profile back from the server with it.
     */
    private UserServiceApi api;
    /**
     * The server's userName from the registration reply; it keys the server lookups and the local
     * stores checked by the tests.
     */
    private String userId;
    /**
     * Kept so a test can log out and log in again with the same account.
     */
    private String mail;
    /** The app release the server hands out, if any. */
    private JSONObject release;

    @Before
    public void setUp() {
        // Smack's default debugger is a Swing window; on a phone it logs, as the console one does.
        System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
    }

    /** Registers a user on the server, logs in from the start page and opens the "Me" tab. */
    private Activity accountTab() throws Exception {
        // The start page comes up first; logIn later taps its login button.
        Activity start = Screens.launch();
        // Calls through this proxy are synchronous HTTP requests made on the test thread, not
        // through the app.
        api = (UserServiceApi) new HessianProxyFactory().create(UserServiceApi.class,
                FitnessServer.get().userServiceUrl());
        mail = "acc" + (++users) + "@example.com";
        // regist answers with a JSON string; the user id is read from result.userName.
        userId = new JSONObject(api.regist(new JSONObject().put("email", mail).put("nickName", "Acc")
                .put("password", "pw1234").toString(), null)).getJSONObject("result").getString("userName");
        // The profile the app fetches at login then holds devOwned 1, height 170 and weight 65.
        api.updateUserInfo(new JSONObject().put("userName", userId).put("devOwned", 1).put("height", 170)
                .put("weight", 65).toString(), null);
        // A release is pushed only when a test set one before calling, and before the login that
        // follows.
        if (release != null) {
            FitnessServer.get().putRelease(release);
        }
        return logIn(start, mail);
    }

    /** Logs in from the start page and opens the "Me" tab. */
    private static Activity logIn(Activity start, String mail) throws Exception {
        click(start, R.id.bt_start_login);
        // The login screen that the tap started.
        Activity login = Screens.next(start);
        ((EditText) login.findViewById(R.id.et_username)).setText(mail);
        ((EditText) login.findViewById(R.id.et_password)).setText("pw1234");
        click(login, R.id.pv_login);
        // Polls up to 300 rounds of a 50 ms sleep plus 50 ms of looper time, at most about 15 s.
        // The sleep lets the server reply arrive on its thread, and the idle runs what it posts to
        // the main looper. The loop ends early once an activity has been started.
        // peekNextStartedActivity leaves it queued, so Screens.next can still take it.
        for (int i = 0; i < 300 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            Screens.idle(50);
        }
        Activity main = Screens.next(login);
        // The failure message carries the latest toast, so a refused login shows its error text.
        assertTrue(main + " " + ShadowToast.getTextOfLatestToast(), main instanceof NewMainActivity);
        // Opens the Me tab; the short idle lets it build before the caller reads its views.
        click(main, R.id.ll_account);
        Screens.idle(100);
        return main;
    }

    /** Waits for the server's answer to reach the screen. */
    private static void awaitReply() throws Exception {
        // No early exit: every call waits the full 100 rounds, about 3 s of real sleep and 3 s of
        // looper time.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(30);
            Screens.idle(30);
        }
    }

    /** A tap, after the time the screens' click debouncing asks between taps. */
    private static void click(Object screen, int id) {
        Screens.idle(1000);
        // the login screen drops a tap within 800 ms of the last one by the wall clock
        org.robolectric.util.ReflectionHelpers.setStaticField(com.sydatix.util.SeHelper.class, "lastClickTime", 0L);
        // Anything that is not an Activity is cast to Dialog, so only those two kinds of screen
        // can be passed.
        android.view.View view = screen instanceof Activity ? ((Activity) screen).findViewById(id)
                : ((Dialog) screen).findViewById(id);
        view.performClick();
    }

    /**
     * Reads the server's copy of the profile, not the app's, so checks see what was really
     * uploaded; userId is passed as both arguments.
     */
    private JSONObject serverProfile() throws Exception {
        return new JSONObject(api.findUserByUserName(userId, userId)).getJSONObject("result");
    }

    @Test
    public void tabShowsTheProfileAndLogsOut() throws Exception {
        Activity main = accountTab();
        // Acc is the nickname given at registration.
        assertTrue(Screens.texts(main).contains("Acc"));

        click(main, R.id.ll_logout);
        // The latest dialog is the logout confirmation the tap just opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // two buttons: the third shows only with a job of its own
        assertFalse(confirm.findViewById(R.id.tv_other_but).isShown());
        click(confirm, R.id.tv_remove_yes);
        // Confirming returns to the start page, clears the stored user id and finishes the main
        // screen.
        assertTrue(Screens.next(main) instanceof StartpageActivity);
        assertFalse(App.hasUserId());
        assertTrue(main.isFinishing());
    }

    @Test
    public void profileRefusesAnEmptyNicknameThenUploadsAndSavesTheChanges() throws Exception {
        Activity main = accountTab();
        click(main, R.id.rl_person_info);
        Activity profile = Screens.next(main);
        EditText name = (EditText) profile.findViewById(R.id.name_edt);

        // The right button is tapped once before each edit and once after it. With a name of only
        // a space the second tap is refused with the nickname toast, so whitespace alone counts as
        // empty.
        click(profile, R.id.base_right_btn);
        name.setText(" ");
        click(profile, R.id.base_right_btn);
        assertEquals(profile.getString(R.string.Please_enter_a_nickname), ShadowToast.getTextOfLatestToast());

        click(profile, R.id.base_right_btn);
        name.setText("Bea");
        // The idle after the gender row lets its picker show before select_img is tapped; the
        // stored sex is then 1.
        click(profile, R.id.gender_ll);
        Screens.idle(600);
        click(profile, R.id.select_img);
        click(profile, R.id.base_right_btn);
        // Waits for the upload; the name is then checked on the server and in the local user
        // store.
        awaitReply();
        JSONObject uploaded = serverProfile();
        assertEquals("Bea", uploaded.getString("nickName"));
        assertEquals("Bea", UserInfoProxy.findUserInfo(userId).getNickName());
        assertEquals(1, UserInfoProxy.findUserInfo(userId).getSex());
    }

    @Test
    public void personalInfoListsTheDaysStepsAndSleep() throws Exception {
        Activity main = accountTab();
        // Started straight by intent rather than through a tab row.
        main.startActivity(new Intent(main, AccountPersonInfosActivity.class));
        Activity info = Screens.next(main);
        Screens.idle(100);
        // On failure the message lists every text on the screen.
        assertTrue(Screens.texts(info).toString(), Screens.texts(info).contains(info.getString(R.string.you_moved)));
        assertTrue(Screens.texts(info).toString(), Screens.texts(info).contains(info.getString(R.string.you_sleep)));
    }

    @Test
    public void goalsAreSavedAndUploadedAndShowAfterANewLogin() throws Exception {
        Activity main = accountTab();
        click(main, R.id.rl_goals);
        AccountfrgGoalsActivity goals = (AccountfrgGoalsActivity) Screens.next(main);
        // Focus moves from field to field as a user's would, ending on weightValue before the save
        // tap.
        goals.foodValue.requestFocus();
        goals.foodValue.setText("1800");
        goals.waterValue.requestFocus();
        goals.waterValue.setText("1800");
        goals.weightValue.requestFocus();
        click(goals, R.id.base_right_imgBtn);
        awaitReply();
        assertTrue(goals.isFinishing());
        // Both the local store and the server hold 1800 as eatenGoals.
        assertEquals(1800, UserInfoProxy.findUserInfo(userId).getEatenGoals());
        assertEquals(1800, serverProfile().getInt("eatenGoals"));

        // logged out and in again: the goals read back from the server's profile
        click(main, R.id.ll_logout);
        // The logout confirmation; its yes button returns to the start page.
        click(ShadowDialog.getLatestDialog(), R.id.tv_remove_yes);
        // Screens.next(main) is the start page that logout opened; the same account logs in again
        // from it.
        main = logIn(Screens.next(main), mail);
        awaitReply();
        click(main, R.id.rl_goals);
        goals = (AccountfrgGoalsActivity) Screens.next(main);
        // Commas are stripped, so a grouped display such as 1,800 still compares equal to 1800.
        assertEquals("1800", goals.waterValue.getText().toString().replace(",", ""));
    }

    @Test
    public void birthdayPickerMovesFebruary29ToThe28thInANonLeapYear() {
        // A bare activity is enough to host the date picker fragment.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        com.sydatix.activity.dialog.DatePickerFragment.show(screen, "2016-02-29", 1);
        Screens.idle(1000);
        // The fragment is found under decor_view, the root of the window it was added to.
        Object picker = screen.getFragmentManager().findFragmentById(R.id.decor_view);
        // Reflection reaches the year picker's listener so 2015 can be chosen as a scroll would.
        // 2015 is not a leap year, so the day picker must clamp 29 to 28.
        Object years = org.robolectric.util.ReflectionHelpers.getField(picker, "yearPicker");
        ((com.sydatix.view.NumberPickerView.OnSelectListener) org.robolectric.util.ReflectionHelpers
                .getField(years, "listener")).onItemSelected("2015");
        assertEquals("28", ((com.sydatix.view.NumberPickerView) org.robolectric.util.ReflectionHelpers
                .getField(picker, "dayPicker")).getCurrentSelectedStr());
    }

    @Test
    public void addDeviceRoutesToThePairingFlows() throws Exception {
        Activity main = accountTab();
        click(main, R.id.tv_setupdevice);
        Activity add = Screens.next(main);
        // BLE support is declared on the package manager before the device taps.
        shadowOf(add.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        click(add, R.id.add_k1);
        // getNextStartedActivity removes the start it returns, so the next check sees only the K3
        // screen.
        assertEquals(DeviceKoneMappingGuide.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // no watch bound yet on this phone
        ce.com.cenewbluesdk.device.DeviceManager.getInstance().getProxy().saveSetting("");
        // With the watch setting emptied just before, the K3 row opens the start-pairing screen.
        click(add, R.id.add_k3);
        assertEquals(com.sydatix.activity.zxing.xmingactivity.K3StartPairActivity.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unitsFirstWeekdayAndSleepSensitivityAreChosenInAdvancedSettings() throws Exception {
        Activity main = accountTab();
        // the login's profile fetch stores the server's units: it lands first
        awaitReply();
        click(main, R.id.rl_advansetting);
        Activity settings = Screens.next(main);
        click(settings, R.id.rl_advansetting_units);
        Activity units = Screens.next(settings);
        // Pounds is weight unit 2; leaving the screen and waiting lets the change reach the server
        // too.
        click(units, R.id.tv_weight_pounds);
        units.onBackPressed();
        awaitReply();
        assertEquals(2, MyUtilsSetController.getInstance().getMyUtilsSet(userId).getWeigthUnit());
        // A loose check: it passes if any 2 appears in the server's utilsSetting string.
        assertTrue(serverProfile().getString("utilsSetting"), serverProfile().getString("utilsSetting").contains("2"));

        click(settings, R.id.rl_advansetting_startday);
        Activity week = Screens.next(settings);
        // The first day box sets first day 1, and the second sets 2.
        click(week, R.id.body_days_check0);
        assertEquals(1, SettingsStore.getInstance().getFirstDayOfWeek());
        click(week, R.id.body_days_check1);
        assertEquals(2, SettingsStore.getInstance().getFirstDayOfWeek());

        click(settings, R.id.rl_advansetting_sleepsensitivity);
        Activity sleep = Screens.next(settings);
        // Choosing item 2 checks its box and clears the first, so only one sensitivity is chosen
        // at a time.
        click(sleep, R.id.lv_border_item2);
        assertTrue(((android.widget.CheckBox) sleep.findViewById(R.id.ck2_sleep_sensitivity)).isChecked());
        assertFalse(((android.widget.CheckBox) sleep.findViewById(R.id.ck1_sleep_sensitivity)).isChecked());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void skinIsStoredAndTheMainScreenRestarts() throws Exception {
        Activity main = accountTab();
        click(main, R.id.rl_skin);
        Activity skin = Screens.next(main);
        android.view.ViewGroup swatches = (android.view.ViewGroup) skin.findViewById(R.id.ll_skin);
        // The last swatch; its index is reused into ThemeSkin.styleIds, so swatch order must match
        // styleIds order.
        int last = swatches.getChildCount() - 1;
        // The idle lets the swatches lay out; Bitmap.createBitmap throws on a zero width or
        // height.
        Screens.idle(1000);
        // a swatch draws its disc in its theme's colour
        CircleView swatch = (CircleView) swatches.getChildAt(last);
        Bitmap shown = Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), Bitmap.Config.ARGB_8888);
        swatch.draw(new Canvas(shown));
        // The centre pixel is sampled, e.g. (50, 50) for a 100 by 100 swatch, and must equal the
        // circle colour.
        assertEquals(swatch.getCircleColor(), shown.getPixel(swatch.getWidth() / 2, swatch.getHeight() / 2));
        swatches.getChildAt(last).performClick();
        click(skin, R.id.tv_confirm);
        // Confirming stores the chosen swatch's style, and the main screen is started again.
        assertEquals(ThemeSkin.styleIds[last], ThemeSkin.getThemeSkinStyle());
        assertTrue(Screens.next(skin) instanceof NewMainActivity);
    }

    @Test
    public void supportOpensAboutContactAndTheWarrantyPage() throws Exception {
        Activity main = accountTab();
        click(main, R.id.rl_support);
        Activity support = Screens.next(main);
        click(support, R.id.rl_about_us);
        // The support screen stays open, so each of its rows starts its own screen from it.
        assertTrue(Screens.next(support) instanceof com.sydatix.activity.account.support.AboutActivity);
        click(support, R.id.rl_contact_us);
        assertTrue(Screens.next(support) instanceof com.sydatix.activity.account.support.ContactActivity);
        click(support, R.id.rl_warranty_clause);
        Activity web = Screens.next(support);
        assertTrue(web instanceof com.sydatix.activity.account.support.SupportWebActivity);
        // The web view's last loaded URL must be the warranty URL from resources.
        assertEquals(web.getString(R.string.support_warranty_clause_url), shadowOf(
                (android.webkit.WebView) web.findViewById(R.id.wv_support)).getLastLoadedUrl());
    }

    @Test
    public void upgradeDownloadsTheApkWithProgressThenAsksToInstall() throws Exception {
        // The package served is 200 KiB of zero bytes.
        final byte[] apk = new byte[200 * 1024];
        // Port 0 lets the system pick a free port, read back when the download URL is built. A
        // backlog of 0 means the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A request with a Range header of bytes=1000-1999 gets start 1000 and end
                // min(204799, 1999) = 1999, so 1000 bytes with status 206. With no header, all
                // 204800 bytes go out with status 200.
                String range = exchange.getRequestHeaders().getFirst("Range");
                int start = 0;
                int end = apk.length - 1;
                if (range != null) {
                    String[] parts = range.substring("bytes=".length()).split("-");
                    start = Integer.parseInt(parts[0]);
                    end = Math.min(end, Integer.parseInt(parts[1]));
                }
                exchange.sendResponseHeaders(range == null ? 200 : 206, end - start + 1);
                // An IOException while writing is swallowed, so a client that closes after the
                // headers does not fail the handler.
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(apk, start, end - start + 1);
                } catch (IOException probeClosedEarly) {
                    // the size probe reads the headers only
                }
            }
        });
        http.start();
        try {
            release = new JSONObject().put("type", 1).put("version", "99.0").put("size", 200)
                    .put("updateDesc", "Faster sync").put("fileName", "app.apk").put("updateTime", 1700000000000L)
                    .put("downloadUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/app.apk");
            Activity main = accountTab();
            // the app asks for the release when the network comes back
            ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The current network info is kept so it can be restored after the off broadcast.
            NetworkInfo up = network.getActiveNetworkInfo();
            shadowOf(network).setActiveNetworkInfo(null);
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Screens.idle(1500);
            shadowOf(network).setActiveNetworkInfo(up);
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Screens.idle(1500);
            // After the on broadcast the app's release request needs time to reach the server and
            // come back.
            awaitReply();
            click(main, R.id.rl_upgrade);
            AppUpgradeActivity upgrade = (AppUpgradeActivity) Screens.next(main);
            // The upgrade screen shows the release's description from the server.
            assertTrue(Screens.texts(upgrade).contains("Faster sync"));

            click(upgrade, R.id.tv_app_update);
            Intent download = null;
            // Robolectric records started services but does not run them. The loop keeps the last
            // started intent for ApkDownService, and the test then creates and starts that service
            // itself.
            for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                if (started.getComponent().getClassName().equals(ApkDownService.class.getName())) {
                    download = started;
                }
            }
            Robolectric.buildService(ApkDownService.class, download).create().startCommand(0, 1);
            // Polls up to 100 rounds of 50 ms until the bar reaches 100, the download running on
            // its own thread.
            for (int i = 0; i < 100 && ((ProgressBar) upgrade.findViewById(R.id.pb_update)).getProgress() < 100; i++) {
                Thread.sleep(50);
                Screens.idle(50);
            }
            assertEquals(100, ((ProgressBar) upgrade.findViewById(R.id.pb_update)).getProgress());
            // Once the download is complete, the same button reads Install.
            assertEquals(upgrade.getString(R.string.install), upgrade.actionButton.getText().toString());

            // The second tap starts an ACTION_VIEW intent for the APK MIME type.
            click(upgrade, R.id.tv_app_update);
            Intent install = shadowOf(upgrade).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            // Runs even when a check fails, so the port is freed with no delay.
            http.stop(0);
        }
    }

    @Test
    public void thirdPartyServicesBindQqHealthAndTellWeChatIsNotOpen() throws Exception {
        Activity main = accountTab();
        click(main, R.id.rl_other_service);
        Activity services = Screens.next(main);
        click(services, R.id.rl_qq_service);
        Activity qq = Screens.next(services);
        // The bind button's text alternates: after the first tap it shows qq_bind, after the
        // second (which waits for the server) qq_unbind, then qq_bind again.
        click(qq, R.id.btn_bind_unbind);
        assertTrue(Screens.texts(qq).toString(), Screens.texts(qq).contains(qq.getString(R.string.qq_bind)));
        click(qq, R.id.btn_bind_unbind);
        awaitReply();
        assertTrue(Screens.texts(qq).toString(), Screens.texts(qq).contains(qq.getString(R.string.qq_unbind)));
        click(qq, R.id.btn_bind_unbind);
        assertTrue(Screens.texts(qq).toString(), Screens.texts(qq).contains(qq.getString(R.string.qq_bind)));

        // WeChat's service is not open yet: the row says so
        click(services, R.id.rl_weChat);
        // Tapping WeChat opens a dialog whose title says the service is still in development.
        Dialog wechat = ShadowDialog.getLatestDialog();
        assertTrue(wechat.isShowing());
        assertEquals(services.getString(R.string.dialog_wechat_deving),
                ((android.widget.TextView) wechat.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void tabListsTheBoundWatchWithItsStateAndOpensItsScreen() throws Exception {
        // a K3 paired earlier, stored as pairing stores it, and not in range now
        BleSettings.getInstance().saveAddress("AA:BB:CC:DD:EE:03", "K3");
        // The K3 address was saved before login, so the tab lists it.
        Activity main = accountTab();
        ListView devices = (ListView) main.findViewById(R.id.listview);
        // Exactly one row, the saved K3.
        assertEquals(1, devices.getAdapter().getCount());
        // Row 0 is built through the adapter directly to read its texts.
        android.view.View row = devices.getAdapter().getView(0, null, devices);
        assertEquals(main.getString(R.string.dev_k3_name),
                ((android.widget.TextView) row.findViewById(R.id.tv_devicename)).getText().toString());
        // Not in range, so the row reads disconnected.
        assertEquals(main.getString(R.string.disconnect),
                ((android.widget.TextView) row.findViewById(R.id.tv_isconn)).getText().toString());

        // Tapping the row opens the K3 device info screen.
        devices.performItemClick(row, 0, 0);
        assertTrue(Screens.next(main) instanceof com.sydatix.activity.account.accountk3.AccountK3DevInfoActivity);
    }
}
