package com.sydatix.activity.account;

import android.view.View;

import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.ServerConfig.AppConstants;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;

/**
 * 体重监听类
 */
class WeightFocusListener implements View.OnFocusChangeListener {
	final AccountfrgGoalsActivity a;

	WeightFocusListener(AccountfrgGoalsActivity accountfrgGoalsActivity) {
		a = accountfrgGoalsActivity;
	}

	@Override
	public void onFocusChange(View arg0, boolean hasFocus) {
		// The goal is held in kilograms. On focus it is shown in the chosen unit, rounded to one
		// decimal: 2 is pounds, 3 is stone, any other value kilograms.
		if (hasFocus) {
			if (a.settings.getWeigthUnit() == 2) {
				a.weightValue.setText(MyUtilsSetEntity
						.formatOneDecimal(NumberFormatUtil.roundTo(
								MyUtilsSetEntity.kgToPound(a.weightGoal), 1)));
			} else if (a.settings.getWeigthUnit() == 3) {
				a.weightValue.setText(MyUtilsSetEntity
						.formatOneDecimal(NumberFormatUtil.roundTo(
								MyUtilsSetEntity.kgToStone(a.weightGoal), 1)));
			} else {
				a.weightValue.setText(MyUtilsSetEntity
						.formatOneDecimal(NumberFormatUtil.roundTo(
								a.weightGoal, 1)));
			}

			// Puts the cursor at the end so typing continues after the shown value.
			a.weightValue.setSelection(a.weightValue.getText().toString()
					.length());
			a.weightUnit.setVisibility(View.INVISIBLE);
			a.toggleKeyboard();
		} else {

			if (a.weightValue.getText().toString().trim().length() == 0) {
				a.weightGoal = AppConstants.stepLengthThreshold;
			} else {

				// If the parse fails, the previous goal stays and only the toast appears.
				try {
					a.weightGoal = Float.parseFloat(a.weightValue.getText()
							.toString().trim());

				} catch (Exception e) {
					a.showPleaseEnterToast();
				}
				// A goal of zero skips conversion, and the clamp below raises it anyway.
				if (a.weightGoal != 0) {
					if (a.settings.getWeigthUnit() == 2) {
						a.weightGoal = MyUtilsSetEntity
								.poundToKg(a.weightGoal);
					} else if (a.settings.getWeigthUnit() == 3) {
						a.weightGoal = MyUtilsSetEntity
								.stoneToKg(a.weightGoal);
					}
				}

				// Converted or not, the goal never ends below AppConstants.stepLengthThreshold.
				if (a.weightGoal < AppConstants.stepLengthThreshold) {
					a.weightGoal = AppConstants.stepLengthThreshold;
				}
			}

			// Writes the field again from the clamped kilogram value, so the text matches the
			// stored goal.
			if (a.settings.getWeigthUnit() == 2) {
				a.weightValue.setText(MyUtilsSetEntity
						.formatOneDecimal(NumberFormatUtil.roundTo(
								MyUtilsSetEntity.kgToPound(a.weightGoal), 1)));
			} else if (a.settings.getWeigthUnit() == 3) {
				a.weightValue.setText(MyUtilsSetEntity
						.formatOneDecimal(NumberFormatUtil.roundTo(
								MyUtilsSetEntity.kgToStone(a.weightGoal), 1)));
			} else {
				a.weightValue.setText(MyUtilsSetEntity
						.formatOneDecimal(NumberFormatUtil.roundTo(
								a.weightGoal, 1)));
			}

			a.weightUnit.setVisibility(View.VISIBLE);

		}
	}
}
