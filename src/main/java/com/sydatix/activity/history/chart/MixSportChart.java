/*
 * Shows one of eight mixed sports from MixSportSummaryMap records, chosen by the type code given
 * to the constructor. Static maps keyed by the codes in SPORT_TYPES supply icons, labels, big
 * icons and names. sportType then drives the layout, cumulative mode, goal, the order of the first
 * two values, and how speed is computed and formatted. getValue takes this sport's MixSportData
 * from the map with getOrCreate, and formatValue picks a formatter per sport. Type codes are
 * expected to be among SPORT_TYPES.
 */
package com.sydatix.activity.history.chart;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.cymetro.common.util.MapUtil;
import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.R;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.datamanager.entity.DaySummary;
import com.sydatix.datamanager.entity.MixSportData;
import com.sydatix.datamanager.entity.MixSportSummaryMap;

import java.util.Map;

public class MixSportChart extends HistoryChart<MixSportSummaryMap> {

    /**
     * Sport types in the order: walk, run, weight lifting, bench, skipping, sit-up, climb, swimming
     */
    private static Integer[] SPORT_TYPES = {6, 4, 5,
            8, 9,
            7,
            10, 3
    };

    /**
     * Rows follow SPORT_TYPES order, so code 6 (walk) gets the first row and code 3 (swimming) the
     * last. Each row is in display order: walk shows its step icon first because getDisplayIndex
     * puts its count (value 1) in slot 0.
     */
    private static Map<Integer, int[]> ICONS_BY_TYPE = MapUtil.toMap(SPORT_TYPES, new int[][]{
            {R.drawable.ico_step, R.drawable.ico_distance, R.drawable.ico_active_time, R.drawable.ico_calories, R.drawable.ico_speed},
            {R.drawable.ico_distance, R.drawable.ico_step, R.drawable.ico_active_time, R.drawable.ico_calories, R.drawable.ico_speed},
            {R.drawable.ico_total, R.drawable.ico_total, R.drawable.ico_active_time, R.drawable.ico_calories, R.drawable.ico_speed},
            {R.drawable.ico_total, R.drawable.ico_total, R.drawable.ico_active_time, R.drawable.ico_calories, R.drawable.ico_speed},
            {R.drawable.ico_total, R.drawable.ico_total, R.drawable.ico_active_time, R.drawable.ico_calories, R.drawable.ico_speed},
            {R.drawable.ico_total, R.drawable.ico_total, R.drawable.ico_active_time, R.drawable.ico_calories, R.drawable.ico_speed},
            {R.drawable.ico_total, R.drawable.ico_total, R.drawable.ico_active_time, R.drawable.ico_calories, R.drawable.ico_speed},
            {R.drawable.ico_distance, R.drawable.ico_total, R.drawable.ico_active_time, R.drawable.ico_calories, R.drawable.ico_speed}});

    /**
     * One big icon per sport, in the same row order as SPORT_TYPES.
     */
    private static Map<Integer, int[]> BIG_ICONS_BY_TYPE = MapUtil.toMap(SPORT_TYPES, new int[][]{
            {R.drawable.walk},
            {R.drawable.ico_big_run},
            {R.drawable.ico_big_weight_lifting},
            {R.drawable.ico_big_bench},
            {R.drawable.ico_big_skipping},
            {R.drawable.ico_big_sit_up},
            {R.drawable.ico_big_climb},
            {R.drawable.ico_big_swimming},
    });

    /**
     * Labels in display order, like ICONS_BY_TYPE. Walk shows steps first, run and swimming show
     * distance first, and the other five show a total in both of the first two slots.
     */
    private static Map<Integer, int[]> TITLES_BY_TYPE = MapUtil.toMap(SPORT_TYPES, new int[][]{
            {R.string.gv_step, R.string.gv_distance, R.string.gv_active_time, R.string.gv_calorie, R.string.gv_speed},
            {R.string.gv_distance, R.string.gv_step, R.string.gv_active_time, R.string.gv_calorie, R.string.gv_speed},
            {R.string.gv_total, R.string.gv_total, R.string.gv_active_time, R.string.gv_calorie, R.string.gv_speed},
            {R.string.gv_total, R.string.gv_total, R.string.gv_active_time, R.string.gv_calorie, R.string.gv_speed},
            {R.string.gv_total, R.string.gv_total, R.string.gv_active_time, R.string.gv_calorie, R.string.gv_speed},
            {R.string.gv_total, R.string.gv_total, R.string.gv_active_time, R.string.gv_calorie, R.string.gv_speed},
            {R.string.gv_total, R.string.gv_total, R.string.gv_active_time, R.string.gv_calorie, R.string.gv_speed},
            {R.string.gv_distance, R.string.gv_swimming_times, R.string.gv_active_time, R.string.gv_calorie, R.string.gv_speed},
    });

    /**
     * The name resource for each sport, read by getTitle.
     */
    private static Map<Integer, Integer> NAMES_BY_TYPE = MapUtil.toMap(SPORT_TYPES, new Integer[]{
            R.string.title_mix_sport_walk,
            R.string.mix_sport_run,
            R.string.mix_sport_weight,
            R.string.mix_sport_bench,
            R.string.mix_sport_skipping,
            R.string.mix_sport_sit_up,
            R.string.mix_sport_climb,
            R.string.mix_sport_swimming,
    });

    /**
     * A code from SPORT_TYPES, set once in the constructor.
     */
    private int sportType;

    @Override
    public int getItemCount() {
        return super.getItemCount() - 1;
    }

    @Override
    protected int toVisibleIndex(int dataIndex) {
        // Shifts each index by one, so slot 0 is left out of the secondary list; this matches the
        // one-item-fewer count above.
        return dataIndex + 1;
    }

    @Override
    public int getDisplayIndex(int actualValueIndex) {
        // Maps a value index to its screen slot. For run (4) and swimming (3), distance goes to
        // slot 0 and count to slot 1. For walk (6), count (steps) goes to slot 0 and distance to
        // slot 1. For the other sports, both distance and count map to slot 1.
        int index;
        switch (actualValueIndex) {
            case 0:
                index = sportType == 4 ||
                        sportType == 3 ?
                        0 : 1;
                break;
            case 1:
                index = sportType == 6 ? 0 : 1;
                break;
            case 2:
                index = 2;
                break;
            case 3:
                index = 3;
                break;
            case 4:
                index = 4;
                break;
            default:
                // Indexes past 4 are rejected, and the message reports the base class item count.
                throw new IllegalArgumentException(
                        String.format("index(%s)超过了构造器中传入的数组长度(%s)",
                                actualValueIndex, super.getItemCount()));
        }
        return index;
    }

    @Override
    public boolean isCumulative() {
        boolean cumulative;
        // Walk, run and swimming are cumulative, and the five other listed sports are not; any
        // other code falls back to the base class.
        switch (sportType) {
            case 4:
                cumulative = true;
                break;
            case 6:
                cumulative = true;
                break;
            case 3:
                cumulative = true;
                break;
            case 10:
                cumulative = false;
                break;
            case 8:
                cumulative = false;
                break;
            case 5:
                cumulative = false;
                break;
            case 9:
                cumulative = false;
                break;
            case 7:
                cumulative = false;
                break;
            default:
                cumulative = super.isCumulative();
                break;
        }
        return cumulative;
    }

    public MixSportChart(int type) {
        // Every sport uses type 0, a single goal scale of 100 and no section-type array; the
        // per-sport arrays come from the static maps.
        super(0, ICONS_BY_TYPE.get(type), TITLES_BY_TYPE.get(type), BIG_ICONS_BY_TYPE.get(type), 0, new float[]{100}, null);
        this.sportType = type;
    }

    @Override
    public CharSequence getTitle() {
        // getText keeps any styling in the string resource, which getString would drop.
        return getContext().getText(NAMES_BY_TYPE.get(sportType));
    }

    @Override
    public int getLayout() {
        // Layout 1 goes to run and swimming, the sports that put distance first, and layout 0 to
        // the others.
        return sportType == 4 || sportType == 3 ? 1 : 0;
    }

    @Override
    protected float getGoal() {
        // Goals are read from a newly built DaySummary rather than from the current user.
        DaySummary summary = new DaySummary();
        float goal;
        switch (sportType) {
            case 6:
                goal = summary.getStepsGoals();
                break;
            case 4:
                goal = summary.getRunGoals();
                break;
            case 5:
                goal = summary.getWeightLiftingGoals();
                break;
            case 8:
                // Bench (8) reads the weight-lifting goal, the same one used for code 5.
                goal = summary.getWeightLiftingGoals();
                break;
            case 9:
                goal = summary.getSkipRopeGoals();
                break;
            case 7:
                goal = summary.getSitUpsGoals();
                break;
            case 10:
                goal = summary.getClimbStairGoals();
                break;
            case 3:
                goal = summary.getSwinGoals();
                break;
            default:
                // Codes without a case get a goal of 0.
                goal = 0.0f;
                break;
        }
        return goal;
    }

    @Override
    public Number getValue(MixSportSummaryMap summary, int valueIndex, int chartTimePosition) {
        Number value;
        if (summary == null) {
            value = 0;
        } else {
            // Only this chart's sport is read from the map; entries for other sports are ignored.
            MixSportData sportData = summary.getOrCreate(sportType);
            switch (valueIndex) {
                case 0:
                    value = sportData.getDistance();
                    break;
                case 1:
                    value = sportData.getCount();
                    break;
                case 2:
                    value = sportData.getDuration();
                    break;
                case 3:
                    value = sportData.getCalorie();
                    break;
                case 4:
                    // Walk, run and swimming use distance over duration. The other sports divide
                    // the count by duration/60: for example, 120 reps over a duration of 240 gives
                    // 120 / 4 = 30.
                    value = sportType != 6 && sportType != 4 && sportType != 3 ?
                            NumberFormatUtil.divide(sportData.getCount(), (float) sportData.getDuration() / 60) :
                            NumberFormatUtil.divide((float) sportData.getDistance(), (float) sportData.getDuration());
                    break;
                default:
                    value = 0;
                    break;
            }
        }
        return value;
    }

    @Override
    public Editable formatValue(MixSportSummaryMap summary, int valueIndex, UnitFormatter formatter, int chartTimePosition) {
        Number value = getValue(summary, valueIndex, chartTimePosition);
        Editable result;

        switch (valueIndex) {
            case 0:
                result = formatter.formatDistance(value.intValue(), true);
                break;
            case 1:
                // Climbing (10) formats its count as floors, walk and run as steps, and every
                // other sport as a plain count.
                if(sportType == 10) {
                    result = formatter.formatFloors(value.intValue());
                } else {
                    result = sportType == 6 || sportType == 4 ?
                            formatter.formatSteps(value.intValue()) :
                            formatter.formatCount(value.intValue());
                }
                break;
            case 2:
                result = formatter.formatDurationHms(value.intValue(), true);
                break;
            case 3:
                result = formatter.formatCalories(value.intValue());
                break;
            case 4:
                // The distance sports format speed from raw distance and duration. Climbing
                // formats the float rate from getValue as a climb rate, and the rest format it as
                // a pace in minutes.
                result = sportType == 6 || sportType == 4 || sportType == 3 ?
                        formatter.formatSpeed(getValue(summary, 0, chartTimePosition).intValue(),
                                getValue(summary, 2, chartTimePosition).intValue(), true)

                        : (sportType == 10 ?
                        formatter.formatClimbRate(value.floatValue()) :
                        formatter.formatPaceMinutes(value.floatValue()));
                break;
            default:
                result = new SpannableStringBuilder();
        }
        return result;
    }
}
