package com.sydatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import com.cymetro.common.util.NtpClient;
import com.sydatix.util.SeHelper;
import com.sydatix.util.SettingsStore;

import com.caucho.hessian.client.HessianProxyFactory;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.account.AddNewDEVActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.FitnessServer;
import stubserver.UserServiceApi;

/** The start of the app, each job from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Shared by mail() and phone(), so each address or number made in a run is new; it starts from
     * the clock, below 100000.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));

    private static String mail() {
        return "start" + SEQ.incrementAndGet() + "@mail.test";
    }

    private static String phone() {
        // Eleven digits: for example, a counter of 42 gives "13900000042".
        return String.format("139%08d", SEQ.incrementAndGet());
    }

    /**
     * Kept by the callbacks registered in trackScreens: added on create and removed on destroy.
     */
    private final List<Activity> opened = new ArrayList<Activity>();

    /** The screens a test opens are closed after it: they stay on the app's event bus otherwise. */
    @Before
    public void trackScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { opened.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { opened.remove(a); }
        });
    }

    @After
    public void closeScreens() {
        Instrumentation host = new Instrumentation();
        // Iterates over a copy, because each destroy calls onActivityDestroyed, which removes from
        // opened while the loop runs.
        for (Activity a : new ArrayList<Activity>(opened)) {
            host.callActivityOnPause(a);
            host.callActivityOnStop(a);
            host.callActivityOnDestroy(a);
        }
    }

    private static FitnessServer server() {
        App.getInstance2();
        return FitnessServer.get();
    }

    private static UserServiceApi api() throws Exception {
        return (UserServiceApi) new HessianProxyFactory().create(UserServiceApi.class, server().userServiceUrl());
    }

    /** An account on the server; with a device when devOwned is not 0. */
    static void account(String mail, String password, int devOwned) throws Exception {
        // The server answers with JSON whose result.userName is the account id; devOwned is set by
        // that id afterwards.
        JSONObject reg = new JSONObject(api().regist(new JSONObject().put("email", mail)
                .put("nickName", "start").put("password", password).toString(), null));
        String id = reg.getJSONObject("result").getString("userName");
        api().updateUserInfo(new JSONObject().put("userName", id).put("devOwned", devOwned).toString(), null);
    }

    /** Runs the main thread while the app and the server answer, until the condition holds. */
    static void await(Callable<Boolean> done) throws Exception {
        // At most 400 rounds of 10 ms of looper time and 20 ms of real sleep, about 8 s; the final
        // assert fails the test if the condition still does not hold.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Screens.idle(10);
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    static void awaitNext(final Activity from) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Peeks rather than takes the intent, so Screens.next can still open that screen
                // afterwards.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }

    static void awaitToast(final int text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Compares the string resource with the text of the latest toast, so an older
                // toast with the same text also matches.
                return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A tap after a pause: the login screen, by the wall clock, drops one within 800 ms of the last. */
    static void click(Activity screen, int id) {
        Screens.idle(1000);
        // Resetting the guard's last click time to 0 makes this tap pass the 800 ms check however
        // close it is to the last one.
        ReflectionHelpers.setStaticField(SeHelper.class, "lastClickTime", 0L);
        screen.findViewById(id).performClick();
    }

    /** From the launcher to the login screen. */
    static LoginActivity loginScreen() {
        Activity start = Screens.launch();
        click(start, R.id.bt_start_login);
        return (LoginActivity) Screens.next(start);
    }

    static Activity logIn(String user, String password) throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        click(login, R.id.pv_login);
        // Waits for the app's answer to the login before opening the screen it started.
        awaitNext(login);
        return Screens.next(login);
    }

    @Test
    public void firstStartOpensStartPageAndJoinOpensSignUp() {
        Activity start = Screens.launch();
        // With no user saved, the launcher lands on the start page.
        assertEquals(StartpageActivity.class, start.getClass());
        click(start, R.id.bt_start_joingoogfit);
        assertEquals(RegisterActivity.class, Screens.next(start).getClass());
    }

    @Test
    public void signUpByMailThenBodyInfoThenAddDevice() throws Exception {
        Activity start = Screens.launch();
        click(start, R.id.bt_start_joingoogfit);
        RegisterActivity register = (RegisterActivity) Screens.next(start);
        String mail = mail();
        type(register, R.id.et_username, mail);
        type(register, R.id.et_password, "secret1");
        click(register, R.id.pv_register);
        awaitNext(register);
        SelectUserInfoActivity body = (SelectUserInfoActivity) Screens.next(register);
        // the replies to what the login set off come in first
        for (int i = 0; i < 50; i++) {
            Screens.idle(10);
            Thread.sleep(30);
        }

        // Each picker is opened, given 600 ms of looper time to show, and confirmed as it stands;
        // the values asserted at the end are those it holds untouched.
        click(body, R.id.rl_select_height);
        Screens.idle(600);
        body.findViewById(R.id.tv_select_confirm).performClick();
        click(body, R.id.rl_select_weight);
        Screens.idle(600);
        body.findViewById(R.id.tv_select_confirm).performClick();
        click(body, R.id.rb_time_24);
        click(body, R.id.pv_next);
        awaitNext(body);
        assertEquals(AddNewDEVActivity.class, Screens.next(body).getClass());
        // Reads back what the body-info screen saved for the signed-in user.
        com.sydatix.datamanager.entity.UserInfo saved = com.sydatix.datamanager.control.historyproxy
                .UserInfoProxy.findUserInfo(App.currentUserId());
        assertEquals(1, saved.getSex());
        assertEquals(170f, saved.getHeight(), 0.01f);
        assertEquals("1990-01-01", saved.getBirthDay());
    }

    @Test
    public void signUpByPhoneWithSmsCode() throws Exception {
        Activity start = Screens.launch();
        click(start, R.id.bt_start_joingoogfit);
        RegisterActivity register = (RegisterActivity) Screens.next(start);
        String tel = phone();
        type(register, R.id.et_username, tel);
        Screens.idle(1000);
        click(register, R.id.tv_code);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server().smsCode(tel) != null;
            }
        });
        Screens.idle(100);
        type(register, R.id.et_code, server().smsCode(tel));
        type(register, R.id.et_password, "secret1");
        click(register, R.id.pv_register);
        awaitNext(register);
        assertEquals(SelectUserInfoActivity.class, Screens.next(register).getClass());
    }

    @Test
    public void signUpRefusesEmptyOrMalformedName() throws Exception {
        Activity start = Screens.launch();
        click(start, R.id.bt_start_joingoogfit);
        RegisterActivity register = (RegisterActivity) Screens.next(start);
        type(register, R.id.et_password, "secret1");
        click(register, R.id.pv_register);
        // An empty name gives the hint toast; "not-a-name", neither a mail nor a phone number,
        // gives the error toast.
        awaitToast(R.string.input_username_hint);
        type(register, R.id.et_username, "not-a-name");
        click(register, R.id.pv_register);
        awaitToast(R.string.input_username_error_tips);
    }

    @Test
    public void logInReachesMainScreenWithFourTabs() throws Exception {
        String mail = mail();
        account(mail, "secret1", 1);
        NewMainActivity main = (NewMainActivity) logIn(mail, "secret1");
        assertNotNull(main.homeFragment);
        assertNotNull(main.rememberFragment);
        assertNotNull(main.discoveryFragment);
        assertNotNull(main.accountFragment);
        // After the account tab is tapped, its fragment shows and the home fragment is hidden.
        main.accountTab.performClick();
        Screens.idle(100);
        assertTrue(main.accountFragment.isVisible());
        assertTrue(main.homeFragment.isHidden());
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        String mail = mail();
        account(mail, "secret1", 1);
        LoginActivity login = loginScreen();
        type(login, R.id.et_username, mail);
        type(login, R.id.et_password, "wrong1");
        click(login, R.id.pv_login);
        awaitToast(R.string.authfailed);
        // On a failed login no screen is started.
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    static void phoneAccount(String tel, String password) throws Exception {
        api().getTelephoneCode(tel);
        JSONObject reg = new JSONObject(api().regist(new JSONObject().put("telephone", tel).put("nickName", "start")
                .put("password", password).put("code", server().smsCode(tel)).toString(), null));
        String id = reg.getJSONObject("result").getString("userName");
        api().updateUserInfo(new JSONObject().put("userName", id).put("devOwned", 1).toString(), null);
    }

    @Test
    public void forgotPasswordByMailThenTheNewOneLogsIn() throws Exception {
        String mail = mail();
        account(mail, "secret1", 1);
        LoginActivity login = loginScreen();
        click(login, R.id.tv_forget);
        ForgetActivity forget = (ForgetActivity) Screens.next(login);
        type(forget, R.id.et_username, mail);
        click(forget, R.id.pv_complete);
        awaitToast(R.string.send_email_success_tips);
        // The screen closes itself once the mail is sent.
        assertTrue(forget.isFinishing());
        List<String> mails = server().outbox(mail);
        String sent = mails.get(mails.size() - 1);
        // The new password is taken as the last word of the latest mail: for example "... password
        // abc123" gives "abc123".
        String password = sent.substring(sent.lastIndexOf(' ') + 1);
        assertEquals(NewMainActivity.class, logIn(mail, password).getClass());
    }

    @Test
    public void forgotPasswordBySmsThenTheNewOneLogsIn() throws Exception {
        final String tel = phone();
        phoneAccount(tel, "secret1");
        LoginActivity login = loginScreen();
        click(login, R.id.tv_forget);
        ForgetActivity forget = (ForgetActivity) Screens.next(login);
        type(forget, R.id.et_username, tel);
        Screens.idle(1000);
        // phoneAccount already left a code for this number, so the wait below is for a different
        // one, the answer to this request.
        final String old = server().smsCode(tel);
        click(forget, R.id.tv_code);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server().smsCode(tel) != null && !server().smsCode(tel).equals(old);
            }
        });
        type(forget, R.id.et_code, server().smsCode(tel));
        type(forget, R.id.et_password, "newpass2");
        click(forget, R.id.pv_complete);
        awaitToast(R.string.pwd_success_tips);
        assertEquals(NewMainActivity.class, logIn(tel, "newpass2").getClass());
    }

    @Test
    public void forgotPasswordForAnUnregisteredPhoneSaysSoAndTheCodeCanBeAskedAgain() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_forget);
        ForgetActivity forget = (ForgetActivity) Screens.next(login);
        type(forget, R.id.et_username, phone());
        Screens.idle(1000);
        click(forget, R.id.tv_code);
        awaitToast(R.string.phone_not_register);
        // the countdown ticks once a second: its next tick comes after the answer
        Thread.sleep(1500);
        Screens.idle(10);
        // After the failed request the code button is shown again and the number can be edited.
        assertEquals(android.view.View.VISIBLE, forget.codeButton.getVisibility());
        assertTrue(forget.usernameInput.isEnabled());
    }

    @Test
    public void nextStartGoesToMainScreenAndLogoutReturnsToStartPage() throws Exception {
        String mail = mail();
        account(mail, "secret1", 1);
        logIn(mail, "secret1");
        // Closes the screens so that the next launch starts from the saved login.
        closeScreens();
        NewMainActivity main = (NewMainActivity) Screens.launch();
        main.accountTab.performClick();
        Screens.idle(100);
        main.accountFragment.getView().findViewById(R.id.ll_logout).performClick();
        // Confirms the logout in the dialog it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_yes).performClick();
        assertEquals(StartpageActivity.class, Screens.next(main).getClass());
        assertEquals(false, App.hasUserId());
        // With the user id cleared, a new start lands on the start page again.
        assertEquals(StartpageActivity.class, Screens.launch().getClass());
    }

    /** A third-party sign-in, from the login screen's button to the server's login and on. */
    private void socialLogin(int button, String platform) throws Exception {
        // Drops the platform's saved sign-in so that the login goes through authorization.
        ShareSDK.getPlatform(platform).removeAccount(true);
        LoginActivity login = loginScreen();
        click(login, button);
        awaitNext(login);
        // a new account: the server's login made it, the app logged it in and asks for body info
        assertEquals(SelectUserInfoActivity.class, Screens.next(login).getClass());
        // The settings store marks the session as a third-party sign-in.
        assertTrue(SettingsStore.getInstance().isOauth());
    }

    @Test
    public void weiboLogin() throws Exception {
        socialLogin(R.id.tv_weibo, SinaWeibo.NAME);
    }

    @Test
    public void qqLogin() throws Exception {
        socialLogin(R.id.tv_qq, QQ.NAME);
    }

    @Test
    public void wechatLogin() throws Exception {
        // the WeChat app on the phone, signed as the WeChat SDK checks
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The signature is read from the WeChat SDK's own field, so the installed package passes
        // its check.
        wechat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        socialLogin(R.id.tv_wechat, Wechat.NAME);
    }

    @Test
    public void wechatLoginWithoutTheAppSaysSo() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_wechat);
        // Without that package installed, the app shows a toast and starts no sign-in.
        awaitToast(R.string.no_install_wechat);
    }

    /** A network time server on this machine, its clock ahead of the phone's by the given time. */
    private DatagramSocket ntpServer(final long ahead) throws Exception {
        final DatagramSocket socket = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"));
        new Thread(new Runnable() {
            public void run() {
                try {
                    byte[] b = new byte[48];
                    DatagramPacket p = new DatagramPacket(b, 48);
                    socket.receive(p);
                    // Copies the client's transmit timestamp (bytes 40 to 47) into the originate
                    // field (bytes 24 to 31) of the 48-byte NTP reply.
                    System.arraycopy(b, 40, b, 24, 8);
                    long t = System.currentTimeMillis() + ahead;
                    // NTP counts seconds from 1900, 2208988800 seconds before the Unix epoch; with
                    // ahead = 2 h, the reply's clock is 7200 s ahead.
                    long s = t / 1000 + 2208988800L;
                    for (int i = 0; i < 4; i++) {
                        // Writes the same seconds, high byte first, to the receive (32) and
                        // transmit (40) timestamps, with zero fractions in 36 and 44.
                        b[32 + i] = b[40 + i] = (byte) (s >> (24 - 8 * i));
                        b[36 + i] = b[44 + i] = 0;
                    }
                    socket.send(new DatagramPacket(b, 48, p.getSocketAddress()));
                } catch (Exception e) {
                    // closed
                }
            }
        }).start();
        NtpClient.SERVERS[0] = "127.0.0.1";
        return socket;
    }

    private NewMainActivity mainScreenWithNetworkTime(long ahead) throws Exception {
        // Clears the client singleton so a new one asks the local server.
        ReflectionHelpers.setStaticField(NtpClient.class, "instance", null);
        String mail = mail();
        account(mail, "secret1", 1);
        DatagramSocket ntp = ntpServer(ahead);
        try {
            NewMainActivity main = (NewMainActivity) logIn(mail, "secret1");
            Screens.idle(1100);
            // Waits up to 100 × 20 ms for the client to report a network time other than 0.
            for (int i = 0; i < 100 && NtpClient.getInstance().getNtpTime() == 0; i++) {
                Thread.sleep(20);
            }
            Thread.sleep(100);
            Screens.idle(100);
            return main;
        } finally {
            ntp.close();
            NtpClient.SERVERS[0] = "127.0.0.1";
            // Clears the client again so later tests do not keep this skewed time.
            ReflectionHelpers.setStaticField(NtpClient.class, "instance", null);
        }
    }

    @Test
    public void clockSkewWarnsAndOpensDateSettings() throws Exception {
        // Two hours ahead is well over a minute, so the warning fragment is shown, and its confirm
        // button opens the system date settings.
        NewMainActivity main = mainScreenWithNetworkTime(2 * 3600 * 1000L);
        LocationTimeWarningDialogFragment warning = (LocationTimeWarningDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(LocationTimeWarningDialogFragment.class.getName());
        assertTrue(warning.getDialog().isShowing());
        warning.getDialog().findViewById(R.id.tv_remove_yes).performClick();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void clockWithinAMinuteGivesNoWarning() throws Exception {
        // Thirty seconds ahead stays within a minute, so no warning fragment is added.
        NewMainActivity main = mainScreenWithNetworkTime(30 * 1000L);
        assertEquals(null, main.getSupportFragmentManager()
                .findFragmentByTag(LocationTimeWarningDialogFragment.class.getName()));
    }

    @Test
    public void discoveryTabShowsItsWebPage() throws Exception {
        String mail = mail();
        account(mail, "secret1", 1);
        NewMainActivity main = (NewMainActivity) logIn(mail, "secret1");
        main.businessTab.performClick();
        Screens.idle(100);
        assertTrue(main.discoveryFragment.isVisible());
        WebView page = (WebView) main.discoveryFragment.getView().findViewById(R.id.web_discovery);
        // The discovery tab's web view loads the URL held in the string resource.
        assertEquals(main.getString(R.string.head_life_blog_url), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void savedAccountWithoutDeviceStartsAtBodyInfo() throws Exception {
        String mail = mail();
        account(mail, "secret1", 0);
        // An account with devOwned 0 lands on body info after login, and again on the next start.
        assertEquals(SelectUserInfoActivity.class, logIn(mail, "secret1").getClass());
        closeScreens();
        assertEquals(SelectUserInfoActivity.class, Screens.launch().getClass());
    }

    @Test
    public void signUpWithATakenMailIsRefused() throws Exception {
        String mail = mail();
        account(mail, "secret1", 0);
        Activity start = Screens.launch();
        click(start, R.id.bt_start_joingoogfit);
        RegisterActivity register = (RegisterActivity) Screens.next(start);
        type(register, R.id.et_username, mail);
        type(register, R.id.et_password, "secret2");
        click(register, R.id.pv_register);
        // A taken mail gives the toast, and the name field stays editable for another try.
        awaitToast(R.string.email_existence);
        assertTrue(register.usernameInput.isEnabled());
    }

    @Test
    public void forgotPasswordOfAnUnknownMailSaysSo() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_forget);
        ForgetActivity forget = (ForgetActivity) Screens.next(login);
        type(forget, R.id.et_username, mail());
        click(forget, R.id.pv_complete);
        awaitToast(R.string.email_not_register);
        // For an unknown mail the toast shows and the screen stays open.
        assertTrue(!forget.isFinishing());
    }
}
