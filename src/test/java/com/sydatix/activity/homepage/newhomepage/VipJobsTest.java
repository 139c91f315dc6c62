/*
 * Exercises the nearby-shop, phone-binding, member QR and member profile screens against the test
 * server reached through a Hessian proxy. Each test registers its own account through main and
 * opens the shop list through vipEntry. It then uses until to wait for server replies to reach the
 * screens or the local QR store. A type-2 record in QRcodeController is how the tests tell whether
 * a phone got bound.
 */
package com.sydatix.activity.homepage.newhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caucho.hessian.client.HessianProxyFactory;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.NewMainActivity;
import com.sydatix.datamanager.control.QRcodeController;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.FitnessServer;
import stubserver.UserServiceApi;

/**
 * The member and VIP screens against the server stand-in. Their home entry stays hidden as
 * shipped; its click handler still starts them, so the tests tap the hidden entry.
 */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {

    /**
     * Polls the condition up to 300 times, each round idling the app 50 ms through Screens and
     * sleeping 10 ms of real time so network threads can answer; the final check is returned, so a
     * condition that never holds gives false rather than an exception.
     */
    private static boolean until(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300 && !cond.call(); i++) {
            Screens.idle(50);
            Thread.sleep(10);
        }
        return cond.call();
    }

    /** A registered account, logged in as the app leaves it, on the main screen's home tab. */
    private static NewMainActivity main(String email) throws Exception {
        UserServiceApi api = (UserServiceApi) new HessianProxyFactory().create(UserServiceApi.class,
                FitnessServer.get().userServiceUrl());
        // Prefixing nanoTime keeps each test's email distinct across runs; the registration's
        // result.userName becomes the app's user id.
        String userId = new JSONObject(api.regist(new JSONObject().put("email", System.nanoTime() + email)
                .put("nickName", "vip").put("password", "pw").toString(), null)).getJSONObject("result").getString("userName");
        SettingsStore.getInstance().setUserId(userId);
        UserInfo me = new UserInfo();
        me.setUserId(userId);
        App.getInstance2().saveUserInfo(me);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Screens.idle(1500);
        // Selecting the home tab makes mNewHomeFragment's view available to vipEntry.
        main.findViewById(R.id.ll_new_home).performClick();
        Screens.idle(100);
        return main;
    }

    private static Activity vipEntry(NewMainActivity main) {
        View entry = main.getSupportFragmentManager().findFragmentByTag("mNewHomeFragment").getView()
                .findViewById(R.id.starWrist_vip);
        assertEquals(View.GONE, entry.getVisibility());
        entry.performClick();
        return Screens.next(main);
    }

    @Test
    public void shopsListedPhoneBoundAndTheMemberQrAndProfileShown() throws Exception {
        // The shop is put on the server before the screen opens; its shopDistance of 1534 is
        // expected to show as "1.5km".
        FitnessServer.get().putShop(new JSONObject().put("shopId", "s1").put("shopName", "Tea House")
                .put("shopAddress", "1 Main St").put("shopBenifit", "10% off").put("shopDistance", 1534));
        NewMainActivity main = main("vip1@example.com");
        Activity nearby = vipEntry(main);
        assertEquals(NearbyMemberActivity.class, nearby.getClass());
        NearbyMemberActivity.ShopAdapter adapter = ((NearbyMemberActivity) nearby).shopAdapter;
        // The shop list fills from the server after the screen opens, so the count is polled
        // instead of read once.
        assertTrue(until(() -> adapter.getCount() == 1));
        View row = adapter.getView(0, null, null);
        assertEquals("Tea House", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
        assertEquals("10% off", ((TextView) row.findViewById(R.id.shop_benefit)).getText().toString());
        assertEquals("1.5km", ((TextView) row.findViewById(R.id.shop_distance)).getText().toString());

        // no member yet: "my VIP" asks for the phone to bind; a malformed one is refused
        Screens.idle(600);
        // With no type-2 record yet, the right title button leads to phone binding.
        nearby.findViewById(com.cymetro.common.R.id.base_right_btn).performClick();
        Activity bind = Screens.next(nearby);
        assertEquals(BindUserPhoneActivity.class, bind.getClass());
        ((EditText) bind.findViewById(R.id.edit_user_phone)).setText("12345");
        bind.findViewById(R.id.btn_open_rights).performClick();
        // A five-digit number is refused on the screen itself with a toast, and no type-2 record
        // is stored.
        assertEquals(bind.getString(R.string.phone_number_is_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(QRcodeController.getInstance().getQRcode(App.currentUserId(), 2));

        Screens.idle(600);
        ((EditText) bind.findViewById(R.id.edit_user_phone)).setText("13800138000");
        bind.findViewById(R.id.btn_open_rights).performClick();
        // Binding waits on the server, so the test lets the bind screen finish before reading the
        // stored phone and the MyVipActivity it started.
        assertTrue(until(() -> bind.isFinishing()));
        assertEquals("13800138000", QRcodeController.getInstance().getQRcode(App.currentUserId(), 2).getPhone());
        Activity vip = Screens.next(bind);
        assertEquals(MyVipActivity.class, vip.getClass());
        assertEquals("13800138000", ((TextView) vip.findViewById(R.id.tv_user_phone)).getText().toString());
        // A BitmapDrawable in the code view shows a member code image was generated.
        assertTrue(((ImageView) vip.findViewById(R.id.iv_code_map)).getDrawable() instanceof BitmapDrawable);

        // the member profile, looked up on the server
        Screens.idle(600);
        vip.findViewById(R.id.rl_person_info).performClick();
        Activity profile = Screens.next(vip);
        assertEquals(UserInfoVIPActivity.class, profile.getClass());
        TextView phone = (TextView) profile.findViewById(R.id.phone);
        // The profile screen looks the member up on the server, so its phone text is polled.
        assertTrue(until(() -> "13800138000".equals(phone.getText().toString())));
    }

    @Test
    public void aPhoneTheServerRefusesIsNotBound() throws Exception {
        NewMainActivity main = main("vip3@example.com");
        // the account is unknown to the server (as after it was removed there)
        SettingsStore.getInstance().setUserId("90000001");
        // The id is switched after main(), so the screens open normally but the bind request names
        // an account the server lacks.
        Activity nearby = vipEntry(main);
        Screens.idle(600);
        nearby.findViewById(com.cymetro.common.R.id.base_right_btn).performClick();
        Activity bind = Screens.next(nearby);
        ((EditText) bind.findViewById(R.id.edit_user_phone)).setText("13800138000");
        bind.findViewById(R.id.btn_open_rights).performClick();
        // The refusal arrives asynchronously as the bind_phone_fail toast; the bind screen must
        // stay open and nothing is stored under that id.
        assertTrue(until(() -> bind.getString(R.string.bind_phone_fail).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!bind.isFinishing());
        assertNull(QRcodeController.getInstance().getQRcode("90000001", 2));
    }

    @Test
    public void aMemberFoundOnTheServerGoesStraightToTheMemberQr() throws Exception {
        NewMainActivity main = main("vip2@example.com");
        UserServiceApi api = (UserServiceApi) new HessianProxyFactory().create(UserServiceApi.class,
                FitnessServer.get().userServiceUrl());
        // The member is created on the server before the entry is opened, so the nearby screen
        // finds it and stores the type-2 record itself.
        api.editStarWristMember(new JSONObject().put("userId", App.currentUserId()).put("phone", "13900139000").toString());
        Activity nearby = vipEntry(main);
        assertTrue(until(() -> QRcodeController.getInstance().getQRcode(App.currentUserId(), 2) != null));
        Screens.idle(600);
        // With that record present, the right button skips binding and opens MyVipActivity with
        // the server's phone.
        nearby.findViewById(com.cymetro.common.R.id.base_right_btn).performClick();
        Activity vip = Screens.next(nearby);
        assertEquals(MyVipActivity.class, vip.getClass());
        assertEquals("13900139000", ((TextView) vip.findViewById(R.id.tv_user_phone)).getText().toString());
    }
}
