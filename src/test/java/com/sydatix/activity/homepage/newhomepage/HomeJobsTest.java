package com.sydatix.activity.homepage.newhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.NewMainActivity;
import com.sydatix.activity.history.HistoryActivity;
import com.sydatix.datamanager.control.QRcodeController;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;
import com.sydatix.view.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab's jobs, from the main screen's home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static NewMainActivity main(String user) {
        // the account as logging in leaves it
        SettingsStore.getInstance().setUserId(user);
        UserInfo account = new UserInfo();
        account.setUserId(user);
        UserInfoProxy.getInstance().saveUserInfo(account);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Screens.idle(1500);
        main.findViewById(R.id.ll_new_home).performClick();
        Screens.idle(100);
        return main;
    }

    private static NewHomeFragment home(NewMainActivity main) {
        return (NewHomeFragment) main.getSupportFragmentManager().findFragmentByTag("mNewHomeFragment");
    }

    /** The home list's row for a card type, as the list shows it. */
    private static View row(NewMainActivity main, int type) {
        ListView list = (ListView) home(main).getView().findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (App.getInstance2().getHomepageItems().get(i).getItemType() == type) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    /** The fragment's own view of this id, not a list row's. */
    private static View outsideList(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof android.view.ViewGroup && !(root instanceof ListView)) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = outsideList(((android.view.ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns a wheel one item on, with a finger as the user does. */
    private static void turn(NumberPickerView wheel) {
        String before = wheel.getCurrentSelectedStr();
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        float y = 500;
        while (before.equals(wheel.getCurrentSelectedStr()) && y > 0) {
            y -= 4;
            t += 100;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        t += 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void dashboardCardOpensItsHistory() {
        NewMainActivity main = main("home-dash");
        View steps = row(main, 1);
        assertEquals(main.getString(R.string.steps), ((TextView) steps.findViewById(R.id.type_textView)).getText().toString());
        steps.findViewById(R.id.my_Myll).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void goalTurnedOnTheWheelIsStoredInTheAccount() {
        NewMainActivity main = main("home-goal");
        row(main, 1).findViewById(R.id.edit_image).performClick();
        Screens.idle(600);
        View sheet = main.findViewById(R.id.ll_pickerdate_root);
        assertNotNull(sheet);
        float before = home(main).daySummary.getStepsGoals();
        turn((NumberPickerView) main.findViewById(R.id.picker_1));
        main.findViewById(R.id.tv_select_confirm).performClick();
        Screens.idle(600);
        float after = home(main).daySummary.getStepsGoals();
        assertNotEquals(before, after, 0.01f);
        // stored in the account
        assertEquals(after, UserInfoProxy.findUserInfo("home-goal").getStepsGoals(), 0.01f);
    }

    @Test
    public void cardEditorHidesACardKeepsItOnTheNextStartAndCancelRestores() {
        NewMainActivity main = main("home-edit");
        outsideList(home(main).getView(), R.id.edit_image).performClick();
        Activity editor = Screens.next(main);
        // the first card's box off, then OK
        editor.findViewById(R.id.my_mycheckBox).performClick();
        editor.findViewById(com.cymetro.common.R.id.base_right_imgBtn).performClick();
        assertTrue(editor.isFinishing());
        int hiddenType = App.getInstance2().getHomepageItems().get(App.getInstance2().getHomepageItems().size() - 1).getItemType();
        assertFalse(App.getInstance2().getHomepageItems().get(App.getInstance2().getHomepageItems().size() - 1).isItemIsShow());

        // the next start reads the saved list
        App.getInstance2().getHomepageItems().clear();
        App.getInstance2().loadHomepageItems();
        int last = App.getInstance2().getHomepageItems().size() - 1;
        assertEquals(hiddenType, App.getInstance2().getHomepageItems().get(last).getItemType());
        assertFalse(App.getInstance2().getHomepageItems().get(last).isItemIsShow());

        // a change undone with the left button
        Activity again = Robolectric.buildActivity(NewHomeItemChangeActivity.class).setup().get();
        again.findViewById(R.id.my_mycheckBox).performClick();
        again.findViewById(com.cymetro.common.R.id.base_left_imgBtn).performClick();
        assertTrue(App.getInstance2().getHomepageItems().get(0).isItemIsShow());
    }

    @Test
    public void businessCardRefusesABadMailAndRendersSavesTheQrCode() {
        NewMainActivity main = main("home-qr");
        home(main).getView().findViewById(R.id.business_info).performClick();
        Activity qr = Screens.next(main);
        ((EditText) qr.findViewById(R.id.edit_user_name)).setText("Ann Lee");
        ((EditText) qr.findViewById(R.id.edit_user_con_name)).setText("Acme");
        ((EditText) qr.findViewById(R.id.edit_user_phone)).setText("13800138000");
        ((EditText) qr.findViewById(R.id.edit_user_email)).setText("ann.acme.com");
        qr.findViewById(R.id.btn_build_qr_code).performClick();
        assertEquals(qr.getString(R.string.email_number_is_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(QRcodeController.getInstance().getQRcode("home-qr", 1) == null);

        ((EditText) qr.findViewById(R.id.edit_user_email)).setText("ann@acme.com");
        qr.findViewById(R.id.btn_build_qr_code).performClick();
        ImageView image = (ImageView) qr.findViewById(R.id.image);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals("Acme", QRcodeController.getInstance().getQRcode("home-qr", 1).getComName());
    }
}
