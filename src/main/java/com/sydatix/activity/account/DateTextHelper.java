/*
 * Writes dates into TextViews in a form chosen by the app_language string resource: day first with
 * slashes when it equals "en", year first with dashes otherwise. setLivingUpText prefixes a
 * Calendar's date with the living_Up label. setDateText rewrites a dash-separated year-month-day
 * string, replacing the numeric month with the matching DatePickerFragment.months entry.
 */
package com.sydatix.activity.account;

import android.widget.TextView;

import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.dialog.DatePickerFragment;
import com.sydatix.util.SeHelper;

import java.util.Calendar;

public class DateTextHelper {

    public static void setLivingUpText(TextView textView, Calendar livingUpDate) {
        if (App.getInstance2().getResources().getString(R.string.app_language).equals("en")) {
            textView.setText(App.getInstance2().getString(R.string.living_Up) + " " + DateUtils.format2(livingUpDate.getTime(), "dd/MM/yyyy"));
        } else {
            // Calendar.MONTH counts from zero, hence the +1 before padding month and day to two
            // digits.
            textView.setText(App.getInstance2().getString(R.string.living_Up) + ":" + livingUpDate.get(Calendar.YEAR) + "-"
                    + SeHelper.padTwoDigits(livingUpDate.get(Calendar.MONTH) + 1) + "-"
                    + SeHelper.padTwoDigits(livingUpDate.get(Calendar.DATE)));
        }
    }

    public static void setDateText(TextView view, String dateText) {
        // Text that does not split into exactly three parts gets fixed fallback text built with
        // months[0]. Otherwise the middle part picks months[M - 1], so a month part "03" shows
        // months[2]. A month outside 1 to months.length throws.
        String[] strings = dateText.split("-");
        if (App.getInstance2().getResources().getString(R.string.app_language).equals("en")) {
            if (strings.length != 3) {
                view.setText("01/" + DatePickerFragment.months[0] + "/1970");
            } else {
                view.setText(strings[2] + "/" + DatePickerFragment.months[Integer.parseInt(strings[1]) - 1] + "/" + strings[0]);
            }
        } else {
            if (strings.length != 3) {
                view.setText("1970-" + DatePickerFragment.months[0] + "-" + "01");
            } else {
                view.setText(strings[0] + "-" + DatePickerFragment.months[Integer.parseInt(strings[1]) - 1] + "-" + strings[2]);
            }
        }
    }
}
