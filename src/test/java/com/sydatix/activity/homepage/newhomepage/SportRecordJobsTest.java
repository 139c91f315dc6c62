package com.sydatix.activity.homepage.newhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetro.common.util.StorageUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.MixSportData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The sport record of a workout, as the mixed-sport history opens it with the record. */
@RunWith(RobolectricTestRunner.class)
public class SportRecordJobsTest {

    @Test
    public void aWorkoutsRecordShowsItsHeartRateInBpmAndSharesAnImage() {
        MixSportData run = new MixSportData();
        run.setSportType(4);
        run.setTime(new HistoryTime(System.currentTimeMillis()));
        run.setDuration(1800);
        run.setDistance(5000);
        run.setCalorie(320);
        run.setAvgBmp(142);
        Intent intent = new Intent(App.getInstance2(), SportRecordActivity.class).putExtra("mixSportData", run);
        SportRecordActivity record = Robolectric.buildActivity(SportRecordActivity.class, intent).setup().get();

        ListAdapter rows = ((ListView) record.findViewById(R.id.myList_show_data)).getAdapter();
        android.view.View heart = rows.getView(rows.getCount() - 1, null, null);
        assertEquals(record.getString(R.string.sport_record_heart_rate) + " (bpm)",
                ((TextView) heart.findViewById(R.id.tv_data_type)).getText().toString());
        assertEquals("142", ((TextView) heart.findViewById(R.id.tv_data_value)).getText().toString());

        Screens.idle(600);
        record.rightImageButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, StorageUtils.getExternalCacheFile("share").listFiles().length);
    }
}
