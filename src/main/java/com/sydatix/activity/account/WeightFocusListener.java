/*
 * Edits the weight goal, kept in weightGoal in kilograms. getWeigthUnit() 2 shows and reads
 * pounds, 3 shows and reads stones, and any other value uses kilograms, each shown to one decimal.
 * On focus it shows the goal in the chosen unit and hides the unit label. On focus loss it parses
 * the text, converts it back to kilograms, raises it to at least AppConstants.weightGoalMinKg, and
 * shows it again with the label restored.
 */
package com.sydatix.activity.account;

import android.view.View;

import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.ServerConfig.AppConstants;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;

/**
 * 体重监听类
 */
class WeightFocusListener implements View.OnFocusChangeListener {
	final AccountfrgGoalsActivity activity;

	WeightFocusListener(AccountfrgGoalsActivity accountfrgGoalsActivity) {
		activity = accountfrgGoalsActivity;
	}

	@Override
	public void onFocusChange(View arg0, boolean hasFocus) {
		if (hasFocus) {
			// Uses the same unit choice and one-decimal rounding as the redisplay on focus loss,
			// so the text shown while editing matches the committed value.
			if (activity.settings.getWeigthUnit() == 2) {
				activity.weightValue.setText(MyUtilsSetEntity
						.formatOneDecimal(NumberFormatUtil.roundTo(
								MyUtilsSetEntity.kgToPound(activity.weightGoal), 1)));
			} else if (activity.settings.getWeigthUnit() == 3) {
				activity.weightValue.setText(MyUtilsSetEntity
						.formatOneDecimal(NumberFormatUtil.roundTo(
								MyUtilsSetEntity.kgToStone(activity.weightGoal), 1)));
			} else {
				activity.weightValue.setText(MyUtilsSetEntity
						.formatOneDecimal(NumberFormatUtil.roundTo(
								activity.weightGoal, 1)));
			}

			activity.weightValue.setSelection(activity.weightValue.getText().toString()
					.length());
			activity.weightUnit.setVisibility(View.INVISIBLE);
			activity.toggleKeyboard();
		} else {

			// Empty input sets the minimum directly in kilograms and skips the unit conversion.
			if (activity.weightValue.getText().toString().trim().length() == 0) {
				activity.weightGoal = AppConstants.weightGoalMinKg;
			} else {

				try {
					activity.weightGoal = Float.parseFloat(activity.weightValue.getText()
							.toString().trim());

				} catch (Exception e) {
					activity.showPleaseEnterToast();
				}
				// A zero goal skips the conversion; the clamp below then raises it to the minimum.
				if (activity.weightGoal != 0) {
					if (activity.settings.getWeigthUnit() == 2) {
						activity.weightGoal = MyUtilsSetEntity
								.poundToKg(activity.weightGoal);
					} else if (activity.settings.getWeigthUnit() == 3) {
						activity.weightGoal = MyUtilsSetEntity
								.stoneToKg(activity.weightGoal);
					}
				}

				// Converted or not, the goal never ends below AppConstants.weightGoalMinKg.
				if (activity.weightGoal < AppConstants.weightGoalMinKg) {
					activity.weightGoal = AppConstants.weightGoalMinKg;
				}
			}

			// Converts the stored kilograms back to the display unit, so the field shows the
			// clamped, rounded value rather than the typed text; for example, text below the
			// minimum comes back as the minimum.
			if (activity.settings.getWeigthUnit() == 2) {
				activity.weightValue.setText(MyUtilsSetEntity
						.formatOneDecimal(NumberFormatUtil.roundTo(
								MyUtilsSetEntity.kgToPound(activity.weightGoal), 1)));
			} else if (activity.settings.getWeigthUnit() == 3) {
				activity.weightValue.setText(MyUtilsSetEntity
						.formatOneDecimal(NumberFormatUtil.roundTo(
								MyUtilsSetEntity.kgToStone(activity.weightGoal), 1)));
			} else {
				activity.weightValue.setText(MyUtilsSetEntity
						.formatOneDecimal(NumberFormatUtil.roundTo(
								activity.weightGoal, 1)));
			}

			activity.weightUnit.setVisibility(View.VISIBLE);

		}
	}
}
