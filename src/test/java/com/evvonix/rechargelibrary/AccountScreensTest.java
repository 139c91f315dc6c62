/*
 * Runs the SDK's register, change-password, forgotten-password and login screens in Robolectric
 * against an AccountServer. The server is started on a fixed port and stopped after each test, so
 * the next test can bind that port again. Helpers find views by resource name, type text, and poll
 * until a condition holds while idling the main looper, so replies handled on other threads reach
 * the screen. Accounts are seeded straight into the server's map with MD5-hex passwords, and
 * assertions read the server's maps and the latest toast.
 */
package com.evvonix.rechargelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evvonix.rechargelibrary.nfc.Md5Util;
import com.evvonix.rechargelibrary.view.CustomCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import stubserver.lnt.AccountServer;

/** The SDK's account screens against the account server stand-in (settings: res strings lntsdk_*_test). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        // The port is fixed rather than 0, so tearDown must free it before the next test starts a
        // server on the same port.
        server = new AccountServer("sdk-test", "test-secret").start(18741);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static TextView view(Activity a, String id) {
        // An unknown name gives identifier 0, which matches no view, so the lookup returns null.
        return (TextView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    static void type(Activity a, String id, String text) {
        view(a, id).setText(text);
    }

    static void until(Callable<Boolean> done) throws Exception {
        // Checks the condition before each round and gives up after 500 rounds of idling plus a 10
        // ms sleep, about five seconds or more. The final assertion then fails if the condition is
        // still false.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private AccountServer.Account account(String name, String phone, String password) {
        AccountServer.Account a = new AccountServer.Account("u9");
        a.name = name;
        a.phone = phone;
        // Stored as the MD5 hex that the screens send, so tests can compare it with Md5Util.md5Hex
        // of the plain text.
        a.password = Md5Util.md5Hex(password);
        server.accounts.put(name, a);
        return a;
    }

    @Test
    public void registerAsksForACodeThenCreatesTheAccount() throws Exception {
        final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, "lntsdk_person_register_et_phone", "13812345678");
        CustomCodeView picture = (CustomCodeView) a.findViewById(a.getResources()
                .getIdentifier("lntsdk_register_btn_get_check_code", "id", a.getPackageName()));
        // The picture code is read from the view itself, so the local check before the code
        // request passes.
        type(a, "lntsdk_register_check_code", picture.getCodeText());
        view(a, "lntsdk_person_register_btn_check_code").performClick();
        // A toast alone could come from a local error; requiring the server's code for this phone
        // shows the request arrived.
        until(() -> server.codes.containsKey("13812345678") && ShadowToast.getLatestToast() != null);
        assertFalse(a.isFinishing());

        type(a, "lntsdk_person_register_et_user_name", "rider01");
        type(a, "lntsdk_person_register_et_password", "secret88");
        type(a, "lntsdk_person_register_et_sure_password", "secret88");
        // The code the server recorded for this phone is typed back, as a user would type it from
        // the text message.
        type(a, "lntsdk_person_register_et_check_code", server.codes.get("13812345678"));
        view(a, "lntsdk_person_register_btn_register").performClick();
        until(a::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        AccountServer.Account made = server.accounts.get("rider01");
        assertNotNull(made);
        assertEquals(Md5Util.md5Hex("secret88"), made.password);
    }

    @Test
    public void formChecksRefuseBadInputBeforeAnyRequest() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, "lntsdk_person_register_et_user_name", "rider01");
        type(a, "lntsdk_person_register_et_password", "secret88");
        type(a, "lntsdk_person_register_et_sure_password", "secret88");
        // Ten digits beginning with 2, so the phone check fails. The toast comes at once with no
        // waiting, since nothing is sent.
        type(a, "lntsdk_person_register_et_phone", "2381234567");
        type(a, "lntsdk_person_register_et_check_code", "123456");
        view(a, "lntsdk_person_register_btn_register").performClick();
        assertEquals(a.getString(a.getResources().getIdentifier("lntsdk_phone_wrongful_error", "string", a.getPackageName())),
                ShadowToast.getTextOfLatestToast());

        type(a, "lntsdk_person_register_et_phone", "13812345678");
        // The confirmation now differs from the password by one character.
        type(a, "lntsdk_person_register_et_sure_password", "secret89");
        view(a, "lntsdk_person_register_btn_register").performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        // a wrong picture code is refused and cleared, and no check code is sent
        type(a, "lntsdk_register_check_code", "zz");
        // The picture code is checked before any request is made, so the server's code map stays
        // empty.
        view(a, "lntsdk_person_register_btn_check_code").performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", view(a, "lntsdk_register_check_code").getText().toString());
        assertTrue(server.codes.isEmpty());
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        AccountServer.Account acc = account("rider02", "13900000000", "oldpass1");
        Intent intent = new Intent().putExtra("userName", "rider02");
        // The screen takes the user name from the userName extra, not from a field.
        final UpdatePassActivity a = Robolectric.buildActivity(UpdatePassActivity.class, intent).setup().get();
        type(a, "lntsdk_update_password_et_old_pass", "wrongpw1");
        type(a, "lntsdk_update_password_et_new_pass", "newpass2");
        type(a, "lntsdk_update_password_et_sure_pass", "newpass2");
        view(a, "lntsdk_update_password_btn_update").performClick();
        until(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        type(a, "lntsdk_update_password_et_old_pass", "oldpass1");
        view(a, "lntsdk_update_password_btn_update").performClick();
        until(a::isFinishing);
        // The account object is shared with the server, so its password changes in place when the
        // update succeeds.
        assertEquals(Md5Util.md5Hex("newpass2"), acc.password);
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
        AccountServer.Account acc = account("rider03", "13700000000", "oldpass1");
        final ForgetPassWordActivity a = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
        type(a, "lntsdk_forget_password_et_user_name", "rider03");
        type(a, "lntsdk_forget_check_code", a.codeView.getCodeText());
        view(a, "lntsdk_forget_password_btn_get_check_code").performClick();
        until(() -> server.codes.containsKey("13700000000"));

        type(a, "lntsdk_forget_password_et_check_code", server.codes.get("13700000000"));
        type(a, "lntsdk_forget_password_et_password", "fresh123");
        type(a, "lntsdk_forget_password_et_sure_password", "fresh123");
        view(a, "lntsdk_forget_password_btn_update").performClick();
        // Nothing on screen is checked; the test ends once the server holds the hash of the new
        // password.
        until(() -> Md5Util.md5Hex("fresh123").equals(acc.password));
    }

    /** The account server answers the login with a text page, not JSON: the wait dialog closes
     * and the failure is told, instead of the screen waiting for ever. */
    @Test
    public void aLoginReplyThatIsNotJsonEndsTheWait() throws Exception {
        // Frees the fixed port so a plain HTTP server can take it and answer every path with an
        // XML body.
        server.stop();
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 18741), 0);
        page.createContext("/", ex -> {
            byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<S:Body><ns2:getMessageResponse xmlns:ns2=\"http://account.lntsdk/\"><return>Service Unavailable"
                    + "</return></ns2:getMessageResponse></S:Body></S:Envelope>").getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "text/xml;charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        page.start();
        try {
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(a, "person_et_login_user_name", "rider01");
            type(a, "person_et_login_pass", "secret88");
            view(a, "person_btn_login").performClick();
            // The wait dialog must be open right after the click, before any reply arrives.
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());
            until(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(wait.isShowing());
        } finally {
            // Stopped here because tearDown only stops the account server.
            page.stop(0);
        }
    }
}
