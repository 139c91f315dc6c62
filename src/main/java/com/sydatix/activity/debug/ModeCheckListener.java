/*
 * Maps the checked radio button in MessageControlActivity to defaultNum: 0, 1 or 2 for the three
 * reply buttons.
 */
package com.sydatix.activity.debug;

import android.widget.RadioGroup;

import com.sydatix.R;

class ModeCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MessageControlActivity activity;

    ModeCheckListener(MessageControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id leaves defaultNum unchanged, since the switch has no default branch.
        switch (checkedId) {
            case R.id.rdbtn_is_meeting:
                activity.defaultNum = 0;
                break;
            case R.id.rdbtn_can_not_talk:
                activity.defaultNum = 1;
                break;
            case R.id.rdbtn_wait_moment:
                activity.defaultNum = 2;
                break;
        }
    }
}
