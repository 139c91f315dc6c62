/*
 * Confirms a new remind subject typed into a dialog. Text that is not blank is inserted before the
 * final option slot and shown in the grid again. The whole option list is then saved to
 * preferences as a JSON array string.
 */
package com.sydatix.activity.remember;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.sydatix.util.ToastUtil;

import org.json.JSONArray;

class RemindSubjectConfirmListener implements View.OnClickListener {
    final SampleOptionItemClickListener owner;
    final EditText input;
    final AlertDialog dialog;

    RemindSubjectConfirmListener(SampleOptionItemClickListener owner, EditText input, AlertDialog dialog) {
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // new option can't be empty
        if (input.getText().toString().equals("")) {
            ToastUtil.showToast(owner.activity, "remind subject cannot be blank");
        } else {
            dialog.dismiss();
            // The insert goes at size - 1 so the last entry stays last. ["A","B","+"] becomes
            // ["A","B","C","+"].
            owner.activity.options.add(owner.activity.options.size() - 1, input.getText().toString());
            owner.activity.optionAdapter.setItems(owner.activity.options);
            owner.activity.gridView.setAdapter(owner.activity.optionAdapter);
            owner.activity.gridView.invalidate();
            // The array is built from the full list, including the trailing entry, so the saved
            // string holds every element of options.
            JSONArray jsonArray = new JSONArray(owner.activity.options);
            owner.activity.saveToPreference(jsonArray.toString());
        }
    }
}
