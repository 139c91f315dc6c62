package com.sydatix.activity.account;

import android.view.View;

import com.sydatix.ServerConfig.AppConstants;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;

/**
 * 千卡监听类
 */
class CountFocusListener implements View.OnFocusChangeListener {
	final AccountfrgGoalsActivity a;

	CountFocusListener(AccountfrgGoalsActivity accountfrgGoalsActivity) {
		a = accountfrgGoalsActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {

			a.foodValue.setText(a.eatenGoal + "");
			a.foodValue.setSelection(a.foodValue.getText().toString().trim()
					.length());
			a.foodLabel.setVisibility(View.INVISIBLE);
			a.toggleKeyboard();
		} else {
			// Commas are removed before the empty check and the parse, because the field is
			// written back through formatThousands.
			if (a.foodValue.getText().toString().trim().replace(",", "")
					.length() == 0) {
				a.eatenGoal = AppConstants.minDistanceMeters;
			} else {
				try {
					a.eatenGoal = Integer.parseInt(a.foodValue.getText()
							.toString().trim().replace(",", ""));
				} catch (Exception e) {
					a.showPleaseEnterToast();
				}
				// A failed parse keeps the old goal. In both cases the goal is raised to at least
				// AppConstants.minDistanceMeters.
				if (a.eatenGoal < AppConstants.minDistanceMeters) {
					a.eatenGoal = AppConstants.minDistanceMeters;
				}
			}
			a.foodValue.setText(MyUtilsSetEntity.formatThousands(a.eatenGoal));
			a.foodLabel.setVisibility(View.VISIBLE);
		}
	}
}
