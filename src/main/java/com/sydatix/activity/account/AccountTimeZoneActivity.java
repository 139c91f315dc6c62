/*
 * Lists every time zone ID the JVM reports, each followed by its short display name, and returns
 * the chosen ID to the caller. The incoming "zone" extra preselects the row whose ID matches it
 * exactly. Pressing back ends the screen with RESULT_OK and the selected ID under the "zone"
 * extra.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;
import com.sydatix.adapter.TimeZoneAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class AccountTimeZoneActivity extends LegacyActivity {

    TimeZoneAdapter zoneAdapter;
    private List<String> zoneNames = new ArrayList<String>();
    private String[] zoneIds = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_time_zone);
        showLeftButton();
        setTitle(getString(R.string.time_zone));

        String str = getIntent().getStringExtra("zone");
        ListView listView = (ListView) findViewById(R.id.lv_list);
        listView.setOnItemClickListener(new TimeZoneItemClickListener(this));

        View headView = LayoutInflater.from(this).inflate(R.layout.head_timezone, null);
        // The header takes list position 0, so each zone row sits one position after its index in
        // zoneIds.
        listView.addHeaderView(headView);
        zoneAdapter = new TimeZoneAdapter(this, zoneNames);

        listView.setAdapter(zoneAdapter);
        String pattern = getString(R.string.sydatix_group_count);
        List<String> items = new ArrayList<String>();
        zoneIds = TimeZone.getAvailableIDs();
        for (int i = 0; i < zoneIds.length; i++) {
            // The selected index is a position in zoneIds, which onBackPressed uses to look up the
            // ID.
            if(str!=null && str.equals(zoneIds[i])){
                zoneAdapter.setSelectedIndex(i);
            }
            TimeZone zone = TimeZone.getTimeZone(zoneIds[i]);
            String item = zoneIds[i];
            // The resource string is a format pattern filled with the zone's short standard-time
            // name and appended to the raw ID.
            item += String.format(pattern, zone.getDisplayName(false, TimeZone.SHORT));
            items.add(item);
        }
        zoneAdapter.setItems(items);
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with the selected ID, then finishes the screen.
        Intent data = new Intent();
        data.putExtra("zone",zoneIds[zoneAdapter.getSelectedIndex()]);
        setResult(RESULT_OK,data);
        finish();
    }

}
