/*
 * Rates the body metrics of a weighing against limits worked out for one member. Each metric type
 * builds a Standard of three ascending bounds from the member's sex, height and age.
 * Standard.evaluate then counts how many of those bounds a value reaches and returns that Level. A
 * Level can show itself on a TextView in its own text and colour. When member data is missing, the
 * code uses male, 1.7 m and age 30.
 */
package com.sydatix.activity.history.weigh;

import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.datamanager.entity.UserInfo;

import java.util.Calendar;

/**
 * The body metrics of a weighing and how a value rates against the standard for a member (sex 0
 * male, height in cm, birthday "yyyy-MM-dd").
 */
public class WeighMetric {

    /**
     * The metrics in the order a weighing lists them (the detail list counts positions in it).
     */
    public enum WeighMetricType {
        WEIGHT(R.string.metric_weight, R.drawable.ico_metric_weight),
        BMI(R.string.metric_bmi, R.drawable.ico_metric_bmi),
        FAT(R.string.metric_fat, R.drawable.ico_metric_fat),
        CALORIE(R.string.metric_calorie, R.drawable.ico_metric_calorie),
        WATER(R.string.metric_water, R.drawable.ico_metric_water),
        MUSCLE(R.string.metric_muscle, R.drawable.ico_metric_muscle),
        BONE(R.string.metric_bone, R.drawable.ico_metric_bone),
        VISCERAL_FAT(R.string.metric_visceral_fat, R.drawable.ico_metric_visceral_fat);

        public final int titleRes;
        public final int iconRes;

        WeighMetricType(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        /**
         * The standard of this metric for the member: the upper bounds of the low, normal and
         * high levels (above the last is very high).
         */
        public Standard createEvaluator(UserInfo user) {
            // A null member counts as male, and any sex value other than 0 counts as female.
            boolean male = user == null || user.getSex() == 0;
            // Height is stored in cm and converted to metres here; with no member, or a height of
            // 0 or less, 1.7 m is used.
            float heightM = user == null || user.getHeight() <= 0 ? 1.7f : user.getHeight() / 100f;
            switch (this) {
                case WEIGHT:
                    // The weight bounds are BMI 18.5, 24 and 28 times height squared; at 1.7 m
                    // (2.89 m²) they come to about 53.5, 69.4 and 80.9.
                    return new Standard(18.5 * heightM * heightM, 24 * heightM * heightM, 28 * heightM * heightM);
                case BMI:
                    return new Standard(18.5, 24, 28);
                case FAT:
                    return male ? new Standard(10, 20, 25) : new Standard(20, 30, 35);
                case CALORIE:
                    // The basal metabolism a member of this height and age needs at a normal weight.
                    double weight = 22 * heightM * heightM;
                    // 625 * metres is 6.25 per cm; for a male of 1.7 m aged 30 this gives 10 *
                    // 63.58 + 1062.5 - 150 + 5 = 1553.3.
                    double need = 10 * weight + 625 * heightM - 5 * ageOf(user) + (male ? 5 : -161);
                    // Only values below need rate LOW; any value from need up to Double.MAX_VALUE
                    // rates NORMAL, so HIGH and VERY_HIGH are never reached here.
                    return new Standard(need, Double.MAX_VALUE, Double.MAX_VALUE);
                case WATER:
                    // With Double.MAX_VALUE as the last bound, water, muscle and bone top out at
                    // HIGH.
                    return male ? new Standard(55, 65, Double.MAX_VALUE) : new Standard(45, 60, Double.MAX_VALUE);
                case MUSCLE:
                    return male ? new Standard(40, 60, Double.MAX_VALUE) : new Standard(30, 50, Double.MAX_VALUE);
                case BONE:
                    return male ? new Standard(2.5, 3.5, Double.MAX_VALUE) : new Standard(1.8, 2.6, Double.MAX_VALUE);
                default:
                    // Only VISCERAL_FAT reaches this branch; with 0 as the first bound, no value
                    // of 0 or more rates LOW.
                    return new Standard(0, 9.5, 14.5);
            }
        }

        /**
         * Same as createEvaluator, which builds a new Standard on each call.
         */
        public Standard getStandard(UserInfo user) {
            return createEvaluator(user);
        }

        public Standard forUser(UserInfo user) {
            return createEvaluator(user);
        }
    }

    /**
     * Only the year part of the birthday counts, so month and day are ignored. A null member, a
     * null or short birthday, or a non-numeric year throws, and 30 is returned. A birth year in
     * the future gives 0.
     */
    static int ageOf(UserInfo user) {
        try {
            int year = Integer.parseInt(user.getBirthDay().substring(0, 4));
            return Math.max(0, Calendar.getInstance().get(Calendar.YEAR) - year);
        } catch (RuntimeException e) {
            return 30;
        }
    }

    public static class Standard {
        private final double[] bounds;

        /**
         * The bounds must ascend, because evaluate stops at the first bound the value is below.
         */
        Standard(double lowBelow, double normalBelow, double highBelow) {
            bounds = new double[]{lowBelow, normalBelow, highBelow};
        }

        public Level evaluate(double value) {
            int level = 0;
            // The level is the number of leading bounds the value reaches, from 0 to 3. For
            // example, BMI 25 passes 18.5 and 24 but not 28, so it rates 2, HIGH. NaN fails every
            // comparison and rates LOW.
            while (level < bounds.length && value >= bounds[level]) {
                level++;
            }
            return Level.values()[level];
        }

        public Level getLevel(double value) {
            return evaluate(value);
        }
    }

    /**
     * The constant order must stay LOW to VERY_HIGH, because evaluate picks a constant by its
     * index.
     */
    public enum Level {
        LOW(R.string.level_low, R.color.level_low),
        NORMAL(R.string.level_normal, R.color.level_normal),
        HIGH(R.string.level_high, R.color.level_high),
        VERY_HIGH(R.string.level_very_high, R.color.level_very_high);

        final int textRes;
        final int colorRes;

        Level(int textRes, int colorRes) {
            this.textRes = textRes;
            this.colorRes = colorRes;
        }

        public void showOn(TextView view) {
            view.setText(textRes);
            view.setTextColor(view.getResources().getColor(colorRes));
        }

        /**
         * 0 low, 1 normal, 2 high, 3 very high.
         */
        public Integer getResult() {
            return ordinal();
        }
    }
}
