/*
 * Edits the eaten-calorie goal in a text field. On focus it shows the raw number, puts the cursor
 * at its end and hides the unit label. On focus loss it reads the text with commas removed, raises
 * the value to at least AppConstants.eatenGoalMin, shows it again through formatThousands and
 * restores the label.
 */
package com.sydatix.activity.account;

import android.view.View;

import com.sydatix.ServerConfig.AppConstants;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;

/**
 * 千卡监听类
 */
class CountFocusListener implements View.OnFocusChangeListener {
	final AccountfrgGoalsActivity activity;

	CountFocusListener(AccountfrgGoalsActivity accountfrgGoalsActivity) {
		activity = accountfrgGoalsActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {

			activity.foodValue.setText(activity.eatenGoal + "");
			activity.foodValue.setSelection(activity.foodValue.getText().toString().trim()
					.length());
			activity.foodLabel.setVisibility(View.INVISIBLE);
			activity.toggleKeyboard();
		} else {
			// Commas are removed before parsing, so "12,500" is read as 12500; text that is empty
			// or only commas resets the goal to the minimum.
			if (activity.foodValue.getText().toString().trim().replace(",", "")
					.length() == 0) {
				activity.eatenGoal = AppConstants.eatenGoalMin;
			} else {
				try {
					activity.eatenGoal = Integer.parseInt(activity.foodValue.getText()
							.toString().trim().replace(",", ""));
				} catch (Exception e) {
					activity.showPleaseEnterToast();
				}
				// A failed parse keeps the old goal. In both cases the goal is raised to at least
				// AppConstants.eatenGoalMin.
				if (activity.eatenGoal < AppConstants.eatenGoalMin) {
					activity.eatenGoal = AppConstants.eatenGoalMin;
				}
			}
			activity.foodValue.setText(MyUtilsSetEntity.formatThousands(activity.eatenGoal));
			activity.foodLabel.setVisibility(View.VISIBLE);
		}
	}
}
