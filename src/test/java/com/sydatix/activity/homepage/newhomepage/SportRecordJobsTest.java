/*
 * Seeds one run in local history, opens it from the day's workout list, and checks the sport
 * record screen and its share action. The workout is saved through HistoryProxyRegistry before any
 * screen is built, so the history screen finds it when it opens. The record screen is reached only
 * by tapping that row.
 */
package com.sydatix.activity.homepage.newhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetro.common.util.StorageUtils;
import com.cymetro.bluetoothmanager.entity.Mix_sport_Struct;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.activity.history.HistoryJobsTest;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.MixSportData;
import com.sydatix.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The sport record of a workout, opened from the home tab's workout card and the day's list. */
@RunWith(RobolectricTestRunner.class)
public class SportRecordJobsTest {

    @Test
    public void aWorkoutsRecordShowsItsHeartRateInBpmAndSharesAnImage() {
        SettingsStore.getInstance().setUserId("u1");
        Mix_sport_Struct struct = new Mix_sport_Struct();
        // Sport type 4 must show as the run label, as the first-row assertion checks.
        struct.setSportType(4);
        // Starting at ChartPeriod.DAY's start of the current time puts the workout in today's
        // period.
        struct.setStartTime(ChartPeriod.DAY.startOf(System.currentTimeMillis()));
        struct.setDuration(1800);
        struct.setDistance(5000);
        struct.setCalories(320);
        // 142 is the value the heart-rate row is later checked against.
        struct.setAvgBpm(142);
        HistoryProxyRegistry.getMixSportProxy().save(new MixSportData(struct));
        Activity history = HistoryJobsTest.settle(HistoryJobsTest.openTile(20));
        ListView workouts = (ListView) history.findViewById(R.id.list_view);
        View row = workouts.getChildAt(0);
        assertEquals(history.getString(R.string.mix_sport_run), ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        workouts.performItemClick(row, 0, 0);
        SportRecordActivity record = (SportRecordActivity) Screens.next(history);

        ListAdapter rows = ((ListView) record.findViewById(R.id.myList_show_data)).getAdapter();
        // The heart-rate row is expected as the adapter's last row; building it with getView
        // avoids relying on which rows the ListView has laid out.
        android.view.View heart = rows.getView(rows.getCount() - 1, null, null);
        assertEquals(record.getString(R.string.sport_record_heart_rate) + " (bpm)",
                ((TextView) heart.findViewById(R.id.tv_data_type)).getText().toString());
        assertEquals("142", ((TextView) heart.findViewById(R.id.tv_data_value)).getText().toString());

        Screens.idle(600);
        record.rightImageButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Sharing must leave exactly one file in the external cache's share folder, alongside the
        // dialog it shows.
        assertEquals(1, StorageUtils.getExternalCacheFile("share").listFiles().length);
    }
}
