/*
 * Exercises family members through AddWeightUserActivity and UserInfoController. A member is added
 * on the member screen, switched to, and given a weight; the owner also gets one, and the member
 * is then deleted through the screen's confirmation dialog. The tests check that only the member's
 * weights go and that the current user falls back to member 0. Two further tests check that a tap
 * on empty space keeps a fresh member screen open, and that a camera photo finished while the
 * screen was recreated still reaches the crop step. Camera saves are answered by
 * MediaStoreStandIn, registered in place of the device's media store.
 */
package com.sydatix.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;

import com.cymetro.common.event.EventPoster;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.history.weigh.AddWeightUserActivity;
import com.sydatix.datamanager.control.UserInfoController;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.WeightHistoryProxy;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.entity.WeightData;
import com.sydatix.datamanager.network.xmpp.XmppConnectionService;
import com.sydatix.datamanager.sql.Dao.UserInfoDao;
import com.sydatix.datamanager.sql.Dao.WeightDataDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Family members (UserInfoController): added on the server, switched to, deleted with their weights. */
@RunWith(RobolectricTestRunner.class)
public class MembersJobsTest {

    /**
     * Shared collector that awaits server replies such as "addMember" and "deleteUserMember" by
     * their hashCode.
     */
    private final AccountSyncJobsTest.Events events = new AccountSyncJobsTest.Events();

    @Before
    public void listen() {
        EventPoster.register(events);
    }

    @After
    public void stop() {
        EventPoster.unregister(events);
        // Logs out so the next test can register its own account.
        XmppConnectionService.instance.logout();
    }

    private static WeightData weight(String userId, long time, double kg) {
        // Only the owner id, time and weight vary; the other body figures are fixed, and the
        // member id is given later through saveForMember.
        return new WeightData(userId, time, kg, 0, 0, 1, 20, 20, 50, 10, 30, 5, 1500, 0);
    }

    private static ActivityController<AddWeightUserActivity> memberScreen(int memberId) {
        // A memberId of -1 opens the screen empty, to add a member; an existing member's id opens
        // that member for deletion.
        Intent intent = new Intent(App.getInstance2(), AddWeightUserActivity.class).putExtra("memberId", memberId);
        // setup takes the activity through create, start and resume, so its views can be clicked
        // at once.
        return Robolectric.buildActivity(AddWeightUserActivity.class, intent).setup();
    }

    @Test
    public void memberIsAddedSwitchedToAndDeletedWithItsWeights() throws Exception {
        String id = AccountSyncJobsTest.register(events, "fa@example.com", "pw");
        AccountSyncJobsTest.login(events, "fa@example.com", "pw");

        ActivityController<AddWeightUserActivity> screen = memberScreen(-1);
        AddWeightUserActivity add = screen.get();
        ((EditText) add.findViewById(R.id.et_name)).setText("kid");
        // The name is set first, so the save click sends a member named "kid".
        Screens.idle(600); // the clock of a fresh test starts near 0: past the screens' click debounce
        add.findViewById(com.cymetro.common.R.id.base_right_imgBtn).performClick();
        // arg1 of 0 is the reply the test treats as a successful add.
        assertEquals(0, events.await("addMember".hashCode()).arg1);
        assertTrue(add.isFinishing());
        // The finished screen is torn down before the DAO is read, so nothing of its lifecycle is
        // left to run.
        screen.pause().stop().destroy();
        List<UserInfo> members = UserInfoDao.getInstance().findMembers();
        assertEquals(1, members.size());
        int kid = members.get(0).getMemberId();
        // Two users in all: the account owner plus the new member.
        assertEquals(2, UserInfoController.getInstance().getUserList().size());

        assertTrue(UserInfoController.getInstance().switchUser(kid));
        // Waits for event 101 after the switch, before the current user is read.
        events.await(101);
        assertEquals("kid", UserInfoController.getInstance().getCurrentUser().getNickName());

        WeightHistoryProxy weights = HistoryProxyRegistry.getWeightProxy();
        long now = System.currentTimeMillis();
        // The member's weight is a minute older than the owner's and goes to memberId kid.
        assertTrue(weights.saveForMember(weight(id, now - 60000, 25.5), kid));
        // Member id 0 stores this weight under the account owner.
        assertTrue(weights.saveForMember(weight(id, now, 70.2), 0));

        AddWeightUserActivity member = memberScreen(kid).get();
        Screens.idle(600);
        // Again past the click debounce, since the new screen's delete row is subject to it.
        member.findViewById(R.id.ll_delete).performClick();
        // The confirmation dialog has to be answered before any delete is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_yes).performClick();
        assertEquals(0, events.await("deleteUserMember".hashCode()).arg1);
        assertEquals(0, UserInfoDao.getInstance().findMembers().size());
        // Every weight of the deleted member is gone from the table.
        assertEquals(0, WeightDataDao.getInstance().queryList("memberId = ?", kid).size());
        // The owner's single weight, under member id 0, survives.
        assertEquals(1, WeightDataDao.getInstance().queryList("memberId = ?", 0).size());
        // the deleted member is no longer the one the scale screens show
        assertEquals(0, UserInfoController.getInstance().getCurrentUser().getMemberId());
    }

    @Test
    public void tapBesideTheFieldsOfAFreshMemberScreenKeepsItOpen() {
        AddWeightUserActivity add = memberScreen(-1).get();
        // no field holds focus yet; the tap lands below them, where no view takes it
        int bottom = add.getWindow().getDecorView().getHeight() - 1;
        // Only an ACTION_DOWN is dispatched; the screen must not treat it as a reason to close.
        add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, bottom, 0));
        assertFalse(add.isFinishing());
    }

    /** The device's media store: a file it is asked to scan (the camera's output) keeps its file uri. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Hands back a file uri for the path given in arg, under EXTRA_STREAM; the method name
            // and extras are ignored.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up; returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photoTakenWhileTheMemberScreenWasRecreatedGoesOnToTheCrop() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ActivityController<AddWeightUserActivity> screen = memberScreen(-1);
        // Waits out the debounce before each click, here and before the dialog's camera button.
        Screens.idle(600);
        screen.get().findViewById(R.id.camera_image).performClick();
        Screens.idle(600);
        // The camera button is looked up by its id in the common library's resources.
        screen.get().findViewById(com.cymetro.common.R.id.camera_img).performClick();
        // The camera was started for a result; its intent names where the photo is to be written.
        Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app is in front and saves the photo while the app's screen is recreated
        File file = new File(photo.getPath());
        // The parent directories may not exist yet in the test's file system.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A tiny 8×8 JPEG is enough to make the photo file exist and be readable.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Recreates the activity, so the result below lands on a new instance that must still know
        // the photo's uri.
        screen.recreate();

        // The camera answers with RESULT_OK and no data intent; the photo's location is known only
        // from the earlier EXTRA_OUTPUT.
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop works on the same uri the camera wrote to.
        assertEquals(photo, crop.getData());
    }
}
