/*
 * Lets the user pick units for length, weight and water, showing a check icon on the active
 * choice, and edit a cup value inline. onCreate reads the current user's settings entity, copies
 * its three unit codes into fields and draws the checks. UnitClickListener moves the check and
 * rewrites those fields on each tap, while the entity keeps the stored codes unchanged.
 * onBackPressed compares the fields with the entity and, only when they differ, writes the new
 * codes, saves the entity locally and uploads it. The codes are: length 1 km, 2 feet; weight 1
 * kilograms, 2 pounds, 3 stone; water 1 ounce, 2 ml.
 */
package com.sydatix.activity.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.control.MyUtilsSetController;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;
import com.sydatix.datamanager.network.hessian.ServerApi;

import org.json.JSONObject;

public class AccountSetingUnitActivity extends LegacyActivity {
    TextView lengthKmView;
    TextView lengthFeetView;
    TextView weightKgView;
    TextView weightPoundsView;
    TextView weightStoneView;
    TextView waterOunceView;
    TextView waterMlView;
    TextView cupValueView;
    EditText cupValueEdit;
    RelativeLayout cupUnitLayout;

    /**
     * One drawable instance is shared by every unit row; in each group only one row carries it at
     * a time.
     */
    Drawable checkIcon;
    /**
     * These are the working unit codes that taps change. They differ from settingsEntity's values
     * only after the user changes something, which is exactly what onBackPressed tests.
     */
    private int lengthUnit;
    private int weightUnit;
    private int waterUnit;
    MyUtilsSetEntity settingsEntity;
    UnitClickListener unitListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_acount_unit);
        showLeftButton();
        setTitle(R.string.unit);

        // setCompoundDrawables draws with the drawable's own bounds rather than its intrinsic
        // size, so the bounds are set once here before any row uses the icon.
        checkIcon = getResources().getDrawable(R.drawable.units_icon_ok);
        checkIcon.setBounds(0, 0, checkIcon.getIntrinsicWidth(), checkIcon.getIntrinsicHeight());

        lengthFeetView = (TextView) findViewById(R.id.tv_length_feet);
        lengthKmView = (TextView) findViewById(R.id.tv_length_km);
        weightKgView = (TextView) findViewById(R.id.tv_weight_kilometers);
        weightPoundsView = (TextView) findViewById(R.id.tv_weight_pounds);
        weightStoneView = (TextView) findViewById(R.id.tv_weight_stone);
        waterOunceView = (TextView) findViewById(R.id.tv_water_ounce);
        waterMlView = (TextView) findViewById(R.id.tv_water_ml);
        unitListener = new UnitClickListener();
        lengthFeetView.setOnClickListener(unitListener);
        lengthKmView.setOnClickListener(unitListener);
        weightKgView.setOnClickListener(unitListener);
        weightPoundsView.setOnClickListener(unitListener);
        weightStoneView.setOnClickListener(unitListener);
        waterOunceView.setOnClickListener(unitListener);
        waterMlView.setOnClickListener(unitListener);

        cupValueView = (TextView) findViewById(R.id.tv_value_cup);
        cupUnitLayout = (RelativeLayout) findViewById(R.id.rl_unit_cup);
        cupValueEdit = (EditText) findViewById(R.id.et_value_cup);
        // Tapping the cup row swaps it for the edit field, seeded with the displayed value.
        // selectAll runs after setSelection and overrides the cursor placement, so typing replaces
        // the whole old value.
        cupUnitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cupUnitLayout.setVisibility(View.INVISIBLE);
                cupValueEdit.setVisibility(View.VISIBLE);
                cupValueEdit.setText(cupValueView.getText());
                cupValueEdit.requestFocus();
                String text = cupValueEdit.getText().toString();
                cupValueEdit.setSelection(text.length());
                cupValueEdit.selectAll();
            }
        });
        // Losing focus copies the edited text back to the label and restores the row. Only the
        // exact text "0" is changed, to "1"; an empty string or "00" is copied as it is.
        cupValueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String text = cupValueEdit.getText().toString();
                    if (text.equals("0")) {
                        text = "1";
                    }
                    cupValueView.setText(text);
                    cupValueEdit.setVisibility(View.GONE);
                    cupUnitLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping elsewhere in the root layout hides the keyboard and clears the field's focus.
        // Clearing focus fires the focus listener above, which commits the edited value.
        View view = findViewById(R.id.ll_unit_root);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cupValueEdit.getWindowToken(), 0);
                cupValueEdit.clearFocus();
            }
        });

        settingsEntity = MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId());
        // A stored code outside the known ones checks the fallback row but leaves the field as
        // loaded. For example, a length code of 0 shows feet checked, yet lengthUnit stays 0 until
        // a tap sets it to 2.
        lengthUnit = settingsEntity.getLengthUnit();
        weightUnit = settingsEntity.getWeigthUnit();
        waterUnit = settingsEntity.getWaterUnit();

        // length: 1 = km, otherwise feet
        if (lengthUnit == 1) {
            lengthKmView.setCompoundDrawables(null, null, checkIcon, null);
            lengthFeetView.setCompoundDrawables(null, null, null, null);
        } else {
            lengthFeetView.setCompoundDrawables(null, null, checkIcon, null);
            lengthKmView.setCompoundDrawables(null, null, null, null);
        }
        // weight: 3 = stone, 2 = pounds, otherwise kilograms
        if (weightUnit == 3) {
            weightKgView.setCompoundDrawables(null, null, null, null);
            weightPoundsView.setCompoundDrawables(null, null, null, null);
            weightStoneView.setCompoundDrawables(null, null, checkIcon, null);
        } else if (weightUnit == 2) {
            weightKgView.setCompoundDrawables(null, null, null, null);
            weightPoundsView.setCompoundDrawables(null, null, checkIcon, null);
            weightStoneView.setCompoundDrawables(null, null, null, null);
        } else {
            weightKgView.setCompoundDrawables(null, null, checkIcon, null);
            weightPoundsView.setCompoundDrawables(null, null, null, null);
            weightStoneView.setCompoundDrawables(null, null, null, null);
        }
        // water: 1 = ounce, otherwise ml
        if (waterUnit == 1) {
            waterOunceView.setCompoundDrawables(null, null, checkIcon, null);
            waterMlView.setCompoundDrawables(null, null, null, null);
        } else {
            waterMlView.setCompoundDrawables(null, null, checkIcon, null);
            waterOunceView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * A tapped view belongs to only one group, so the three if-chains are independent and at most
     * one of them matches. In the matching group, the tapped row gets the check, its sibling rows
     * lose it and that group's code is set.
     */
    class UnitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view == lengthKmView) {
                ((TextView) view).setCompoundDrawables(null, null, checkIcon, null);
                lengthFeetView.setCompoundDrawables(null, null, null, null);
                lengthUnit = 1;
            } else if (view == lengthFeetView) {
                ((TextView) view).setCompoundDrawables(null, null, checkIcon, null);
                lengthKmView.setCompoundDrawables(null, null, null, null);
                lengthUnit = 2;
            }

            if (view == weightKgView) {
                weightUnit = 1;
                ((TextView) view).setCompoundDrawables(null, null, checkIcon, null);
                weightPoundsView.setCompoundDrawables(null, null, null, null);
                weightStoneView.setCompoundDrawables(null, null, null, null);
            } else if (view == weightPoundsView) {
                weightUnit = 2;
                ((TextView) view).setCompoundDrawables(null, null, checkIcon, null);
                weightKgView.setCompoundDrawables(null, null, null, null);
                weightStoneView.setCompoundDrawables(null, null, null, null);
            } else if (view == weightStoneView) {
                weightUnit = 3;
                ((TextView) view).setCompoundDrawables(null, null, checkIcon, null);
                weightKgView.setCompoundDrawables(null, null, null, null);
                weightPoundsView.setCompoundDrawables(null, null, null, null);
            }

            if (view == waterMlView) {
                waterUnit = 2;
                ((TextView) view).setCompoundDrawables(null, null, checkIcon, null);
                waterOunceView.setCompoundDrawables(null, null, null, null);
            } else if (view == waterOunceView) {
                waterUnit = 1;
                ((TextView) view).setCompoundDrawables(null, null, checkIcon, null);
                waterMlView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {

    }

    protected void loadData() {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the activity is already finishing when the save and
        // upload below run.
        super.onBackPressed();
        // save and upload only when a unit was changed
        if (lengthUnit != settingsEntity.getLengthUnit() || waterUnit != settingsEntity.getWaterUnit() || settingsEntity.getWeigthUnit() != weightUnit) {
            // All three codes are written, including unchanged ones, and the update time is
            // stamped. Example: the stored weight is 1 and the user taps pounds, so weightUnit
            // becomes 2 and the entity is saved. If the user taps pounds and then kilograms,
            // weightUnit returns to 1 and nothing is saved.
            settingsEntity.setWeigthUnit(weightUnit);
            settingsEntity.setWaterUnit(waterUnit);
            settingsEntity.setLengthUnit(lengthUnit);
            settingsEntity.setUpdateTime(DateUtils.currentMillis());
            // The JSON is built after all the setters, so the upload carries the new codes and the
            // timestamp. The same entity is then saved locally and sent to the server.
            JSONObject jsonObject = settingsEntity.toJson();
            MyUtilsSetController.getInstance().saveMyUtilsSet(settingsEntity);
            ServerApi.updateUtilsSetting(this, jsonObject);
        }
    }
}
