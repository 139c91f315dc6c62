/*
 * Edit fragment for the task kind of entry: type 1 in buildInfo. It hides the repeat row, keeps
 * its remark inside the extras JSON next to an empty address, and saves with an empty meeting id.
 * In read-only mode the remark is read back from those extras. In edit mode the more icon opens
 * SampleOptionActivity for common phrases with request code 110.
 */
package com.sydatix.activity.remember;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydatix.R;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.util.CalendarUtils;

public class TaskFragment extends CalendarEditFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, parent, false);
        // The repeat row is bound with the shared views, then always hidden for tasks.
        bindViews(view, false);
        repeatLayout.setVisibility(View.GONE);
        setActionsVisible(!editable);
        if (!editable) {
            // The remark is the second element of the parsed extras, the same slot that
            // collectInfo writes the remark into.
            String[] parts = CalendarUtils.parseAddressJson(calendarInfo.getExtras());
            remarkEdit.setText(parts[1]);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (editable) {
            moreImage.setVisibility(View.VISIBLE);
        } else {
            moreImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected CalendarInfo collectInfo() {
        // The address is written as "" so the extras keep the same two-part shape that
        // onCreateView parses.
        CalendarInfo info = buildInfo(1);
        info.setExtras(CalendarUtils.buildAddressJson("", remarkEdit.getText().toString()));
        info.setMeetingId("");
        // saveInfo's result is returned as it is. A null result makes SetCalendarActivity roll
        // back to editable add mode.
        return saveInfo(info);
    }

    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);

        if (v.getId() == R.id.iv_more) {//使用常用词
            // In read-only mode the common phrases screen does not open.
            if (!editable) return;
            Intent intent = new Intent(getActivity(), SampleOptionActivity.class);
            intent.putExtra("type", 110);
            startActivityForResult(intent, 110);
        }
        // This check is separate from the one above, so both branches can be tested against the
        // same click.
        if (v.getId() == R.id.ll_share) {
            moreImage.setVisibility(View.VISIBLE);
        }
    }
}
