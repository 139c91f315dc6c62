/*
 * Starts a RechargeServer on a free port for each test and points the SDK at it through the
 * lntsdk.recharge.url property. complaint() seeds the server's complaint list. The list test
 * checks which entries ComplaintSelectActivity shows and the query it sent. The form test checks
 * the local phone check, then the fields of the submitted complaint as the server received them.
 */
package com.evvonix.rechargelibrary;

import static com.evvonix.rechargelibrary.AccountScreensTest.type;
import static com.evvonix.rechargelibrary.AccountScreensTest.until;
import static com.evvonix.rechargelibrary.AccountScreensTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.lnt.RechargeServer;

/** The complaint list and form against the recharge server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintScreensTest {

    private RechargeServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, so the URL is read back from the server.
        server = new RechargeServer().start(0);
        System.setProperty("lntsdk.recharge.url", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("lntsdk.recharge.url");
        server.stop();
    }

    /**
     * Seeds the server's list directly; only the user and the card number differ between calls.
     */
    private JSONObject complaint(String user, String card) throws Exception {
        JSONObject c = new JSONObject();
        c.put("userid", user);
        c.put("type", "01");
        c.put("cardnum", card);
        c.put("chargeamt", "50.0");
        c.put("chargetime", "2025-03-01");
        c.put("status", "01");
        server.complaints.add(c);
        return c;
    }

    @Test
    public void theListShowsTheUsersComplaints() throws Exception {
        complaint("rider01", "5100001234567890");
        complaint("someone", "5100009999999999");
        complaint("rider01", "5100001111111111");
        final ComplaintSelectActivity a = Robolectric.buildActivity(ComplaintSelectActivity.class,
                new Intent().putExtra("username", "rider01")).setup().get();
        final ListView list = (ListView) view2(a);
        until(() -> list.getAdapter() != null);
        // Three entries are seeded, two of them for this user, and those two are expected in the
        // order they were added.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("5100001234567890", a.dataList.get(0).get("cardnum"));
        assertEquals("5100001111111111", a.dataList.get(1).get("cardnum"));
        JSONObject sent = server.requests.get(0);
        assertEquals("ComplaintQuery", sent.getString("action"));
        // platform and page are fixed values the screen sends with the query.
        assertEquals("2", sent.getString("platform"));
        assertEquals("0", sent.getString("page"));
    }

    private static Object view2(ComplaintSelectActivity a) {
        return a.findViewById(a.getResources().getIdentifier("lntsdk_complaint_select_list_view", "id", a.getPackageName()));
    }

    @Test
    public void theFormSendsTheComplaintAndChecksThePhone() throws Exception {
        Intent intent = new Intent().putExtra("username", "rider01").putExtra("order", "A100")
                .putExtra("time", "2025-03-01 08:30:00").putExtra("amount", "5000").putExtra("card", "5100001234567890");
        final ComplaintSubmit a = Robolectric.buildActivity(ComplaintSubmit.class, intent).setup().get();
        type(a, "lntsdk_complaint_contact", "张三");
        type(a, "lntsdk_complaint_contact_tel", "1234");
        type(a, "lntsdk_complaint_describe", "扣款 未到账");
        view(a, "lntsdk_complaint_btn_submit").performClick();
        // A four-digit phone is refused on the form itself: no request reaches the server and no
        // progress dialog opens.
        assertTrue(server.requests.isEmpty());
        assertFalse(a.progressDialog.isShowing());

        type(a, "lntsdk_complaint_contact_tel", "13812345678");
        type(a, "lntsdk_complaint_add_recharge_card_num", "1234567890");
        view(a, "lntsdk_complaint_btn_submit").performClick();
        // Only the request is checked: reading the reply's result goes through a hidden key.
        for (int i = 0; i < 500 && server.complaints.isEmpty(); i++) {
            // Only the server side is awaited, so the main looper is not idled; the loop gives up
            // after 500 sleeps of 10 ms.
            Thread.sleep(10);
        }
        JSONObject sent = server.requests.get(0);
        assertEquals("ComplaintSubmit", sent.getString("action"));
        assertEquals("01", sent.getString("type"));
        // The space typed into the description is gone from what was sent.
        assertEquals("扣款未到账", sent.getString("descripts"));
        assertEquals("5100001234567890", sent.getString("cardnum"));
        // chargetime is the date part of the time extra, without the clock time.
        assertEquals("2025-03-01", sent.getString("chargetime"));
        // The amount extra 5000 arrives as 50.0, one hundredth of it.
        assertEquals(50.0, sent.getDouble("chargeamt"), 0.001);
        assertEquals("01", sent.getString("handletype"));
        // The destination card comes from the card extra, not from the number typed into the
        // recharge-card field.
        assertEquals("5100001234567890", sent.getString("destcardnum"));
        assertEquals(1, server.complaints.size());
        // The dialog opened by the send is still showing when the test ends.
        assertTrue(a.progressDialog.isShowing());
    }
}
