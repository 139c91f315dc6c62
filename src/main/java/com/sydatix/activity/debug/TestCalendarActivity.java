/*
 * Test screen with a list of twenty sample entries and two text views, each of whose touch events
 * goes to its own listener created with this activity.
 */
package com.sydatix.activity.debug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydatix.R;

public class TestCalendarActivity extends Activity {
    private TextView calendarView,headView;
    private ListView listView;
    private ArrayAdapter adapter;
    /**
     * Fixed at 20 entries; the fill loop bound must match this size.
     */
    private String[] items = new String[20];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_test);
        initViews();

    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        calendarView = (TextView) findViewById(R.id.calendar_view);
        calendarView.setOnTouchListener(new CalendarTouchListener(this));
        headView = (TextView) findViewById(R.id.head_view);
        headView.setOnTouchListener(new HeadTouchListener(this));
        // Fills all 20 slots with labels ending in 0 to 19 before the adapter wraps the array.
        for (int i = 0 ; i < 20; i++) {
            items[i] = "测试"+i;
        }
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
    }
}
