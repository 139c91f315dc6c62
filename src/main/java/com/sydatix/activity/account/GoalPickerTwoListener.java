/*
 * Click handler that opens SetGoalFragment on the goals screen, passing selector 2 and the
 * activity's current distance goal as the starting value.
 */
package com.sydatix.activity.account;

import android.view.View;

import com.sydatix.activity.homepage.setgoalfragment.SetGoalFragment;

class GoalPickerTwoListener implements View.OnClickListener {
    final AccountfrgGoalsActivity activity;

    GoalPickerTwoListener(AccountfrgGoalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SetGoalFragment.show(activity, 2, activity.distanceGoal);
    }
}
