/*
 * Click handler that opens SetGoalFragment on the goals screen, passing selector 4 and the
 * activity's current calories goal as the starting value.
 */
package com.sydatix.activity.account;

import android.view.View;

import com.sydatix.activity.homepage.setgoalfragment.SetGoalFragment;

class GoalPickerFourListener implements View.OnClickListener {
    final AccountfrgGoalsActivity activity;

    GoalPickerFourListener(AccountfrgGoalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SetGoalFragment.show(activity, 4, activity.caloriesGoal);
    }
}
