/*
 * Edits the water goal in a text field. When getWaterUnit() is 1, the field shows mlToOunce of
 * waterDrankGoal to one decimal, and input is converted back with ounceToMl; for any other unit,
 * the integer is shown and read directly. On focus loss, empty input resets the goal to
 * AppConstants.waterGoalMin, and a parse failure keeps the old goal and shows a toast. In both
 * cases the goal is raised to at least that minimum before being shown again.
 */
package com.sydatix.activity.account;

import android.view.View;

import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.ServerConfig.AppConstants;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;

/**
 * 饮水监听器
 */
class WaterFocusListener implements View.OnFocusChangeListener {
	final AccountfrgGoalsActivity activity;

	WaterFocusListener(AccountfrgGoalsActivity accountfrgGoalsActivity) {
		activity = accountfrgGoalsActivity;
	}

	@Override
	public void onFocusChange(View arg0, boolean hasFocus) {
		if (hasFocus) {

			// The unit is checked again on focus loss, so the display and the parsing always
			// follow the same unit.
			if (activity.settings.getWaterUnit() == 1) {
				activity.waterValue.setText(MyUtilsSetEntity
						.formatOneDecimal(NumberFormatUtil.roundTo(
								MyUtilsSetEntity.mlToOunce(activity.waterDrankGoal), 1)));
			} else {
				activity.waterValue.setText(activity.waterDrankGoal + "");
			}
			activity.waterValue.setSelection(activity.waterValue.getText().toString().trim()
					.length());
			activity.waterUnitLabel.setVisibility(View.INVISIBLE);
			activity.toggleKeyboard();
		} else {

			// 盎司单位
			if (activity.settings.getWaterUnit() == 1) {
				// 如果为空，则并赋值初始值
				if (activity.waterValue.getText().toString().trim().length() == 0) {
					// Empty input stores the minimum and shows it through formatRounded; in this
					// path the text is not rewritten afterwards.
					activity.waterDrankGoal = AppConstants.waterGoalMin;
					activity.waterValue
							.setText(""
									+ NumberFormatUtil
											.formatRounded(MyUtilsSetEntity
													.mlToOunce(AppConstants.waterGoalMin)));
				} else {
					try {
						// The typed number is rewritten through toRoundedInt first, and the
						// conversion below re-reads the field, so it converts the rewritten text
						// rather than the typed one.
						activity.waterValue.setText(NumberFormatUtil.toRoundedInt(Float
								.parseFloat(activity.waterValue.getText().toString()
										.trim()))
								+ "");
						activity.waterDrankGoal = NumberFormatUtil
								.toRoundedInt(MyUtilsSetEntity
										.ounceToMl(Float.parseFloat(activity.waterValue
												.getText().toString().trim())));

					} catch (Exception e) {
						activity.showPleaseEnterToast();
					}
					// The text set inside this clamp is replaced by the setText that follows, so
					// the field's final text comes from that call.
					if (activity.waterDrankGoal < AppConstants.waterGoalMin) {
						activity.waterDrankGoal = AppConstants.waterGoalMin;
						activity.waterValue
								.setText(""
										+ NumberFormatUtil
												.formatRounded(MyUtilsSetEntity
														.mlToOunce(AppConstants.waterGoalMin)));

					}
					// Always runs in this branch, so the field ends up showing the stored goal
					// converted by mlToOunce to one decimal, whatever was typed.
					activity.waterValue.setText(MyUtilsSetEntity
							.formatOneDecimal(NumberFormatUtil.roundTo(
									MyUtilsSetEntity.mlToOunce(activity.waterDrankGoal),
									1)));

				}
			} else {
				if (activity.waterValue.getText().toString().trim().length() == 0) {
					activity.waterDrankGoal = AppConstants.waterGoalMin;
				} else {
					try {
						// Text that is not an integer, such as 1.5, makes parseInt fail; the old
						// goal is kept and the toast is shown.
						activity.waterDrankGoal = Integer.parseInt(activity.waterValue
								.getText().toString().trim());
					} catch (Exception e) {
						activity.showPleaseEnterToast();
					}
					if (activity.waterDrankGoal < AppConstants.waterGoalMin) {
						activity.waterDrankGoal = AppConstants.waterGoalMin;
					}
				}
				// Unlike the ounce path, the value is shown as a whole number through
				// formatThousands.
				activity.waterValue.setText(MyUtilsSetEntity.formatThousands(activity.waterDrankGoal));
			}
			activity.waterUnitLabel.setVisibility(View.VISIBLE);
		}
	}
}
