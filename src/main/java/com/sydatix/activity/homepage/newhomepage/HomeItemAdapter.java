/*
 * Binds the home-page list of HomeFragmentItem rows to main_fragment_item views and fills each
 * row's text, icon and progress bar from one DaySummary according to the item's type. Callers
 * change data through setItems, setDaySummary and setStepsCache; the first two trigger a redraw.
 * getView reuses rows through ViewHolder, resets the shared views on each bind and then lets a
 * per-type switch override them, while App's isHomeEditMode decides which controls show. The click
 * listeners created on each bind keep the adapter and the item, read context and summary back from
 * it, and call openHistory to start the history screens.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.history.HeartHistoryActivity;
import com.sydatix.activity.history.HistoryActivity;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.activity.homepage.HomeFragmentItem;
import com.sydatix.datamanager.control.MyUtilsSetController;
import com.sydatix.datamanager.entity.DaySummary;
import com.sydatix.datamanager.entity.GpsSection;
import com.sydatix.datamanager.entity.HeartEntity;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.entity.K3SleepSummary;
import com.sydatix.datamanager.entity.MixSportData;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;
import com.sydatix.datamanager.entity.NFCEntity;
import com.sydatix.datamanager.entity.WeightData;
import com.sydatix.util.DrawableHelper;
import com.sydatix.view.MyLinearLayout;
import com.sydatix.view.TintImageView;
import com.sydatix.view.myCheckBoxImage;
import com.sydatix.view.myLeftShowImageView;
import com.sydatix.view.myRightShowImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HomeItemAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and read resources, and read by the listeners: GoalClickListener casts
     * it to Activity and openHistory starts activities from it.
     */
    Context context;
    /**
     * Holds the caller's list itself rather than a copy, so changes others make to that list
     * appear at the next redraw; getCount and getView index it by position.
     */
    private ArrayList<HomeFragmentItem> items = new ArrayList<HomeFragmentItem>();

    /**
     * Most type cases in getView read it, and openHistory always calls getTime on it, so it must
     * be set before rows are drawn or clicked.
     */
    DaySummary summary; //当前首页的数据信息，先拿到数据，然后再显示
    /**
     * Step count shown on the type 1 row. 0 means unset: getView then fills it from
     * summary.getDev_step(), and after that it keeps its value until setStepsCache changes it,
     * even if a later summary differs.
     */
    private int stepsCache = 0;
    /**
     * User unit settings for App.currentUserId(), loaded in the constructor and again in setItems;
     * only getWeigthUnit is read, for the weight row.
     */
    MyUtilsSetEntity utilsSettings;

    public HomeItemAdapter(Context context,ArrayList<HomeFragmentItem> items,DaySummary summary) {
        this.context = context;
        this.items = items;
        this.summary = summary;
        utilsSettings = MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId());
    }

    /**
     * Does not notify, so the new value shows at the next getView; passing 0 makes the next type 1
     * bind reload it from the summary.
     */
    public void setStepsCache(int stepsCache) {
        this.stepsCache = stepsCache;
    }

    /**
     * The settings are loaded again before the swap so a changed weight unit shows at this redraw;
     * setDaySummary does not reload them.
     */
    public void setItems(ArrayList<HomeFragmentItem> items){
        utilsSettings = MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId());
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Keeps stepsCache, so a nonzero cached step count still shows while the steps progress bar
     * uses the new summary's getDev_step().
     */
    public void setDaySummary(DaySummary summary) {
        this.summary = summary;
        Log.d("liu", "setDaySummary");
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Hidden rows are counted too, because hiding is done by view visibility in getView and
        // not by leaving items out.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Builds or reuses a row, sets shared state (visibility, stripe colour, edit-mode controls,
     * checkbox, listeners, default visibilities), then fills type-specific content.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeFragmentItem item = items.get(position);

        ViewHolder holder;
        // First use of this row view: it is inflated without a parent and each subview is looked
        // up once and kept in the holder stored as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.main_fragment_item, null);
            holder.mainItem = (RelativeLayout)convertView.findViewById(R.id.main_item);
            holder.itemAll = (RelativeLayout)convertView.findViewById(R.id.item_all);
            holder.checkBox = (myCheckBoxImage)convertView.findViewById(R.id.my_mycheckBox);
            holder.moveLayout = (RelativeLayout)convertView.findViewById(R.id.move_ll);
            holder.contentLayout = (MyLinearLayout)convertView.findViewById(R.id.my_Myll);
            holder.typeText = (TextView) convertView.findViewById(R.id.type_textView);
            holder.numberText = (TextView)convertView.findViewById(R.id.number_textView);
            holder.unitText = (TextView)convertView.findViewById(R.id.unit_textView);
            holder.itemTypeText = (TextView)convertView.findViewById(R.id.item_type);
            holder.number1Text = (TextView) convertView.findViewById(R.id.number1_textView);
            holder.unit1Text = (TextView) convertView.findViewById(R.id.unit1_textView);
            holder.stringText = (TextView)convertView.findViewById(R.id.String_textView);
            holder.editImage = (ImageView) convertView.findViewById(R.id.edit_image);
            holder.typeImage = (TintImageView) convertView.findViewById(R.id.type_image);
            holder.arrowImage = (myLeftShowImageView) convertView.findViewById(R.id.arrow_image);
            holder.dragHandle = (myRightShowImageView) convertView.findViewById(R.id.drag_handle);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.bar);
            convertView.setTag(holder);
        } else {
            // A reused view may have shown another type before, which is why everything below is
            // set or reset on every bind.
            holder = (ViewHolder) convertView.getTag();
        }

        // A row is hidden only when its item is unchecked and isHomeEditMode() is false. When
        // isHomeEditMode() is true, unchecked rows stay visible so they can be checked again.
        if (!item.isItemIsShow() && !App.getInstance2().isHomeEditMode()) {
            convertView.setVisibility(View.GONE);
        } else {
            // 复用的条目可能之前被隐藏过
            convertView.setVisibility(View.VISIBLE);
        }

        // The number view gets a tag that differs per type, e.g. type 1 gives "number_textView1".
        holder.itemTypeText.setText(""+item.getItemType());
        holder.numberText.setTag("number_textView"+item.getItemType());
        holder.itemAll.setVisibility(View.VISIBLE);

        // Even positions (0, 2, ...) use main_item_bg_66 and odd ones main_item_bg_38; positions
        // count GONE rows too, so two visible rows can share a colour.
        if (position % 2 == 0) {
            holder.mainItem.setBackgroundColor(context.getResources().getColor(R.color.main_item_bg_66));
        } else {
            holder.mainItem.setBackgroundColor(context.getResources().getColor(R.color.main_item_bg_38));
        }

        // With isHomeEditMode() true the checkbox and drag handle show and the arrow hides. Otherwise
        // it is the reverse, though the arrow is hidden again at the end of getView.
        if(App.getInstance2().isHomeEditMode()){

            holder.checkBox.setVisibilityAnimated(View.VISIBLE, false);
            holder.arrowImage.setVisibilityAnimated(View.INVISIBLE,false);
            holder.dragHandle.setVisibilityAnimated(View.VISIBLE, false);

        }else{

            holder.checkBox.setVisibilityAnimated(View.INVISIBLE, false);
            holder.arrowImage.setVisibilityAnimated(View.VISIBLE,false);
            holder.dragHandle.setVisibilityAnimated(View.GONE, false);
        }

        // Same image pair as the checkbox listeners use: checkbox_pre tinted with the skin colour
        // when shown, mian_home_checkbox2 untinted when not.
        if (item.isItemIsShow()) {

            holder.checkBox.setImageResourceAndTint(R.drawable.checkbox_pre, DrawableHelper.getImgSkinColor(convertView.getContext()));
        } else {

            holder.checkBox.setImageResourceAndTint(R.drawable.mian_home_checkbox2, 0);
        }

        // New listeners are made on every bind so a reused view never keeps the previous item's
        // handlers; the content layout and the arrow both lead to openHistory, the edit image to
        // the goal editor.
        holder.contentLayout.setOnClickListener(new HistoryClickListener(this, item));
        holder.arrowImage.setOnClickListener(new ItemHistoryClickListener(this, item));
        holder.editImage.setOnClickListener(new GoalClickListener(this, item));
        holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, item));

         // Defaults for every type: no second number, unit or description text, with edit image,
         // progress bar and number showing. Cases below hide or show these as they need.
         holder.number1Text.setVisibility(View.GONE);
         holder.unit1Text.setVisibility(View.GONE);
         holder.stringText.setVisibility(View.GONE);
         holder.editImage.setVisibility(View.VISIBLE);
         holder.progressBar.setVisibility(View.VISIBLE);
         holder.numberText.setVisibility(View.VISIBLE);
        holder.typeImage.setOnClickListener(null);

        // Types with no case here, such as 12 to 19, get only the common setup above. Their type
        // text, image, number and unit are not set.
        switch (item.getItemType())
        {
            case 0: // 运动
                holder.typeText.setText(context.getResources().getString(R.string.phone_exe));
                holder.typeImage.setImageResource(R.drawable.gps);
                // bindGpsDistance hides the edit image, progress bar and description, so this row
                // shows only a formatted distance.
                bindGpsDistance(holder, summary);
                break;
            case 1://步数
                holder.typeText.setText(context.getString(R.string.steps));
                holder.typeImage.setImageResource(R.drawable.steps);
                holder.unitText.setText(context.getString(R.string.steps1));
                // The number shows stepsCache while the bar below uses summary.getDev_step(), so
                // the two can differ after setStepsCache.
                if(stepsCache == 0 ){
                    stepsCache = summary.getDev_step();
                }
                holder.numberText.setText(formatSteps(stepsCache));
                // A goal of 0 or less gives a full bar and avoids dividing by zero; otherwise
                // integer percent, e.g. 5000 steps of 8000 gives 62.
                if (summary.getStepsGoals() <= 0 ){
                    holder.progressBar.setProgress(100);
                }else{
                    holder.progressBar.setProgress(summary.getDev_step()*100/summary.getStepsGoals());
                }
                break;
            case 2://距离
                holder.typeText.setText(context.getString(R.string.distance));
                holder.typeImage.setImageResource(R.drawable.distance);
                bindDevDistance(holder, summary);
                break;
            case 3://活跃度
                holder.typeText.setText(context.getString(R.string.goal_activeminutes));
                holder.typeImage.setImageResource(R.drawable.active_time);
                Log.e("liu", "needSetStep  == ACTIVE_MINUTES_TYPE ");
                // Under an hour shows minutes alone, e.g. 45 gives "45" mins; otherwise hours plus
                // the remainder in the second number, e.g. 135 gives "2" h and "15" mins.
                if (summary.getDev_activeTime() < 60) {
                    holder.numberText.setText(""+summary.getDev_activeTime());
                    holder.unitText.setText(context.getString(R.string.mins));
                }else {
                    holder.numberText.setText(""+summary.getDev_activeTime()/60);
                    holder.unitText.setText(context.getString(R.string.h));
                    holder.number1Text.setVisibility(View.VISIBLE);
                    holder.unit1Text.setVisibility(View.VISIBLE);
                    holder.number1Text.setText(""+summary.getDev_activeTime() % 60);
                    holder.unit1Text.setText(context.getString(R.string.mins));
                }
                if (summary.getActiveMinutesGoals() <=0 ){
                    holder.progressBar.setProgress(100);
                }else{
                    holder.progressBar.setProgress(summary.getDev_activeTime()*100/summary.getActiveMinutesGoals());
                }
                break;
            case 4://卡路里
                holder.typeText.setText(context.getString(R.string.calories));
                holder.typeImage.setImageResource(R.drawable.calories);
                // Calories use the same grouping as steps, e.g. 2350 shows "2,350" where the
                // locale groups with commas; the bar is calories times 100 over the goal.
                holder.numberText.setText(""+formatSteps(summary.getDev_calorie()));
                holder.unitText.setText(context.getString(R.string.unit_cal));
                if (summary.getCaloriesGoals() <= 0 ){
                    holder.progressBar.setProgress(100);
                }else{
                    holder.progressBar.setProgress(summary.getDev_calorie()*100/summary.getCaloriesGoals());
                }
                break;
            case 5://饮水
                // No day value of water drunk or food eaten is recorded, so these rows show "--"
                // with their unit and an empty bar; the goal can still be set.
                holder.typeText.setText(context.getString(R.string.title_water));
                holder.typeImage.setImageResource(R.drawable.water);
                holder.numberText.setText("--");
                // The unit text is taken from UnitFormatter's formatWater result for 0 instead of
                // a fixed string.
                holder.unitText.setText(UnitFormatter.getUnitText(UnitFormatter.getInstance().formatWater(0)));
                holder.progressBar.setProgress(0);
                break;
            case 6://进食
                holder.typeText.setText(context.getString(R.string.title_eaten));
                holder.typeImage.setImageResource(R.drawable.eaten);
                holder.numberText.setText("--");
                holder.unitText.setText(context.getString(R.string.unit_cal));
                holder.progressBar.setProgress(0);
                break;
            case 7://睡眠
                // Sleep is in minutes, shown like active time, e.g. 450 shows "7" h and "30" mins.
                holder.typeText.setText(context.getString(R.string.title_sleep));
                holder.typeImage.setImageResource(R.drawable.sleep);
                int sleepMinutes = summary.getSleepTime();
                holder.numberText.setText("" + sleepMinutes / 60);
                holder.unitText.setText(context.getString(R.string.h));
                holder.number1Text.setVisibility(View.VISIBLE);
                holder.unit1Text.setVisibility(View.VISIBLE);
                holder.number1Text.setText("" + sleepMinutes % 60);
                holder.unit1Text.setText(context.getString(R.string.mins));
                // A sleep goal of 0 or less gives a full bar; otherwise integer percent, e.g. 450
                // of 480 minutes gives 93.
                if (summary.getSleepGoals() <= 0) {
                    holder.progressBar.setProgress(100);
                } else {
                    holder.progressBar.setProgress(sleepMinutes * 100 / summary.getSleepGoals());
                }
                break;
            case 10://心率
                holder.editImage.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.typeText.setText(context.getString(R.string.title_heart));
                holder.typeImage.setImageResource(R.drawable.heart_rate);
                // A heart value of 0 shows "--"; the edit image and bar are hidden for this type.
                int k3Heart = summary.getK3Heart();
                holder.numberText.setText(k3Heart == 0? "--" : "" + k3Heart);
                holder.unitText.setText(context.getString(R.string.unit_bmp));
                break;
            case 9://定位
                // Type 9 shows no number or unit, only the search_gyms_around text in the
                // description view.
                holder.numberText.setVisibility(View.GONE);
                holder.editImage.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.typeText.setText(context.getString(R.string.title_map));
                holder.typeImage.setImageResource(R.drawable.map);
                holder.numberText.setText("");
                holder.unitText.setText("");
                holder.stringText.setVisibility(View.VISIBLE);
                holder.stringText.setText(R.string.search_gyms_around);
                break;
            case 8://体重
                holder.editImage.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.typeText.setText(context.getString(R.string.title_weight));
                holder.typeImage.setImageResource(R.drawable.weight);
                holder.progressBar.setProgress(summary.getWeightGoalPercent());
                // Weight unit 2 shows pounds and 3 shows stone, both via MyUtilsSetEntity
                // conversions to one decimal; any other value shows the kilogram weight rounded to
                // one place.
                if (utilsSettings.getWeigthUnit() == 2){
                    holder.numberText.setText(NumberFormatUtil.formatDecimal(MyUtilsSetEntity.kgToPound((float) summary.getWeight()), 1));
                    holder.unitText.setText(MyUtilsSetEntity.poundUnit);
                }else if(utilsSettings.getWeigthUnit() == 3){
                    holder.numberText.setText(NumberFormatUtil.formatDecimal(MyUtilsSetEntity.kgToStone((float) summary.getWeight()), 1));
                    holder.unitText.setText(MyUtilsSetEntity.stoneUnit);
                }else{
                    holder.numberText.setText(""+NumberFormatUtil.roundTo(summary.getWeight(), 1));
                    holder.unitText.setText(context.getString(R.string.kg1));
                }
                break;
            case 11:
                // Like type 9, this row has no number, goal or bar and shows the nfc_description
                // text instead.
                holder.editImage.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.typeText.setText(context.getString(R.string.nfc));
                holder.typeImage.setImageResource(R.drawable.nfc);
                holder.numberText.setText("");
                holder.unitText.setText("");
                holder.stringText.setVisibility(View.VISIBLE);
                String nfc_description =  context.getString(R.string.nfc_description);
                holder.stringText.setText(nfc_description);
                break;
            case 20:
                // Type 20 shows summary.getTodaySportText() in the description view with no
                // number, unit, goal or bar.
                holder.numberText.setVisibility(View.GONE);
                holder.typeText.setText(context.getResources().getString(R.string.workout));
                holder.typeImage.setImageResource(R.drawable.workout);
                holder.editImage.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.stringText.setVisibility(View.VISIBLE);
                holder.unitText.setText("");
                holder.stringText.setText(summary.getTodaySportText());
                break;
        }

        holder.arrowImage.setVisibilityNoAnim(View.GONE);

        return convertView;
    }


    /**
     * Formats the GPS distance with formatSpeed(totalDistance, false) into one Editable, then
     * splits it into value and unit text; edit image, bar and description are hidden so no
     * progress is shown.
     */
    static void bindGpsDistance(ViewHolder holder, DaySummary data) {
        int totalDistance = data.getGps_distance();
        holder.editImage.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.stringText.setVisibility(View.GONE);
        Editable valueAndUnit = UnitFormatter
                .getInstance()
                .formatSpeed(totalDistance, false);
        holder.numberText.setText(UnitFormatter.getValueText(valueAndUnit));
        holder.unitText.setText(UnitFormatter.getUnitText(valueAndUnit));
    }

    /**
     * Acts only when isHomeEditMode() is false, and opens history for the summary's day. Types 1 to 4
     * share K3DevSport with EXTRA_SHOW 0 to 3 in that order. Type 10 swaps the target to
     * HeartHistoryActivity but keeps the day extra. Type 7 opens sleep. Types 12 to 19 each pass a mix_sport_type. Any
     * other type, such as 9, opens HistoryActivity with only the day extra.
     */
    final void openHistory(int itemType) {

        if(!App.getInstance2().isHomeEditMode())
        {
            // Every type starts from HistoryActivity with the summary's day; the switch only adds
            // the "class" extra and, for some types, EXTRA_SHOW or mix_sport_type.
            final Intent intent = new Intent(context, HistoryActivity.class)
                    .putExtra(HistoryActivity.EXTRA_DAY, summary.getTime());
            switch (itemType) {
                // Type 0 passes GpsSection and type 20 passes MixSportData without a
                // mix_sport_type, unlike types 12 to 19.
                case 0:
                    intent.putExtra("class", GpsSection.class);
                    break;
                case 20:
                    intent.putExtra("class", MixSportData.class);//历史界面显示多运动界面
                    break;
                case 1:
                    intent.putExtra("class", K3DevSport.class)
                            .putExtra(HistoryActivity.EXTRA_SHOW, 0);
                    break;
                case 2:
                    intent.putExtra("class", K3DevSport.class)
                            .putExtra(HistoryActivity.EXTRA_SHOW, 1);
                    break;
                case 3:
                    intent.putExtra("class", K3DevSport.class)
                            .putExtra(HistoryActivity.EXTRA_SHOW, 2);
                    break;
                case 4:
                    intent.putExtra("class", K3DevSport.class)
                            .putExtra(HistoryActivity.EXTRA_SHOW, 3);
                    break;
                case 10:
                    intent.setClass(context, HeartHistoryActivity.class)
                            .putExtra("class", HeartEntity.class);
                    break;
                case 7:
                    intent.putExtra("class", K3SleepSummary.class);
                    break;
                case 8:
                    intent.putExtra("class", WeightData.class);
                    break;
                case 11:
                    intent.putExtra("class", NFCEntity.class);
                    break;
                case 12:
                    intent.putExtra("class", MixSportData.class)
                            .putExtra("mix_sport_type", 4);
                    break;
                case 13:
                    intent.putExtra("class", MixSportData.class)
                            .putExtra("mix_sport_type", 7);
                    break;
                case 14:
                    intent.putExtra("class", MixSportData.class)
                            .putExtra("mix_sport_type", 5);
                    break;
                case 15:
                    intent.putExtra("class", MixSportData.class)
                            .putExtra("mix_sport_type", 10);
                    break;
                case 16:
                    intent.putExtra("class", MixSportData.class)
                            .putExtra("mix_sport_type", 3);
                    break;
                case 17:
                    intent.putExtra("class", MixSportData.class)
                            .putExtra("mix_sport_type", 9);
                    break;
                case 18:
                    intent.putExtra("class", MixSportData.class)
                            .putExtra("mix_sport_type", 6);
                    break;
                case 19:
                    intent.putExtra("class", MixSportData.class)
                            .putExtra("mix_sport_type", 8);
                    break;
                default:
                    break;
            }

            // Reached only when edit mode is off; the activity is started from the adapter's
            // context.
            context.startActivity(intent);
        }
    }

    /**
     * A new DecimalFormat with grouping is built per call and uses the default locale, so 12345
     * shows "12,345" where commas group digits.
     */
    private String formatSteps(int data) {
        DecimalFormat df = new DecimalFormat(",###");
        return df.format(data);
    }

    /**
     * Same split into value and unit as bindGpsDistance but with formatSpeed(totalDistance, true),
     * and the bar stays: 3000 of a 5000 goal gives 60, and a goal of 0 or less gives 100.
     */
    static void bindDevDistance(ViewHolder holder, DaySummary data) {
        int totalDistance = data.getDev_distance();
        Editable valueAndUnit = UnitFormatter
                .getInstance()
                .formatSpeed(totalDistance, true);
        holder.unitText.setText(UnitFormatter.getUnitText(valueAndUnit));
        holder.numberText.setText(UnitFormatter.getValueText(valueAndUnit));

        if(data.getDistanceGoals() <= 0){
            holder.progressBar.setProgress(100);
        }else{
            holder.progressBar.setProgress(data.getDev_distance()*100/data.getDistanceGoals());
        }
    }

    /**
     * Views found once per inflated row and stored as its tag, so getView can rebind without
     * lookups.
     */
    static class ViewHolder {
        RelativeLayout mainItem;
        RelativeLayout itemAll;
        myCheckBoxImage checkBox;
        RelativeLayout moveLayout;
        MyLinearLayout contentLayout;
        TextView typeText;
        TextView numberText;
        TextView unitText;
        TextView number1Text;
        TextView unit1Text;
        TextView stringText;
        TextView itemTypeText;
        ImageView editImage;
        TintImageView typeImage;
        myLeftShowImageView arrowImage;
        myRightShowImageView dragHandle;
        ProgressBar progressBar;
    }
}
