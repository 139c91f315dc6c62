/*
 * Opens the goal editor for a home-page row. It reads the current goal for the item's type from
 * the adapter's shared DaySummary and passes the type and that goal to SetGoalFragment.show.
 * HomeItemAdapter creates one of these for each bind and attaches it to the row's edit image, so
 * the summary read is whatever setDaySummary last stored.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.app.Activity;
import android.view.View;

import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.App;
import com.sydatix.activity.homepage.HomeFragmentItem;
import com.sydatix.activity.homepage.setgoalfragment.SetGoalFragment;

/**
 * Opens SetGoalFragment with the item's current goal. It does nothing while isHomeEditMode() is true.
 */
class GoalClickListener implements View.OnClickListener {
    final HomeItemAdapter adapter;
    final HomeFragmentItem item;

    GoalClickListener(HomeItemAdapter adapter, HomeFragmentItem item) {

        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!App.getInstance2().isHomeEditMode()) {
            // The goal starts at 0, so types 9 and 11 and any type with no case here, such as 20,
            // pass 0. Type 10 sets 0 outright.
            float currentGoal = 0;
            switch (item.getItemType()) {
                case 0: //运动
                    currentGoal = adapter.summary.getWorkoutGoals();
                    break;
                case 1://步数
                    currentGoal = adapter.summary.getStepsGoals();
                    break;
                case 2://距离
                    currentGoal = adapter.summary.getDistanceGoals();
                    break;
                case 3://活动时间
                    currentGoal = adapter.summary.getActiveMinutesGoals();
                    break;
                case 4://卡路里
                    currentGoal = adapter.summary.getCaloriesGoals();
                    break;
                case 5://饮水
                    currentGoal = adapter.summary.getWaterDrankGoals();
                    break;
                case 6://进食
                    currentGoal = adapter.summary.getEatenGoals();
                    break;
                case 7://睡眠
                    currentGoal = adapter.summary.getSleepGoals();
                    break;
                case 8://体重
                    // Only the weight goal is changed before it is passed: it is multiplied by ten
                    // before NumberFormatUtil.round, so 65.4 reaches that call as 654.0.
                    currentGoal = NumberFormatUtil.round(adapter.summary.getWeightGoals() * 10.0F);
                    break;
                case 10://心率
                    currentGoal = 0;
                    break;
                case 9://定位
                    break;
                case 11:
                    break;
                case 12:
                    currentGoal = adapter.summary.getRunGoals();
                    break;
                case 13:
                    currentGoal = adapter.summary.getSitUpsGoals();
                    break;
                case 14:
                    currentGoal = adapter.summary.getWeightLiftingGoals();
                    break;
                case 15:
                    currentGoal = adapter.summary.getClimbStairGoals();
                    break;
                case 16:
                    currentGoal = adapter.summary.getSwinGoals();
                    break;
                case 17:
                    currentGoal = adapter.summary.getSkipRopeGoals();
                    break;
                case 18:
                    currentGoal = adapter.summary.getWalkGoals();
                    break;
                case 19:
                    currentGoal = adapter.summary.getBenchPressGoal();
                    break;
            }
            // The adapter's context is cast to Activity, so the adapter must be built with an
            // Activity context or this cast throws.
            SetGoalFragment.show((Activity) adapter.context, item.getItemType(), currentGoal);
        }

    }

}
