/*
 * Each of the seven day labels maps to one slot of timer.repeatStates: textView_1 to index 0 and
 * so on through textView_7 to index 6. A tap flips that slot, restyles its label through
 * styleDayLabel and rebuilds the repeat summary text from the whole array. A view whose id matches
 * none of the seven changes no state but still refreshes the summary.
 */
package com.sydatix.activity.account;

import android.view.View;

import com.sydatix.R;

/**
 * Helper listener for a weekday TextView inside AccountAddtimer.
 * Toggles the selected state of the tapped day and repaints the label.
 */
class WeekdayToggleListener implements View.OnClickListener {
    final AccountAddtimer timer;

    WeekdayToggleListener(AccountAddtimer timer) {
        this.timer = timer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_1:
                // A slot at false becomes true and its label is restyled as selected; a second tap
                // restores both.
                timer.repeatStates[0] = !timer.repeatStates[0];
                timer.styleDayLabel(timer.dayLabel1, timer.repeatStates[0]);
                break;
            case R.id.textView_2:
                timer.repeatStates[1] = !timer.repeatStates[1];
                timer.styleDayLabel(timer.dayLabel2, timer.repeatStates[1]);
                break;
            case R.id.textView_3:
                timer.repeatStates[2] = !timer.repeatStates[2];
                timer.styleDayLabel(timer.dayLabel3, timer.repeatStates[2]);
                break;
            case R.id.textView_4:
                timer.repeatStates[3] = !timer.repeatStates[3];
                timer.styleDayLabel(timer.dayLabel4, timer.repeatStates[3]);
                break;
            case R.id.textView_5:
                timer.repeatStates[4] = !timer.repeatStates[4];
                timer.styleDayLabel(timer.dayLabel5, timer.repeatStates[4]);
                break;
            case R.id.textView_6:
                timer.repeatStates[5] = !timer.repeatStates[5];
                timer.styleDayLabel(timer.dayLabel6, timer.repeatStates[5]);
                break;
            case R.id.textView_7:
                timer.repeatStates[6] = !timer.repeatStates[6];
                timer.styleDayLabel(timer.dayLabel7, timer.repeatStates[6]);
                break;
        }
        // Runs after every click, including unmatched ids, so the summary always reflects the
        // whole array.
        timer.repeatTextView.setText(AccountAddtimer.repeatStatesToText(timer.repeatStates));
    }
}
