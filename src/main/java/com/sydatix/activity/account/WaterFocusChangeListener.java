/*
 * Keeps the cup volume field and activity.cupVolume in step. cupVolume always holds ml, while the
 * field shows ml or, for water unit 1, ounces. Gaining focus also hides the unit label and toggles
 * the keyboard, and losing focus shows the label again.
 */
package com.sydatix.activity.account;

import android.view.View;

import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.ServerConfig.AppConstants;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;

/**
 * On focus shows the cup volume for editing. On focus loss parses it back, raises it to at least
 * AppConstants.cupVolumeMin ml and formats it again.
 */
class WaterFocusChangeListener implements View.OnFocusChangeListener {
    final AccountfrgGoalsActivity activity;

    WaterFocusChangeListener(AccountfrgGoalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (activity.settings.getWaterUnit() == 1) {//盎司
                // The ounce view is the stored ml converted and rounded to one decimal.
                activity.cupVolumeValue.setText(MyUtilsSetEntity.formatOneDecimal(NumberFormatUtil.roundTo(MyUtilsSetEntity.mlToOunce(activity.cupVolume), 1)));
            } else {
                activity.cupVolumeValue.setText(activity.cupVolume + "");
            }
            activity.cupVolumeValue.setSelection(activity.cupVolumeValue.getText().toString().trim().length());
            activity.cupVolumeUnit.setVisibility(View.INVISIBLE);
            activity.toggleKeyboard();
        } else {
            if (activity.settings.getWaterUnit() == 1) {
                // 盎司
                if (activity.cupVolumeValue.getText().toString().trim().length() == 0) {
                    activity.cupVolume = AppConstants.cupVolumeMin;
                    activity.cupVolumeValue.setText(NumberFormatUtil.formatWhole(MyUtilsSetEntity.mlToOunce(AppConstants.cupVolumeMin)) + "");

                } else {
                    try {
                        // The field is first rewritten as toInt of the typed ounces, and cupVolume
                        // is then derived from that rewritten text, so the ml value follows the
                        // whole-number form.
                        activity.cupVolumeValue.setText(NumberFormatUtil.toInt(Float.parseFloat(activity.cupVolumeValue.getText().toString().trim())) + "");
                        activity.cupVolume = NumberFormatUtil.toInt(MyUtilsSetEntity.ounceToMl(Float.parseFloat(activity.cupVolumeValue.getText()
                                .toString().trim())));
                    } catch (Exception e) {
                        // On a parse failure cupVolume keeps its previous value, which still goes
                        // through the minimum check below.
                        activity.showPleaseEnterToast();
                    }

                    if (activity.cupVolume < AppConstants.cupVolumeMin) {
                        activity.cupVolume = AppConstants.cupVolumeMin;
                        // The text set here is replaced right after by the one-decimal form.
                        activity.cupVolumeValue.setText(NumberFormatUtil.formatWhole(MyUtilsSetEntity.mlToOunce(AppConstants.cupVolumeMin)) + "");
                    }
                    // The field ends as the stored ml converted back to ounces, so the typed text
                    // is replaced by the round trip of cupVolume.
                    activity.cupVolumeValue.setText(MyUtilsSetEntity.formatOneDecimal(NumberFormatUtil.roundTo(MyUtilsSetEntity.mlToOunce(activity.cupVolume), 1)));
                }

            } else {
                // 毫升
                if (activity.cupVolumeValue.getText().toString().trim().length() == 0) {
                    activity.cupVolume = AppConstants.cupVolumeMin;
                    activity.cupVolumeValue.setText(AppConstants.cupVolumeMin + "");

                } else {
                    try {
                        // The ml input must be an integer; text such as 250.5 throws here, shows
                        // the toast and leaves cupVolume unchanged.
                        activity.cupVolume = Integer.parseInt(activity.cupVolumeValue.getText().toString().trim());
                    } catch (Exception e) {
                        activity.showPleaseEnterToast();
                    }

                    if (activity.cupVolume < AppConstants.cupVolumeMin) {
                        activity.cupVolume = AppConstants.cupVolumeMin;
                    }
                }
                // Written for both empty and typed ml input, unlike the ounce branch, which
                // formats inside its else.
                activity.cupVolumeValue.setText(MyUtilsSetEntity.formatThousands(activity.cupVolume));
            }
            activity.cupVolumeUnit.setVisibility(View.VISIBLE);
        }
    }
}
