/*
 * Shows NFC amounts from NFCEntity records, with the money value at index 0 as the only data and a
 * goal of 0. The constructor still passes two icons and two labels, the second being an empty
 * label with icon 0. getValue reads the amount, formatValue renders it with formatMoney, and the
 * unit index depends on whether the period is a day.
 */
package com.sydatix.activity.history.chart;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.sydatix.R;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.datamanager.entity.NFCEntity;

public class NfcChart extends HistoryChart<NFCEntity> {

    /**
     * One scale and one section type, both for the single value at index 0.
     */
    public static final float[] SCALES = {5};
    public static final int[] TYPES = {0};

    public NfcChart() {
        super(0, new int[]{0, 0},
                new int[]{R.string.gv_total, R.string.empty},
                new int[]{R.drawable.nfc_workout, 0},
                R.string.nfc, SCALES, TYPES);
    }

    @Override
    protected float getGoal() {
        // There is no goal for this chart, so 0 is returned.
        return 0;
    }

    @Override
    public Number getValue(NFCEntity summary, int valueIndex, int chartTimePosition) {
        Number result;
        if (summary == null) {
            // A null entity shows an amount of 0.
            result = 0;
        } else {
            switch (valueIndex) {
                case 0:
                    result = summary.getMoney();
                    break;
                default:
                    result = 0;
                    break;
            }
        }
        return result;
    }

    @Override
    public Editable formatValue(NFCEntity summary, int valueIndex, UnitFormatter formatter, int chartTimePosition) {
        Number value = getValue(summary, valueIndex, chartTimePosition);
        Editable result;
        switch (valueIndex) {
            case 0:
                // The amount is taken as a double, so a fractional amount keeps its
                // fraction, e.g. 12.5 prints as 12.5.
                result = formatter.formatMoney(value.doubleValue());
                break;
            default:
                result = new SpannableStringBuilder();
                break;
        }
        return result;
    }

    @Override
    public int getUnitIndex(ChartPeriod period) {
        // The day view uses unit index 1, and other periods use 0.
        return period == ChartPeriod.DAY ? 1 : 0;
    }
}
