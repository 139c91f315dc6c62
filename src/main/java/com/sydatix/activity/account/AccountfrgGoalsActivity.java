/*
 * Shows the current user's daily goals in the units chosen in the user's settings, lets the user
 * change them, and on confirm writes back only the goals that differ from the stored user record.
 * onCreate reads the unit settings, finds the views, sets unit labels and fills the fields from
 * the user record. Text watchers are attached only after that, so the initial setText calls never
 * reach them. Row clicks lead back into onGoalSelected, which updates the working goal fields and
 * their text. saveGoals compares those fields with a fresh user record, saves locally, sends the
 * changes to the server, and updates the wristband over Bluetooth for step, distance or calorie
 * changes.
 */
package com.sydatix.activity.account;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.homepage.setgoalfragment.SetGoalFragment;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.control.MyUtilsSetController;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountfrgGoalsActivity extends LegacyActivity implements SetGoalFragment.GoalSelectListener {

    private UserInfo userInfo;
    /**
     * Unit preferences read once in onCreate; loadGoals and updateUnitLabels branch on the same
     * length, weight and water codes.
     */
    MyUtilsSetEntity settings;

    EditText cupVolumeValue;
    TextView cupVolumeUnit;

    EditText weightValue;
    TextView weightUnit;

    TextView stepsLabel;
    RelativeLayout stepsRow;
    TextView stepsValue;


    View rootLayout;

    TextView distanceValue;
    TextView distanceUnit;

    TextView caloriesLabel;
    TextView caloriesValue;

    TextView activeTimeLabel;
    TextView activeTimeValue;


    TextView foodLabel;

    EditText foodValue;
    EditText waterValue;

    TextView waterUnitLabel;

    TextView exerciseLabel;

    /**
     * Working copies of the goals in stored units: distance in meters, water and cup volume in ml,
     * weight in kg, active time in minutes. They are seeded by loadGoals and changed by the
     * pickers and watchers.
     */
    int stepsGoal;
    int distanceGoal;
    int caloriesGoal;
    int activeMinutesGoal;
    int eatenGoal;
    int waterDrankGoal;
    int cupVolume;
    float weightGoal;

    // true while the soft keyboard is shown
    boolean inputFocused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be loaded before updateUnitLabels and loadGoals run below, since both dereference
        // settings.
        settings = MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId());
        setContentView(R.layout.activity_account_goals);
        // Sets the title and shows the right image button, whose click lands in onRightImageClick
        // and so in saveGoals.
        bindViews();
        cupVolumeValue = (EditText) findViewById(R.id.et_ml_oz);
        cupVolumeUnit = (TextView) findViewById(R.id.tv_ml_oz);
        weightValue = (EditText) findViewById(R.id.et_weight_goal);
        weightUnit = (TextView) findViewById(R.id.tv_weight_unit);
        stepsValue = (TextView) findViewById(R.id.et_value_step);
        stepsRow = (RelativeLayout) findViewById(R.id.rl_goals_steps);

        // The steps, distance, calories and active-time rows each get their own click listener
        // holding this activity.
        stepsRow.setOnClickListener(new GoalPickerOneListener(this));

        findViewById(R.id.rl_goals_distance).setOnClickListener(new GoalPickerTwoListener(this));
        findViewById(R.id.rl_goals_caloriesburn).setOnClickListener(new GoalPickerFourListener(this));
        findViewById(R.id.rl_goals_activetime).setOnClickListener(new GoalPickerThreeListener(this));

        stepsLabel = (TextView) findViewById(R.id.tv_value_step);
        rootLayout = findViewById(R.id.ll_root_goal);

        exerciseLabel = (TextView) findViewById(R.id.daily_exercise);
        distanceValue = (TextView) findViewById(R.id.et_value_distance);
        distanceUnit = (TextView) findViewById(R.id.tv_value_distance);
        caloriesValue = (TextView) findViewById(R.id.et_value_calorieburn);
        caloriesLabel = (TextView) findViewById(R.id.tv_value_calories);
        activeTimeValue = (TextView) findViewById(R.id.et_value_activetime);
        activeTimeLabel = (TextView) findViewById(R.id.tv_value_activetime);
        foodValue = (EditText) findViewById(R.id.et_value_food);
        foodLabel = (TextView) findViewById(R.id.tv_value_food);
        waterValue = (EditText) findViewById(R.id.et_value_water);
        waterUnitLabel = (TextView) findViewById(R.id.tv_value_water);
        cupVolumeValue.setOnFocusChangeListener(new WaterFocusChangeListener(this));
        weightValue.setOnFocusChangeListener(new WeightFocusListener(this));
        foodValue.setOnFocusChangeListener(new CountFocusListener(this));
        waterValue.setOnFocusChangeListener(new WaterFocusListener(this));
        // The global-layout listener is called on every layout pass of the root view, which
        // includes the resizes that happen when the soft keyboard opens or closes.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        // Order matters: labels and values are set first, and the watchers are bound last so that
        // loadGoals' setText calls don't trigger them.
        updateUnitLabels();
        loadGoals();
        bindTextWatchers();

    }

    private void bindTextWatchers() {
        waterValue.addTextChangedListener(new WaterIntakeTextWatcher(this));
        foodValue.addTextChangedListener(new FoodGoalTextWatcher(this));
        cupVolumeValue.addTextChangedListener(new WaterFloatTextWatcher(this));
        weightValue.addTextChangedListener(new WeightGoalTextWatcher(this));

    }

    final void showPleaseEnterToast() {
        Toast.makeText(this, R.string.please_enter, Toast.LENGTH_SHORT).show();
    }

    /**
     * toggleSoftInput flips the keyboard's visibility, so the call is gated on inputFocused; while
     * the flag is false, toggling brings the keyboard up.
     */
    final void toggleKeyboard() {
        if (!inputFocused) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onRightImageClick() {
        saveGoals();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onEventMainThread(EventMessage event) {

        if (event.what == "updateUserInfo".hashCode() && event.arg1 == 0) {
        }
    }

    /**
     * The confirm button works in two stages. While inputFocused is set, a tap only moves focus to
     * exerciseLabel, pulling it off the edited field, and toggles the keyboard away without
     * saving. A tap with the flag cleared does the save and closes the screen.
     */
    private void saveGoals() {
        if (inputFocused) {
            exerciseLabel.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            // Set only by the steps, distance and calories branches below; it decides whether
            // BluetoothDataSender.sendUserInfo runs after the save.
            boolean sendDatatWrist = false;
            // Re-read so each goal is compared with what is currently stored. Each changed goal is
            // written into the record and added to params under its own key.
            userInfo = App.getCurrentUser();
            JSONObject params = new JSONObject();
            if (stepsGoal != userInfo.getStepsGoals()) {
                userInfo.setStepsGoals(stepsGoal);
                try {
                    params.put("stepsGoals", stepsGoal);
                    sendDatatWrist = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (distanceGoal != userInfo.getDistanceGoals()) {
                userInfo.setDistanceGoals(distanceGoal);
                try {
                    params.put("distanceGoals", distanceGoal);
                    sendDatatWrist = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (caloriesGoal != userInfo.getCaloriesGoals()) {
                userInfo.setCaloriesGoals(caloriesGoal);
                try {
                    params.put("caloriesGoals", caloriesGoal);
                    sendDatatWrist = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (activeMinutesGoal != userInfo.getActiveMinutesGoals()) {
                userInfo.setActiveMinutesGoals(activeMinutesGoal);
                try {
                    params.put("activeMinutesGoals", activeMinutesGoal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (eatenGoal != userInfo.getEatenGoals()) {
                userInfo.setEatenGoals(eatenGoal);
                try {
                    params.put("eatenGoals", eatenGoal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (waterDrankGoal != userInfo.getWaterDrankGoals()) {
                userInfo.setWaterDrankGoals(waterDrankGoal);
                try {
                    params.put("cupVolume", waterDrankGoal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Weight is a float, so both values are rounded to one place by NumberFormatUtil.round
            // and compared as strings. If both round to 65.0, the strings match and weight is
            // treated as unchanged.
            String s = NumberFormatUtil.round(weightGoal, 1) + "";
            String s2 = NumberFormatUtil.round(userInfo.getWeightGoals(), 1) + "";
            Log.d("", "" + s + "" + s2);
            if (s.equals(s2)) {

            } else {
                userInfo.setWeightGoals(weightGoal);
                try {
                    params.put("weightGoals", weightGoal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // params serializes as "{}" only when no branch above put a key, meaning nothing
            // changed; then the screen just finishes with no save, toast or network call.
            if (!params.toString().equals("{}")) {
                try {
                    // The server JSON carries goalUpdateTime 0, while the local record gets the
                    // current time on the next line.
                    params.put("goalUpdateTime", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userInfo.setGoalUpdateTime(DateUtils.currentMillis());
                App.getInstance2().saveUserInfo(userInfo);
                Toast.makeText(AccountfrgGoalsActivity.this, R.string.setting_succeed, Toast.LENGTH_SHORT
                ).show();
                // The record is saved locally before the server update is sent; the Bluetooth push
                // follows only when sendDatatWrist is set.
                ServerApi.updateUserInfoJson(this, params);

                if(sendDatatWrist){
                    BluetoothDataSender.sendUserInfo();
                }

            }
            finish();
            Log.d("", params.toString());
        }
    }

    /**
     * Copies every goal from the current user into the working fields, then formats them for
     * display. Length unit 1 shows kilometres, for example 8000 m becomes 8000/1000.0 = 8.0; any
     * other value shows miles. Water unit 1 shows ounces, otherwise ml with thousands formatting.
     * Weight unit 2 shows pounds, 3 shows stone, anything else shows kg.
     */
    private void loadGoals() {
        userInfo = App.getCurrentUser();
        stepsGoal = userInfo.getStepsGoals();
        distanceGoal = userInfo.getDistanceGoals();
        caloriesGoal = userInfo.getCaloriesGoals();
        activeMinutesGoal = userInfo.getActiveMinutesGoals();
        eatenGoal = userInfo.getEatenGoals();
        waterDrankGoal = userInfo.getWaterDrankGoals();
        cupVolume = userInfo.getCupVolume();
        weightGoal = userInfo.getWeightGoals();


        stepsValue.setText(MyUtilsSetEntity.formatThousands(stepsGoal));
        if (settings.getLengthUnit() == 1) {
            distanceValue.setText((MyUtilsSetEntity.formatOneDecimal(NumberFormatUtil.round(distanceGoal/1000.0f, 1))));
        } else {
            distanceValue.setText((NumberFormatUtil.round(MyUtilsSetEntity.meterToMile(distanceGoal), 1) + ""));
        }
        caloriesValue.setText(MyUtilsSetEntity.formatThousands(caloriesGoal));
        // Active time of 60 minutes or more is shown as hours, the hour string, then the remaining
        // minutes: 95 gives "1 hour 35". Below 60, only the minutes are shown.
        if(activeMinutesGoal >= 60){
            activeTimeValue.setText(activeMinutesGoal/60 + " "+getString(R.string.hour)+" "+(activeMinutesGoal%60));
        }else {
            activeTimeValue.setText((activeMinutesGoal%60)+"");
        }

        if (settings.getWaterUnit() == 1) {
            waterValue.setText(MyUtilsSetEntity.formatOneDecimal(NumberFormatUtil.round(MyUtilsSetEntity.mlToOunce(waterDrankGoal), 1)));
        } else {
            waterValue.setText(MyUtilsSetEntity.formatThousands(waterDrankGoal));
        }
        foodValue.setText(MyUtilsSetEntity.formatThousands(eatenGoal));
        if (settings.getWeigthUnit() == 2) {
            weightValue.setText(MyUtilsSetEntity.formatOneDecimal(NumberFormatUtil.round(MyUtilsSetEntity.kgToPound(weightGoal), 1)));
        } else if (settings.getWeigthUnit() == 3) {

            weightValue
                    .setText((MyUtilsSetEntity.formatOneDecimal(NumberFormatUtil.round(MyUtilsSetEntity.kgToStone(weightGoal), 1))));
        } else {
            weightValue.setText((MyUtilsSetEntity.formatOneDecimal(NumberFormatUtil.round(weightGoal, 1))));
        }
        if (settings.getWaterUnit() == 1) {
            cupVolumeValue.setText((MyUtilsSetEntity.formatOneDecimal(NumberFormatUtil.round(MyUtilsSetEntity.mlToOunce(cupVolume), 1))));
        } else {
            cupVolumeValue.setText(MyUtilsSetEntity.formatThousands(cupVolume));
        }

    }



    /**
     * Uses the same unit codes as loadGoals (length 1 = km, weight 2 = pound, 3 = stone, water 1 =
     * ounce), so both methods must change together. The water code sets both the cup-volume and
     * the water-goal labels.
     */
    private void updateUnitLabels() {
        if (settings.getLengthUnit() == 1) {
            distanceUnit.setText(getString(R.string.unit_km));

        } else {
            distanceUnit.setText(getString(R.string.unit_mi));
        }
        if (settings.getWeigthUnit() == 2) {
            weightUnit.setText(MyUtilsSetEntity.poundUnit);

        } else if (settings.getWeigthUnit() == 3) {
            weightUnit.setText(MyUtilsSetEntity.stoneUnit);
        } else {
            weightUnit.setText(MyUtilsSetEntity.kgUnit);
        }
        if (settings.getWaterUnit() == 1) {
            cupVolumeUnit.setText(MyUtilsSetEntity.ounceUnit);
            waterUnitLabel.setText(MyUtilsSetEntity.ounceUnit);
        } else {
            cupVolumeUnit.setText(MyUtilsSetEntity.mlUnit);
            waterUnitLabel.setText(MyUtilsSetEntity.mlUnit);
        }

    }


    public void bindViews() {
        setTitle(R.string.account_goals);
        showRightImageButton();
        setRightImageIcon(R.drawable.units_icon_ok);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("", event.toString());
        return super.dispatchKeyEvent(event);
    }

    /**
     * goal must hold at least one "SET_GOAL_FENG" separator, otherwise index 1 is out of range.
     * Commas are removed from both parts so formatted values such as "10,000" parse. parentType
     * picks the goal: 1 steps, 2 distance, 3 active time, 4 calories; any other value changes
     * nothing.
     */
    @Override
    public void onGoalSelected(String goal, int parentType) {
        String string1 = goal.split("SET_GOAL_FENG")[0].replace(",", "");
        String string2 = goal.split("SET_GOAL_FENG")[1].replace(",", "");

        // Settings are re-read here rather than taken from the settings field, so the current
        // stored length unit decides how the distance is parsed.
        MyUtilsSetEntity myUtilsSetEntity = MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId());

        Log.d("", "string1=" + string1 + "  string2=" + string2);
        float value = 0;
        int value1 = 0;
        switch (parentType) {
            case 1:
                // Dots are stripped as well as commas before parsing, so "10.000" and "10,000"
                // both become 10000.
                value1 = Integer.parseInt(string1.replace(".", ""));
                stepsGoal = value1;
                stepsValue.setText(MyUtilsSetEntity.formatThousands(stepsGoal));
                break;
            case 2:
                int distance = 0;
                if (myUtilsSetEntity.getLengthUnit() == 1) {
                    value = Float.parseFloat(string1);
                    // Kilometres are converted to meters and truncated by the int cast: "5.5"
                    // gives 5500.
                    distance = (int) (value * 1000);
                } else {
                    value = Float.parseFloat(string1);
                    // In the miles case the value goes through mileToMeter and is truncated to
                    // whole meters.
                    distance = (int) MyUtilsSetEntity.mileToMeter(value);
                }
                distanceGoal = distance;
                if (myUtilsSetEntity.getLengthUnit() == 1) {
                    distanceValue.setText((MyUtilsSetEntity.formatOneDecimal(NumberFormatUtil.round(distanceGoal/1000.0f, 1))));
                } else {
                    distanceValue.setText((NumberFormatUtil.round(MyUtilsSetEntity.meterToMile(distanceGoal), 1) + ""));
                }
                break;
            case 3:
                // The first part is hours and the second minutes: "1" and "30" give 1*60+30 = 90
                // minutes.
                int hours = Integer.parseInt(string1);
                int minutes = Integer.parseInt(string2);
                activeMinutesGoal = hours*60+minutes;
                if(activeMinutesGoal >= 60){
                    activeTimeValue.setText((activeMinutesGoal/60)+" " + getString(R.string.hour) + " " + (activeMinutesGoal%60));
                }else {
                    activeTimeValue.setText((activeMinutesGoal%60)+"");
                }

                break;
            case 4:
                value1 = Integer.parseInt(string1.replace(".", ""));
                caloriesGoal = value1;
                caloriesValue.setText(MyUtilsSetEntity.formatThousands(caloriesGoal));
                break;


            default:
                break;
        }
    }


}
