/*
 * Validates a weight the user types in and saves it as a weight record for the signed-in user.
 * onCreate inflates the form and shows the title bar's right button. Pressing that button either
 * rejects the text with a toast and clears the field, or builds a WeightData, passes it to the
 * weight proxy's saveWeight and closes the screen.
 */
package com.sydatix.activity.history.weigh;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.WeightData;

public class AddWeightActivity extends LegacyActivity
{
    private EditText weightEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_weight);
        weightEdit = (EditText) findViewById(R.id.weight_edt);
        bindViews();
    }

    private void bindViews()
    {
        setTitle(R.string.weight);
        showRightButton();
    }

    @Override
    protected void onRightButtonClick()
    {
        String weightString = weightEdit.getText().toString().trim();
        // The regex runs before either parseDouble call, so text that is not a number never
        // reaches parsing. It accepts forms like "60", "60." and ".5". The range then keeps 3 to
        // 300 inclusive, so "2.9" is rejected and "3" passes.
        if (weightString.length() < 1 || !weightString.matches("\\d+(\\.\\d*)?|\\.\\d+")
                || Double.parseDouble(weightString) < 3
                || Double.parseDouble(weightString) > 300)
        {
            Toast.makeText(this, R.string.please_enter_correct, Toast.LENGTH_SHORT)
                 .show();
            weightEdit.setText("");
        }
        else
        {
            WeightData weight = new WeightData();
            weight.setUserId(App.currentUserId());
            weight.setTime(DateUtils.currentMillis());
            weight.setWeight(Float.parseFloat(weightString));
            weight.setUploadFlag(0);
            weight.setFromFlag(1); // 用户输入
            HistoryProxyRegistry.getWeightProxy().saveWeight(weight);
            finish();
        }
    }
}
