/*
 * Shows the details of one mixed-sport record and lets the user share a screenshot of it. The
 * record arrives in the launching Intent under the key "mixSportData". onCreate sets up the title
 * bar with a share icon, loads the number font, then calls bindViews3. bindViews3 reads the
 * record, fills the header views and builds recordItems, which the inner SportRecordAdapter then
 * renders row by row into the list. Tapping the share icon runs bindViews, which relies on
 * mixSportData having already been set by bindViews3 and captures the scroll view as an image.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cymetro.common.ui.BeaconActivity;
import com.cymetro.common.util.BitmapUtils;
import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.R;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.activity.share.ShareActivity;
import com.sydatix.datamanager.entity.MixSportData;
import com.sydatix.datamanager.entity.TextInfo;
import com.sydatix.util.SettingsStore;
import com.sydatix.view.MyListViewInScr;

import java.util.ArrayList;
import java.util.List;

public class SportRecordActivity extends BeaconActivity {
    private TextView sportTypeText;
    private TextView sportValueText;
    private MyListViewInScr dataList;
    private ScrollView scrollView;
    private TextView valueUnitText;
    /**
     * Loaded once in onCreate and applied only to sportValueText, so it has to be assigned before
     * bindViews3 runs or that view gets a null typeface.
     */
    Typeface typeface;
    /**
     * Rows shown by SportRecordAdapter, in insertion order: duration first, then the rows for the
     * sport type, then calories and average heart rate. It is only appended to and never cleared,
     * so bindViews3 running more than once would repeat rows.
     */
    private List<TextInfo> recordItems = new ArrayList<TextInfo>();
    /**
     * Read from the Intent in bindViews3; it stays null when the extra is missing, and then no
     * views are filled and sharing does nothing.
     */
    private MixSportData mixSportData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_record);
        setTitle(R.string.sport_record);
        // The share icon set and shown here is what routes clicks to onRightImageClick.
        setRightImageIcon(R.drawable.share);
        showRightImageButton();
        // 加载数字字体
        typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        // Must follow the font load above because bindViews3 applies typeface to sportValueText.
        bindViews3();
    }

    @Override
    protected void onRightImageClick() {
        // Share-icon handler; delegates to bindViews, which captures and shares the record.
        bindViews();
    }

    private void bindViews() {
        // Without a record there is no date or distance for the share text, so the share is
        // skipped.
        if (null != mixSportData) {
            String cityName = SettingsStore.getInstance().getCity().getName();
            // Renders the content of R.id.scrollView onto a white background and keeps the
            // absolute path of the resulting image file for the share call.
            String shareFilePath = BitmapUtils.captureView(true, getResources().getColor(R.color.bg_white), findViewById(R.id.scrollView)).getAbsolutePath();
            // The share text fills share_format_with_time with three arguments: the configured
            // city name, the record date as MM/dd, and the raw distance number turned into a
            // string, unlike the formatted distance on screen.
            ShareActivity.share(SportRecordActivity.this, getString(R.string.share_format_with_time, cityName, DateUtils.formatCalendar(mixSportData.getTime().getCalendar(), "MM/dd"), mixSportData.getDistance() + ""), shareFilePath);
        }
    }

    /**
     * Finds the views, reads the record from the Intent and fills the screen; all list rows are
     * built here and handed to one new SportRecordAdapter at the end.
     */
    private void bindViews3() {
        sportTypeText = (TextView) findViewById(R.id.tv_sport_type);
        sportValueText = (TextView) findViewById(R.id.tv_sport_value);
        dataList = (MyListViewInScr) findViewById(R.id.myList_show_data);
        scrollView = ((ScrollView) findViewById(R.id.scrollView));
        valueUnitText = (TextView) findViewById(R.id.tv_value_unit);

        sportValueText.setTypeface(typeface);
        // Starts the page at its top position.
        scrollView.smoothScrollTo(0, 0);
        mixSportData = (MixSportData) getIntent().getSerializableExtra("mixSportData");
        if (null != mixSportData) {

            // Start time as HH:mm; it prefixes the sport label in the header, giving for example
            // "07:30 " followed by the sport name.
            String timeStr = DateUtils.formatCalendar(mixSportData.getTime().getCalendar(), "HH:mm");
            String durationStr = UnitFormatter.getInstance().formatClock(
                    mixSportData.getDuration()).toString();
            // For the distance-based cases, the speed row's value and its unit both come from
            // formatDuration(distance, duration, false). That result is split with getValueText
            // and getUnitText, and the call is made twice, once for each part.
            String speedWithValue = UnitFormatter.getValueText(UnitFormatter.getInstance().formatDuration(mixSportData.getDistance(), mixSportData.getDuration(), false)).toString();
            String speedWithUnit = UnitFormatter.getUnitText(UnitFormatter.getInstance().formatDuration(mixSportData.getDistance(), mixSportData.getDuration(), false)).toString();
            // Rate for the count-based cases: 60 × count divided by duration, printed with one
            // decimal. For example, count 30 and duration 120 give 1800 / 120, shown as "15.0".
            String speedWith60Value = String.format("%1$.1f", NumberFormatUtil.divide((float) (60 * mixSportData.getCount()), (float) mixSportData.getDuration()));
            // Headline value and unit for distance-based cases, taken from formatSpeed(distance,
            // false) and split into number and unit text.
            String disWithValue = UnitFormatter.getValueText(UnitFormatter.getInstance().formatSpeed(mixSportData.getDistance(), false)).toString();
            String disWithUnit = UnitFormatter.getUnitText(UnitFormatter.getInstance().formatSpeed(mixSportData.getDistance(), false)).toString();

            // The duration row is added before the switch, for every sport type including
            // unmatched ones, so it is always the first row.
            TextInfo timeInfo = new TextInfo();
            timeInfo.setIconRes(R.drawable.time);
            timeInfo.setTitle(getString(R.string.duration));
            timeInfo.setContent(durationStr);
            recordItems.add(timeInfo);
            Drawable drawable;
            // The type code picks the header icon and label, the headline value and unit, and the
            // extra rows. An unmatched code adds no rows and leaves the header views as the layout
            // set them.
            switch (mixSportData.getSportType()) {
                // Case 4 (run icon): the headline shows distance, followed by a speed row and a
                // step-count row.
                case 4:
                    drawable = getResources().getDrawable(R.drawable.run_small);
                    sportTypeText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    sportTypeText.setText(timeStr + " " + getString(R.string.mix_sport_run));
                    sportValueText.setText(disWithValue);
                    valueUnitText.setText(disWithUnit);
                    TextInfo averageSpeedInfo = new TextInfo();
                    averageSpeedInfo.setIconRes(R.drawable.speed);
                    averageSpeedInfo.setTitle(getString(R.string.sport_record_speed) + " (" + speedWithUnit + ")");
                    averageSpeedInfo.setContent(speedWithValue);
                    recordItems.add(averageSpeedInfo);
                    TextInfo runStepInfo = new TextInfo();
                    runStepInfo.setIconRes(R.drawable.steps_gray);
                    runStepInfo.setTitle(getString(R.string.steps));
                    runStepInfo.setContent(mixSportData.getCount() + "");
                    recordItems.add(runStepInfo);
                    break;
                // Case 6 builds the same rows as case 4 but with the walk icon and the hike label.
                case 6:
                    drawable = getResources().getDrawable(R.drawable.walk_small);
                    sportTypeText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    sportTypeText.setText(timeStr + " " + getString(R.string.mix_sport_hike));
                    sportValueText.setText(disWithValue);
                    valueUnitText.setText(disWithUnit);
                    TextInfo averageSpeedInfo1 = new TextInfo();
                    averageSpeedInfo1.setIconRes(R.drawable.speed);
                    averageSpeedInfo1.setTitle(getString(R.string.sport_record_speed) + " (" + speedWithUnit + ")");
                    averageSpeedInfo1.setContent(speedWithValue);
                    recordItems.add(averageSpeedInfo1);
                    TextInfo walkStepInfo = new TextInfo();
                    walkStepInfo.setIconRes(R.drawable.steps_gray);
                    walkStepInfo.setTitle(getString(R.string.steps));
                    walkStepInfo.setContent(mixSportData.getCount() + "");
                    recordItems.add(walkStepInfo);
                    break;
                // Case 3 (swim icon) shows distance and speed, then three counts: getInt1 under
                // the swim-times title, getCount under the stroke title and getInt2 under the
                // golf-factor title.
                case 3:
                    drawable = getResources().getDrawable(R.drawable.swim_small);
                    sportTypeText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    sportTypeText.setText(timeStr + " " + getString(R.string.mix_sport_swimming));
                    sportValueText.setText(disWithValue);
                    valueUnitText.setText(disWithUnit);
                    TextInfo averageSpeedInfo2 = new TextInfo();
                    averageSpeedInfo2.setIconRes(R.drawable.speed);
                    averageSpeedInfo2.setTitle(getString(R.string.sport_record_speed) + " (" + speedWithUnit + ")");
                    averageSpeedInfo2.setContent(speedWithValue);
                    recordItems.add(averageSpeedInfo2);
                    TextInfo swimNumInfo = new TextInfo();
                    swimNumInfo.setIconRes(R.drawable.back_and_forth);
                    swimNumInfo.setTitle(getString(R.string.sport_record_swim_times));
                    swimNumInfo.setContent(mixSportData.getInt1() + "");
                    recordItems.add(swimNumInfo);
                    TextInfo swimStrokeInfo = new TextInfo();
                    swimStrokeInfo.setIconRes(R.drawable.stroke);
                    swimStrokeInfo.setTitle(getString(R.string.sport_record_stroke));
                    swimStrokeInfo.setContent(mixSportData.getCount() + "");
                    recordItems.add(swimStrokeInfo);
                    TextInfo golferFactorInfo = new TextInfo();
                    golferFactorInfo.setIconRes(R.drawable.golf_factor);
                    golferFactorInfo.setTitle(getString(R.string.golf_factor));
                    golferFactorInfo.setContent(mixSportData.getInt2() + "");
                    recordItems.add(golferFactorInfo);
                    break;
                // Cases 7, 9, 10, 5 and 8 are count-based: the headline is getCount with a times
                // or floors unit, and the one extra row shows speedWith60Value.
                case 7:
                    drawable = getResources().getDrawable(R.drawable.sit_ups_small);
                    sportTypeText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    sportTypeText.setText(timeStr + " " + getString(R.string.mix_sport_sit_up));
                    sportValueText.setText(mixSportData.getCount() + "");
                    valueUnitText.setText(getString(R.string.times));
                    TextInfo sitUpSpeedInfo = new TextInfo();
                    sitUpSpeedInfo.setIconRes(R.drawable.speed);
                    sitUpSpeedInfo.setTitle(getString(R.string.sport_record_speed) + " (" + getString(R.string.unit_speed_time_m) + ")");
                    sitUpSpeedInfo.setContent(speedWith60Value);
                    recordItems.add(sitUpSpeedInfo);
                    break;
                case 9:
                    drawable = getResources().getDrawable(R.drawable.skip_rope_small);
                    sportTypeText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    sportTypeText.setText(timeStr + " " + getString(R.string.mix_sport_skipping));
                    sportValueText.setText(mixSportData.getCount() + "");
                    valueUnitText.setText(getString(R.string.times));
                    TextInfo skippingSpeedInfo = new TextInfo();
                    skippingSpeedInfo.setIconRes(R.drawable.speed);
                    skippingSpeedInfo.setTitle(getString(R.string.sport_record_speed) + " (" + getString(R.string.unit_speed_time_m) + ")");
                    skippingSpeedInfo.setContent(speedWith60Value);
                    recordItems.add(skippingSpeedInfo);
                    break;
                // Case 10 differs from the other count-based cases only in its floors unit and its
                // floor-based speed unit.
                case 10:
                    drawable = getResources().getDrawable(R.drawable.climb_stairs_small);
                    sportTypeText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    sportTypeText.setText(timeStr + " " + getString(R.string.mix_sport_climb));
                    sportValueText.setText(mixSportData.getCount() + "");
                    valueUnitText.setText(getString(R.string.floors));
                    TextInfo climbSpeedInfo = new TextInfo();
                    climbSpeedInfo.setIconRes(R.drawable.speed);
                    climbSpeedInfo.setTitle(getString(R.string.sport_record_speed) + " (" + getString(R.string.unit_speed_floor_m) + ")");
                    climbSpeedInfo.setContent(speedWith60Value);
                    recordItems.add(climbSpeedInfo);
                    break;
                case 5:
                    drawable = getResources().getDrawable(R.drawable.weightlifting_small);
                    sportTypeText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    sportTypeText.setText(timeStr + " " + getString(R.string.mix_sport_weight));
                    sportValueText.setText(mixSportData.getCount() + "");
                    valueUnitText.setText(getString(R.string.times));
                    TextInfo weightSpeedInfo = new TextInfo();
                    weightSpeedInfo.setIconRes(R.drawable.speed);
                    weightSpeedInfo.setTitle(getString(R.string.sport_record_speed) + " (" + getString(R.string.unit_speed_time_m) + ")");
                    weightSpeedInfo.setContent(speedWith60Value);
                    recordItems.add(weightSpeedInfo);
                    break;
                case 8:
                    drawable = getResources().getDrawable(R.drawable.bench_press_small);
                    sportTypeText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    sportTypeText.setText(timeStr + " " + getString(R.string.mix_sport_bench));
                    sportValueText.setText(mixSportData.getCount() + "");
                    valueUnitText.setText(getString(R.string.times));
                    TextInfo benchesSpeedInfo = new TextInfo();
                    benchesSpeedInfo.setIconRes(R.drawable.speed);
                    benchesSpeedInfo.setTitle(getString(R.string.sport_record_speed) + " (" + getString(R.string.unit_speed_time_m) + ")");
                    benchesSpeedInfo.setContent(speedWith60Value);
                    recordItems.add(benchesSpeedInfo);
                    break;
                default:
                    break;
            }
            // The calories and heart-rate rows are appended after the type-specific rows for every
            // record. Each formatter result is computed twice, once for the unit in the title and
            // once for the value.
            TextInfo caloriesInfo = new TextInfo();
            caloriesInfo.setIconRes(R.drawable.calories_gray);
            caloriesInfo.setTitle(getString(R.string.calories) + " (" + UnitFormatter.getUnitText(UnitFormatter.getInstance().formatCalories(mixSportData.getCalorie())) + ")");
            caloriesInfo.setContent(UnitFormatter.getValueText(UnitFormatter.getInstance().formatCalories(mixSportData.getCalorie())) + "");
            recordItems.add(caloriesInfo);
            TextInfo aveHeartRateInfo = new TextInfo();
            aveHeartRateInfo.setIconRes(R.drawable.heart_rate_gray);
            aveHeartRateInfo.setTitle(getString(R.string.sport_record_heart_rate) + " (" + UnitFormatter.getUnitText(UnitFormatter.getInstance().formatBmp((float) mixSportData.getAvgBmp())) + ")");
            // An average of 0 shows "--" instead of a number, while the title still carries the
            // unit obtained by formatting 0.
            aveHeartRateInfo.setContent(mixSportData.getAvgBmp() == 0 ? "--" : UnitFormatter.getValueText(UnitFormatter.getInstance().formatBmp((float) mixSportData.getAvgBmp())) + "");
            recordItems.add(aveHeartRateInfo);
            // The adapter reads recordItems directly, so it is attached only once the list is
            // complete.
            dataList.setAdapter(new SportRecordAdapter());
        }
    }

    /**
     * Binds each TextInfo in recordItems to one row holding an icon-and-title label and a value;
     * item ids are simply the positions.
     */
    private class SportRecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return recordItems.size();
        }

        @Override
        public Object getItem(int position) {
            return recordItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // View-holder reuse: only when no recycled view is supplied is a row inflated and its
            // two TextViews cached in the tag; recycled rows take the holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(SportRecordActivity.this).inflate(R.layout.item_sport_record, parent, false);
                viewHolder.typeText = (TextView) convertView.findViewById(R.id.tv_data_type);
                viewHolder.valueText = (TextView) convertView.findViewById(R.id.tv_data_value);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TextInfo textInfo = recordItems.get(position);
            // The icon is loaded again each time a row is bound and drawn at its intrinsic size to
            // the left of the title.
            Drawable drawable = getResources().getDrawable(textInfo.getIconRes());
            viewHolder.typeText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            viewHolder.typeText.setText(textInfo.getTitle());
            viewHolder.valueText.setText(textInfo.getContent());
            return convertView;
        }

        /**
         * Keeps the two row TextViews so that recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView typeText;
            TextView valueText;
        }
    }
}
