/*
 * Click handler that opens SetGoalFragment on the goals screen, passing selector 1 and the
 * activity's current steps goal as the starting value.
 */
package com.sydatix.activity.account;

import android.view.View;

import com.sydatix.activity.homepage.setgoalfragment.SetGoalFragment;

class GoalPickerOneListener implements View.OnClickListener {
    final AccountfrgGoalsActivity activity;

    GoalPickerOneListener(AccountfrgGoalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SetGoalFragment.show(activity, 1, activity.stepsGoal);
    }
}
