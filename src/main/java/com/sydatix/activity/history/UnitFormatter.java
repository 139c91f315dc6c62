/*
 * Turns numbers into styled text: each format method appends a value part and usually a unit part,
 * each through a styler that reads this instance's primary or secondary size, color and style and
 * adds a marker span, so getValueText and getUnitText can pull the parts back out. Distance, pace,
 * weight and water read the current user's unit settings from MyUtilsSetController at every call.
 * Sizes and colors are resource ids resolved through the context when set; an id of zero or less
 * leaves that aspect unstyled.
 */
package com.sydatix.activity.history;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.NumberFormatUtil;
import com.cymetro.common.util.SpannableBuilder;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.control.MyUtilsSetController;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;
import com.sydatix.datamanager.entity.WeightData;

import java.util.Calendar;

/**
 * 根据单位设置，格式化输出的值
 * 默认的单位是公制
 */
public class UnitFormatter {

    /**
     * Built at class load with the app instance as context; its styling setters change nothing.
     */
    private static final UnitFormatter DEFAULT_INSTANCE = new DefaultUnitFormatter(App.getInstance2());

    private Context context;
    /**
     * Resolved pixel sizes, color ints and typeface styles; null means no span of that kind.
     * Primary applies to values, secondary to units.
     */
    Integer primarySize;
    Integer primaryColor;
    Integer primaryStyle;
    Integer secondarySize;
    Integer secondaryColor;
    Integer secondaryStyle;

    /**
     * Both stylers read this instance's fields at the moment they append.
     */
    private SpannableBuilder.SpanAppender unitStyler = new HeaderSpanStyler(this);
    private SpannableBuilder.SpanAppender valueStyler = new ValueSpanStyler(this);

    public UnitFormatter(Context context) {
        this.context = context;
    }

    public static CharSequence getValueText(Editable content) {
        return getSpanText(content, ValueSpanMarker.class);
    }

    public static CharSequence getUnitText(Editable editable) {
        return getSpanText(editable, UnitSpanMarker.class);
    }

    /**
     * Returns the text covered by the first span of the marker class that getSpans reports, or an
     * empty string when there is none; for text built here as 5 km, the unit marker yields km.
     */
    private static CharSequence getSpanText(Editable editable, Class<?> clazz) {
        Object[] spans = editable.getSpans(0, editable.length(), clazz);
        CharSequence result = "";
        if (spans.length > 0) {
            Object last = spans[0];
            result = editable.subSequence(editable.getSpanStart(last), editable.getSpanEnd(last));
        }
        return result;
    }

    public UnitFormatter(Context context, int primarySize, int primaryColor, int secondarySize, int secondaryColor) {
        this.context = context;
        // Styles stay null here; setStyles adds them.
        setSizes(primarySize, secondarySize).setColors(primaryColor, secondaryColor);
    }

    public static UnitFormatter getInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Null for either style leaves that part without a StyleSpan.
     */
    public UnitFormatter setStyles(Integer primaryStyle, Integer secondaryStyle) {
        this.primaryStyle = primaryStyle;
        this.secondaryStyle = secondaryStyle;
        return this;
    }

    /**
     * @param primaryColor   不大于0时表示不染色
     */
    public UnitFormatter setColors(int primaryColor, int secondaryColor) {
        // Resolved once here, so the stored value is a color int, not a resource id; e.g. a color
        // id with 0 colors only the value.
        this.primaryColor = primaryColor > 0 ? context.getResources().getColor(primaryColor) : null;
        this.secondaryColor = secondaryColor > 0 ? context.getResources().getColor(secondaryColor) : null;
        return this;
    }

    public UnitFormatter setSizes(int primarySize, int secondarySize) {
        // Dimension ids become pixel sizes; an id of zero or less leaves that part at its
        // inherited size.
        this.primarySize = primarySize > 0 ? context.getResources().getDimensionPixelSize(primarySize) : null;
        this.secondarySize = secondarySize > 0 ? context.getResources().getDimensionPixelSize(secondarySize) : null;
        return this;
    }

    private SpannableStringBuilder appendUnit(String value, int unitRes) {
        return appendUnitOptional(value, unitRes, true);
    }

    private SpannableStringBuilder appendUnitOptional(String value, int unitRes, boolean space) {
        return buildText(value, context.getString(unitRes), space);
    }

    /**
     * The value is always appended; a space and the unit follow only when the unit string is not
     * empty.
     */
    private SpannableStringBuilder buildText(String value, String unit, boolean space) {
        SpannableBuilder builder = new SpannableBuilder();
        builder.appendWith(valueStyler, value);
        if (!TextUtils.isEmpty(unit)) {
            if (space) {
                builder.append(" ");
            }
            builder.appendWith(unitStyler, unit);
        }
        return builder.getBuilder();
    }

    /**
     * Returns a Boolean minor flag, the converted Float value and the unit string id, in that
     * order, which callers cast back.
     */
    private Object[] resolveUnit(int meters, int unitMode) {
        int unit = 0;
        // Length unit setting 2 selects imperial units; any other value keeps metric.
        if (MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId()).getLengthUnit() == 2) {
            unit = 1;
        }
        float offset = 0;
        if (unit != 0) {
            offset = MyUtilsSetEntity.meterToMile(meters);
        } else {
            offset = MyUtilsSetEntity.meterToKm(meters);
        }
        // 数值小于1时，使用英尺/米
        boolean minor = unitMode == 1 || (unitMode == 0 && offset < 1);
        // minor is forced by mode 1, never taken in modes 2 and 3, and in mode 0 taken when the
        // major value is below 1; e.g. 800 m in metric gives 0.8 km, so mode 0 returns 800 with
        // the metre string.
        int res = -1;
        if (minor) {
            if (unit != 0) {
                offset = MyUtilsSetEntity.meterToFoot(meters);
            } else {
                offset = meters;
            }

            res = unit != 0 ? R.string.unit_ft : R.string.unit_m;
        } else {
            res = unit != 0 ? R.string.unit_mi : R.string.unit_km;
        }
        return new Object[]{minor, offset, res};
    }

    /**
     * @param meters      米
     * @param round       是否四舍五入
     * @param displayMode 0自动，1显示米或英尺，2显示公里或英里，3显示公里或英里并保留一位小数
     */
    public Editable formatDistance(int meters, boolean round, int displayMode) {
        Object[] units = resolveUnit(meters, displayMode);
        boolean minor = (Boolean) units[0];
        float value = (Float) units[1];
        int unitRes = (Integer) units[2];
        // 使用米或英尺时显示整数
        String text = null;
        // Minor units print as a grouped integer, e.g. 12345 as 12,345 in an English locale; round
        // chooses rounding over truncation.
        if (minor) {
            int result = round ? NumberFormatUtil.roundToInt(value) : NumberFormatUtil.truncateToInt(value);
            text = String.format("%1$,d", result);
        } else {
            // Major units keep one decimal in mode 3 and two otherwise; without round only
            // String.format shortens the float.
            int decimal = displayMode == 3 ? 1 : 2;
            float result = round ? NumberFormatUtil.roundToDecimals(value, decimal) : value;
            text = String.format("%1$." + decimal + "f", result);
        }
        return appendUnit(text, unitRes);
    }

    /**
     * Same output as formatDistance(meters, round) in automatic mode.
     */
    public Editable formatSpeed(int meters, boolean round) {
        return formatDistance(meters, round, 0);
    }

    public Editable formatDistance(int meters, boolean round) {
        return formatDistance(meters, round, 0);
    }

    /**
     * The speed of meters over seconds, with automatic unit choice.
     */
    public Editable formatSpeed(int meters, int seconds, boolean round) {
        // Delegates through formatDuration to formatPace in automatic mode.
        return formatDuration(meters, seconds, round);
    }

    public Editable formatDuration(int meters, int seconds, boolean round) {
        return formatPace(meters, seconds, round, 0);
    }

    /**
     * @param displayMode 0自动，1使用米或英尺，2和3使用公里或英里
     */
    public Editable formatPace(int meters, int seconds, boolean round, int displayMode) {
        // The unit choice depends on the distance alone, not on the speed.
        Object[] units = resolveUnit(meters, displayMode);
        boolean minor = (Boolean) units[0];
        float value = (Float) units[1];
        int unitRes = (Integer) units[2];
        int resourceId;
        float offset = 0;
        int decimal = 2;
        // Minor units give a per-second rate with one decimal and major units a per-hour rate with
        // two, e.g. 5000 m in 1800 s gives 10.00 km per hour, and 500 m in 100 s gives 5.0 per
        // second.
        if (minor) {
            offset = NumberFormatUtil.divide(value, seconds);
            resourceId = R.string.unit_second;
            decimal = 1;
        } else {
            offset = NumberFormatUtil.divide(value, seconds) * 60.0F * 60.0F;
            resourceId = R.string.unit_hour;
        }
        float space = round ? NumberFormatUtil.roundToDecimals(offset, decimal) : offset;
        // The unit part is the distance unit and the time unit joined by a slash.
        return buildText(String.format("%1$." + decimal + "f", space),
                String.format("%1$s/%2$s", context.getString(unitRes), context.getString(resourceId)), true);
    }

    public Editable formatClock(int seconds) {
        int[] items = DateUtils.secondsToHms(seconds);
        SpannableBuilder builder = new SpannableBuilder();
        // Only a value span is added, so getUnitText finds nothing in this text.
        builder.appendWith(valueStyler, String.format("%02d:%02d:%02d", items[0], items[1], items[2]));
        return builder.getBuilder();
    }

    /**
     * @param seconds          秒
     * @param dropSmallSeconds 是否舍去秒的部分。
     */
    public Editable formatDurationHms(int seconds, boolean dropSmallSeconds) {
        String hour = context.getString(R.string.unit_hour);
        String min = context.getString(R.string.unit_min);
        String minFull = context.getString(R.string.unit_min_full);
        String sec = context.getString(R.string.unit_second);
        // Negative input is split as its absolute value, and each printed part gets the sign back.
        int sign = seconds < 0 ? -1 : 1;
        int[] items = DateUtils.secondsToHms(seconds * sign);
        int h = items[0];
        int m = items[1];
        int s = items[2];

        boolean estimated = false;
        // Seconds are dropped; a nonzero time under a minute becomes an estimated 1, shown as <1
        // with the full minute word.
        if (dropSmallSeconds) {
            if (h == 0 && m == 0 && s != 0) {
                m = 1;
                estimated = true;
            }
            s = 0;
        }


        // Hours show when nonzero, seconds only without hours and without dropping, minutes
        // otherwise unless h and m are both 0 with seconds shown; e.g. h=0, m=0, s=45 shows only
        // seconds, h=1, m=1, s=40 shows hours and minutes, and 0 with dropping shows 0 minutes.
        boolean showHour = h != 0;
        boolean showSec = !showHour && !dropSmallSeconds;
        boolean showMin = !(h == 0 && m == 0 && showSec);
        SpannableBuilder builder = new SpannableBuilder();

        if (showHour) {
            builder.appendWith(valueStyler, String.valueOf(h * sign)).appendWith(unitStyler, hour);
        }
        // The short minute word is used next to another part, the full one when minutes stand
        // alone.
        if (showMin) {
            builder.appendWith(valueStyler, estimated ? "<" + String.valueOf(m * sign) : String.valueOf(m * sign))
                    .appendWith(unitStyler, showHour || showSec ? min : minFull);
        }
        if (showSec) {
            builder.appendWith(valueStyler, String.valueOf(s * sign)).appendWith(unitStyler, sec);
        }
        return builder.getBuilder();
    }

    public Editable formatSteps(int value) {
        return appendUnit(String.format("%1$,d", value), R.string.unit_step);
    }

    public Editable formatPaceMinutes(float value) {
        // The cast truncates, e.g. 7.9 prints as 7.
        return appendUnit(String.format("%1$,d", Integer.valueOf((int) value)), R.string.unit_speed_time_m);
    }

    public Editable formatClimbRate(float value) {
        return appendUnit(String.format("%1$,d", Integer.valueOf((int) value)), R.string.unit_speed_floor_m);
    }

    public Editable formatCalories(int value) {
        return appendUnit(String.format("%1$,d", value), R.string.unit_cal);
    }

    public Editable formatInteger(int value) {
        return appendUnit(String.format("%1$,d", value), R.string.unit_empty);
    }

    public Editable formatCount(int value) {
        return appendUnit(String.format("%1$,d", value), R.string.unit_count);
    }

    public Editable formatFloors(int value) {
        return appendUnit(String.format("%1$,d", value), R.string.unit_floor);
    }

    public Editable formatWeight(double value) {
        SpannableStringBuilder result = null;
        // Weight setting 2 gives pounds, 3 gives stone, anything else kilograms, each with one
        // decimal.
        switch (MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId()).getWeigthUnit()) {
            case 2:
                result = appendUnit(String.format("%1$.1f", MyUtilsSetEntity.kgToPound((float) value))
                        , R.string.unit_lb);
                break;
            case 3:
                result = appendUnit(String.format("%1$.1f", MyUtilsSetEntity.kgToStone((float) value))
                        , R.string.unit_st);
                break;
            default:
                result = appendUnit(String.format("%1$.1f", value), R.string.unit_kg);
                break;
        }
        return result;
    }

    public Editable formatWater(int value) {

        return formatWaterWithUnit(value, R.string.unit_oz, R.string.unit_ml);
    }

    private Editable formatWaterWithUnit(int value, int wst_oz, int wst_ml) {
        SpannableStringBuilder result = null;
        // Water setting 1 gives ounces with one decimal; anything else gives whole grouped values
        // with the ml unit.
        switch (MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId()).getWaterUnit()) {
            case 1:
                result = appendUnit(String.format("%1$.1f", MyUtilsSetEntity.mlToOunce(value)), wst_oz);
                break;
            default:
                result = appendUnit(String.format("%1$,d", value), wst_ml);
                break;
        }
        return result;
    }

    public Editable formatCups(int value) {
        return appendUnit(String.format("%1$,d", value), R.string.unit_cup);
    }

    /**
     * Printed with no decimals, rounded by String.format.
     */
    public Editable formatBmp(float value) {
        return appendUnit(String.format("%1$.0f", value), R.string.unit_bmp);
    }

    public Editable formatTime(long m) {
        return formatTimeOfDay(m, true, false);
    }

    /**
     * Uses the default time zone through Calendar.getInstance(); 24-hour text gets the empty unit
     * string and 12-hour text gets the am or pm label, e.g. 13:05 becomes 01:05 with pm.
     */
    public Editable formatTimeOfDay(long m, boolean is24Hour, boolean amPmFirst) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(m);
        // In 12-hour mode Calendar.HOUR runs 0 to 11, so hour 0 is shown as 12, e.g. 12:30 with
        // the pm label.
        int hour = is24Hour ? calendar.get(Calendar.HOUR_OF_DAY) : calendar.get(Calendar.HOUR);
        if (!is24Hour && hour == 0) hour = 12;
        int minute = calendar.get(Calendar.MINUTE);
        boolean am = calendar.get(Calendar.AM_PM) == Calendar.AM;
        String text = String.format("%1$02d:%2$02d", hour, minute);
        SpannableStringBuilder result = null;
        if (is24Hour) {
            result = appendUnit(text, R.string.unit_empty);
        } else {
            int unit = am ? R.string.unit_am : R.string.unit_pm;
            // Built by hand because buildText always puts the value first.
            if (amPmFirst) {
                result = new SpannableBuilder()
                        .appendWith(unitStyler, context.getString(unit)).append(" ")
                        .appendWith(valueStyler, text)
                        .getBuilder();
            } else {
                result = appendUnit(text, unit);
            }
        }

        return result;
    }

    public Editable formatPercent(double value) {
        // No space goes between the number and the percent unit.
        return appendUnitOptional(String.format("%1$.1f", value), R.string.unit_percent, false);
    }

    public Editable formatBodyFat(double value) {
        new WeightData().getFat();
        return appendUnit(String.format("%1$.1f", value), R.string.unit_empty);
    }

    public Editable formatMoney(double value) {
        return appendUnit(String.format("%1$.1f", value), R.string.unit_rmb);
    }

    /**
     * Falls back to fallbackDivider when divider is 0 and prints 0 when both are 0; the ratio is
     * truncated toward zero and capped at 100 but not floored, e.g. 3 of 4 gives 75 and 5 of 4
     * gives 100.
     */
    public Editable formatRatioPercent(double sub, double divider, double fallbackDivider) {
        double src = divider;
        if (src == 0) {
            if (fallbackDivider != 0) {
                src = fallbackDivider;
            } else {
                return appendUnitOptional(String.valueOf(0), R.string.unit_percent, false);
            }
        }

        int percent = (int) (100 * sub / src);
        return appendUnitOptional(String.valueOf(percent > 100 ? 100 : percent), R.string.unit_percent, false);
    }

    /**
     * Empty type used only as a span marker for value text.
     */
    public static final class ValueSpanMarker {
    }

    /**
     * Empty type used only as a span marker for unit text.
     */
    public static final class UnitSpanMarker {
    }
}
