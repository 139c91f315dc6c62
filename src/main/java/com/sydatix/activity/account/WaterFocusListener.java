package com.sydatix.activity.account;

import android.view.View;

import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.ServerConfig.AppConstants;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;

/**
 * 饮水监听器
 */
class WaterFocusListener implements View.OnFocusChangeListener {
	final AccountfrgGoalsActivity a;

	WaterFocusListener(AccountfrgGoalsActivity accountfrgGoalsActivity) {
		a = accountfrgGoalsActivity;
	}

	@Override
	public void onFocusChange(View arg0, boolean hasFocus) {
		if (hasFocus) {

			// Unit 1 shows ounces converted from the millilitre goal. Any other unit shows the
			// plain integer with no separators, so it can be parsed back.
			if (a.settings.getWaterUnit() == 1) {
				a.waterValue.setText(MyUtilsSetEntity
						.formatOneDecimal(NumberFormatUtil.roundTo(
								MyUtilsSetEntity.mlToOunce(a.waterDrankGoal), 1)));
			} else {
				a.waterValue.setText(a.waterDrankGoal + "");
			}
			a.waterValue.setSelection(a.waterValue.getText().toString().trim()
					.length());
			a.waterUnitLabel.setVisibility(View.INVISIBLE);
			a.toggleKeyboard();
		} else {

			// 盎司单位
			if (a.settings.getWaterUnit() == 1) {
				// 如果为空，则并赋值初始值
				if (a.waterValue.getText().toString().trim().length() == 0) {
					a.waterDrankGoal = AppConstants.smallBatchLimit;
					a.waterValue
							.setText(""
									+ NumberFormatUtil
											.formatRounded(MyUtilsSetEntity
													.mlToOunce(AppConstants.smallBatchLimit)));
				} else {
					// The field is first replaced by the rounded entry, and the goal is then
					// parsed from that text. For example, 8.6 becomes 9 ounces before it is
					// converted to millilitres.
					try {
						a.waterValue.setText(NumberFormatUtil.toRoundedInt(Float
								.parseFloat(a.waterValue.getText().toString()
										.trim()))
								+ "");
						a.waterDrankGoal = NumberFormatUtil
								.toRoundedInt(MyUtilsSetEntity
										.ounceToMl(Float.parseFloat(a.waterValue
												.getText().toString().trim())));

					} catch (Exception e) {
						a.showPleaseEnterToast();
					}
					// Goals under the minimum are clamped. The text set here is replaced a few
					// lines below.
					if (a.waterDrankGoal < AppConstants.smallBatchLimit) {
						a.waterDrankGoal = AppConstants.smallBatchLimit;
						a.waterValue
								.setText(""
										+ NumberFormatUtil
												.formatRounded(MyUtilsSetEntity
														.mlToOunce(AppConstants.smallBatchLimit)));

					}
					a.waterValue.setText(MyUtilsSetEntity
							.formatOneDecimal(NumberFormatUtil.roundTo(
									MyUtilsSetEntity.mlToOunce(a.waterDrankGoal),
									1)));

				}
			} else {
				// Millilitres must parse as a whole number. A decimal entry fails and keeps the
				// previous goal.
				if (a.waterValue.getText().toString().trim().length() == 0) {
					a.waterDrankGoal = AppConstants.smallBatchLimit;
				} else {
					try {
						a.waterDrankGoal = Integer.parseInt(a.waterValue
								.getText().toString().trim());
					} catch (Exception e) {
						a.showPleaseEnterToast();
					}
					if (a.waterDrankGoal < AppConstants.smallBatchLimit) {
						a.waterDrankGoal = AppConstants.smallBatchLimit;
					}
				}
				a.waterValue.setText(MyUtilsSetEntity.formatThousands(a.waterDrankGoal));
			}
			a.waterUnitLabel.setVisibility(View.VISIBLE);
		}
	}
}
