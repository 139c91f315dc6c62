package com.sydatix.activity.history.weigh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.ListView;

import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.history.HistoryJobsTest;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.entity.WeightData;
import com.sydatix.util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Weighings from the scale: a member's result, and readings no member was matched to. */
@RunWith(RobolectricTestRunner.class)
public class ScaleJobsTest {

    @Before
    public void signedInWithAFamilyMember() {
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        user.setNickName("ann");
        user.setHeight(170);
        SettingsStore.getInstance().setUserId("u1");
        UserInfoProxy.getInstance().saveUserInfo(user);
        UserInfo member = new UserInfo();
        member.setUserId("u1");
        member.setMemberId(5);
        member.setUserType(1);
        member.setNickName("bo");
        UserInfoProxy.getInstance().saveUserInfo(member);
    }

    /** A reading as the scale's link hands it over (kg, BMI, fat %, water %, bone kg, muscle %, visceral fat, kcal). */
    private static WeightData reading(int memberId, int matchFlag) {
        return new WeightData("u1", System.currentTimeMillis() - 60000L, 72.5, 0, memberId, matchFlag,
                25.1, 18.2, 55.3, 3.1, 40.4, 8, 1600, 0);
    }

    @Test
    public void aMembersWeighingOpensItsResult() {
        Activity history = track(HistoryJobsTest.openTile(8));
        EventBus.getDefault().post(reading(0, 0));
        Activity result = HistoryJobsTest.settle(Screens.next(history));
        assertEquals(WeighingActivity.class, result.getClass());
        List<String> texts = Screens.texts(result);
        assertEquals(texts.toString(), Arrays.asList("ann", "72.5 kg", "25.1", "18.2%"), texts.subList(0, 4));
    }

    @Test
    public void anUnclaimedWeighingIsClaimedByTheMemberChosen() {
        WeightData claimed = reading(0, 2);
        HistoryProxyRegistry.getWeightProxy().save(claimed);
        Activity history = track(HistoryJobsTest.openTile(8));
        history.findViewById(R.id.ll_data).performClick();
        Activity list = track(HistoryJobsTest.settle(Screens.next(history)));
        pause(history);
        ListView rows = (ListView) list.findViewById(R.id.lv_list);
        int unclaimed = rows.getAdapter().getCount();
        shadowOf(rows).performItemClick(0);
        Activity choose = HistoryJobsTest.settle(Screens.next(list));
        ListView members = (ListView) choose.findViewById(R.id.lv_users);
        // the account's user and the family member, either may claim it
        assertEquals(2, members.getAdapter().getCount());
        shadowOf(members).performItemClick(1);
        HistoryJobsTest.click(choose, R.id.base_right_imgBtn);
        assertTrue(choose.isFinishing());
        pause(choose);
        resume(list);
        assertEquals(unclaimed - 1, rows.getAdapter().getCount());
        // the weighing is the member's, who is now the scale's current member
        pause(list);
        List<String> texts = Screens.texts(track(HistoryJobsTest.openTile(8)));
        assertTrue(texts.toString(), texts.contains("bo") && texts.contains("72.5 kg"));
    }

    private final List<Activity> opened = new ArrayList<Activity>();

    private Activity track(Activity activity) {
        opened.add(activity);
        return activity;
    }

    private void pause(Activity activity) {
        new Instrumentation().callActivityOnPause(activity);
        opened.remove(activity);
    }

    private void resume(Activity activity) {
        new Instrumentation().callActivityOnResume(activity);
        opened.add(activity);
        HistoryJobsTest.settle(activity);
    }

    /** The screens left open stop listening for the scale, as when they leave the foreground. */
    @After
    public void leave() {
        for (Activity activity : new ArrayList<Activity>(opened)) {
            pause(activity);
        }
    }
}
