/*
 * A history screen that adds a heart list fragment below the chart and, whenever the chart period
 * changes, switches between that fragment and the grid container. The day period shows the grid
 * and hides the list; every other period hides the grid, shows the list and passes the period to
 * it.
 */
package com.sydatix.activity.history;

import android.os.Bundle;
import android.view.View;

import com.sydatix.R;
import com.sydatix.activity.history.heart.HeartListFragment;

public class HeartHistoryActivity extends HistoryActivity {

    private View gridContainer;
    private HeartListFragment heartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gridContainer = findViewById(R.id.grid_view_container);
        // Looking the fragment up by its tag reuses the instance restored after recreation instead
        // of adding a second copy.
        heartFragment = (HeartListFragment) getSupportFragmentManager().findFragmentByTag(HeartListFragment.class.getName());
        if (heartFragment == null) {
            heartFragment = new HeartListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.bottom_layout,
                    heartFragment, HeartListFragment.class.getName()).commit();
        }
    }

    @Override
    protected void onTimeEnumChanged(ChartPeriod period) {
        super.onTimeEnumChanged(period);
        boolean flag = period != ChartPeriod.DAY;
        boolean hidden = heartFragment.isHidden();
        if (hidden && flag) {
            getSupportFragmentManager().beginTransaction().show(heartFragment).commit();
            // Runs the show or hide right away so the fragment's state matches before setRange and
            // the grid change below.
            getSupportFragmentManager().executePendingTransactions();
        } else if (!hidden && !flag) {
            getSupportFragmentManager().beginTransaction().hide(heartFragment).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
        if (flag) {
            heartFragment.setRange(period);
        }

        gridContainer.setVisibility(flag ? View.GONE : View.VISIBLE);
    }
}
