/*
 * Runs the members flow of the weight tile against FitnessServer. Setup registers a fresh account
 * over Hessian and signs it in locally; the one test then adds member bo, renames bo to cy and
 * deletes cy, checking each list screen after returning to it. shows and clickText search a view
 * tree depth-first for a TextView with exactly the given text, to report it or to click it, and
 * rowOf builds each adapter row to find the one that shows a name. resume pauses and resumes a
 * screen so its resume work runs again, then settles it.
 */
package com.sydatix.activity.history.weigh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caucho.hessian.client.HessianProxyFactory;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.history.HistoryJobsTest;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.FitnessServer;
import stubserver.UserServiceApi;

import static org.robolectric.Shadows.shadowOf;

/** The scale's family members, reached from the weight tile's members button. */
@RunWith(RobolectricTestRunner.class)
public class WeighJobsTest {

    /** A user with an account on the server stand-in, signed in on this phone. */
    @Before
    public void signedIn() throws Exception {
        // Reuses a server another test already started, or starts one with the arguments (0, 0).
        FitnessServer server = FitnessServer.get();
        if (server == null) {
            server = FitnessServer.start(0, 0);
        }
        UserServiceApi api = (UserServiceApi) new HessianProxyFactory().create(UserServiceApi.class, server.userServiceUrl());
        // A nanoTime-based address gives each run its own account, so registering never meets an
        // existing one.
        String mail = "m" + System.nanoTime() + "@example.com";
        JSONObject reg = new JSONObject(api.regist(new JSONObject().put("email", mail)
                .put("nickName", "ann").put("password", "pw").toString(), null));
        // The registration reply's userName becomes the local user id, tying the account on this
        // phone to the server's.
        String userId = reg.getJSONObject("result").getString("userName");
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setNickName("ann");
        SettingsStore.getInstance().setUserId(userId);
        UserInfoProxy.getInstance().saveUserInfo(user);
    }

    @Test
    public void aMemberIsAddedEditedAndDeletedOnTheServer() {
        Activity history = HistoryJobsTest.openTile(8);
        history.findViewById(R.id.ll_users).performClick();
        Activity users = HistoryJobsTest.settle(Screens.next(history));
        ListView list = (ListView) users.findViewById(R.id.lv_list);
        shadowOf(list).performItemClick(0); // the "add" row
        Activity add = HistoryJobsTest.settle(Screens.next(users));
        ((TextView) add.findViewById(R.id.et_name)).setText("bo");
        HistoryJobsTest.click(add, R.id.base_right_imgBtn);
        // Saving must finish the add screen; destroying it and resuming the members list makes the
        // list reload with bo.
        assertTrue(add.isFinishing());
        new Instrumentation().callActivityOnDestroy(add); // as Android ends a finished screen
        resume(users);
        assertTrue(Screens.texts(users).toString(), Screens.texts(users).contains("bo"));

        // edited from the members' info list
        HistoryJobsTest.click(users, R.id.base_right_btn);
        Activity profile = HistoryJobsTest.settle(Screens.next(users));
        ListView rows = (ListView) profile.findViewById(R.id.lv_list);
        shadowOf(rows).performItemClick(rowOf(rows, "bo"));
        Activity edit = HistoryJobsTest.settle(Screens.next(profile));
        ((TextView) edit.findViewById(R.id.et_name)).setText("cy");
        HistoryJobsTest.click(edit, R.id.base_right_imgBtn);
        assertTrue(edit.isFinishing());
        new Instrumentation().callActivityOnDestroy(edit);
        resume(profile);
        assertTrue(Screens.texts(profile).toString(), Screens.texts(profile).contains("cy"));

        // and deleted
        shadowOf(rows).performItemClick(rowOf(rows, "cy"));
        Activity delete = HistoryJobsTest.settle(Screens.next(profile));
        HistoryJobsTest.click(delete, R.id.ll_delete);
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The delete is confirmed by clicking the button of the latest dialog that shows the
        // delete text.
        clickText(confirm, delete.getString(R.string.delete));
        HistoryJobsTest.settle(delete);
        assertTrue(delete.isFinishing());
        resume(profile);
        // rowOf returns -1 when no row shows cy any more.
        assertEquals(Screens.texts(profile).toString(), -1, rowOf(rows, "cy"));
    }

    private static int rowOf(ListView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // A row built with a null convert view is fresh each time, so rows that are scrolled
            // off screen are checked too.
            View row = rows.getAdapter().getView(i, null, rows);
            if (shows(row, name)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // Returns the click's result; when the matching view's click returns false, the search
            // goes on into later siblings.
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void resume(Activity activity) {
        // Pausing before resuming gives the screen a full return to the foreground, not a second
        // resume.
        new Instrumentation().callActivityOnPause(activity);
        new Instrumentation().callActivityOnResume(activity);
        HistoryJobsTest.settle(activity);
    }
}
