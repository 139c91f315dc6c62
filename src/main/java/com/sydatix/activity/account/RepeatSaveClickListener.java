/*
 * Saves the repeat choice: reads the checkbox of each of the seven rows into repeatStates, returns
 * that array as the "repeatStates" extra and finishes the screen.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

class RepeatSaveClickListener implements View.OnClickListener {

    final AccountAlarmRepeat repeat;

    RepeatSaveClickListener(AccountAlarmRepeat repeat) {
        this.repeat = repeat;
    }

    @Override
    public void onClick(View v) {
        // Expects seven rows present as children of the list. Each state is taken from its
        // checkbox, overwriting any value set by item clicks.
        for (int i = 0; i < 7; i++) {
            LinearLayout linearLayout = (LinearLayout) repeat.repeatListView.getChildAt(i);
            CheckBox checkBox = (CheckBox) linearLayout.getChildAt(1);
            if (checkBox.isChecked())
                repeat.repeatStates[i] = true;
            else
                repeat.repeatStates[i] = false;

        }

        Intent intent = new Intent();
        intent.putExtra("repeatStates", repeat.repeatStates);
        // AccountAlarmRepeat.requestCode is passed as the result code.
        repeat.setResult(AccountAlarmRepeat.requestCode, intent);
        repeat.finish();
    }

}
