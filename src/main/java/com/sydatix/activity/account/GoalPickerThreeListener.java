/*
 * Click handler that opens SetGoalFragment on the goals screen, passing selector 3 and the
 * activity's current active-minutes goal as the starting value.
 */
package com.sydatix.activity.account;

import android.view.View;

import com.sydatix.activity.homepage.setgoalfragment.SetGoalFragment;

class GoalPickerThreeListener implements View.OnClickListener {
    final AccountfrgGoalsActivity activity;

    GoalPickerThreeListener(AccountfrgGoalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SetGoalFragment.show(activity, 3, activity.activeMinutesGoal);
    }
}
