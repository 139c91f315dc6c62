/*
 * Handles taps on the option grid of SampleOptionActivity, where the last option is the entry for
 * adding one. In multi-select mode a tap on any other option deletes it and saves the list.
 * Otherwise a tap on an ordinary option makes it the content and restyles the grid. A tap on the
 * last entry opens an input dialog whose buttons are wired to DismissDialogListener and
 * RemindSubjectConfirmListener.
 */
package com.sydatix.activity.remember;

import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.util.DialogHelper;
import com.sydatix.R;
import com.sydatix.util.DrawableHelper;

import org.json.JSONArray;

class SampleOptionItemClickListener implements android.widget.AdapterView.OnItemClickListener{
    final SampleOptionActivity activity;

    SampleOptionItemClickListener(SampleOptionActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,View view,int position, long id) {

        Log.d("rd96", "id:: " + id + "position:::" + position);
        Log.d("rd96", "content::" + activity.content);


        // The last index is excluded, so with three options a tap at 0 or 1 deletes, while a tap
        // at 2 still opens the input dialog even in multi-select mode.
        if (activity.multiSelect && position != activity.options.size() - 1) {
            activity.options.remove(position);
            activity.optionAdapter.setItems(activity.options);
            activity.gridView.setAdapter(activity.optionAdapter);
            activity.gridView.invalidate();
            // The remaining list, add entry included, is saved as one JSON array string, and
            // multi-select ends after a single deletion.
            JSONArray jsonArray = new JSONArray(activity.options);
            activity.saveToPreference(jsonArray.toString());
            activity.multiSelect = false;
            activity.rightButton.setVisibility(View.GONE);
        } else {

            if (position != activity.options.size() - 1) {
                activity.content = activity.options.get(position);
                view.setBackgroundColor(DrawableHelper.getThemeSkinColor(activity));
                TextView title = (TextView)view.findViewById(R.id.tv_content);
                if (title != null) {
                    title.setTextColor(activity.getResources().getColor(R.color.white));
                }

                // Stops before the last child so the add entry keeps its own color, while every
                // other option except the tapped one turns gray.
                for (int i = 0; i < activity.options.size() - 1; i++) {
                    if (i != position) {
                        parent.getChildAt(i).setBackgroundColor(activity.getResources().getColor(R.color.gray_88));
                    }
                }

                activity.bindViews();
            } else {


                LayoutInflater layoutInflater = LayoutInflater.from(activity);
                View dialogLayout = layoutInflater.inflate(R.layout.dialog_input, null);
                final EditText editText = (EditText) dialogLayout.findViewById(R.id.et_remind_subject);
                TextView cancel = (TextView)dialogLayout.findViewById(R.id.tv_remind_cancel);
                TextView confirm = (TextView)dialogLayout.findViewById(R.id.tv_remind_yes);

                // The dialog is shown before the listeners are attached, so both buttons receive
                // the live dialog and can dismiss it.
                final AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setView(dialogLayout)
                        .show();
                cancel.setOnClickListener(new DismissDialogListener(this, dialog));
                confirm.setOnClickListener(new RemindSubjectConfirmListener(this, editText,dialog));

                DialogHelper.onDialogShown(activity, R.layout.dialog_input);

                Toast.makeText(activity, "添加", Toast.LENGTH_SHORT).show();



            }

        }
    }
}
