/*
 * Anniversary variant of the calendar edit screen. It binds the shared layout in anniversary mode,
 * saves entries as type 2 with the remark packed into the extras JSON, and opens an options screen
 * whose returned text replaces the title.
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

public class AnniversaryFragment extends CalendarEditFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_anniversary, container, false);
        bindViews(view, true);
        setActionsVisible(!editable);
        if (!editable) {
            // Read-only entries take the remark from index 1 of the parsed extras, the slot
            // collectInfo fills with the second argument of buildAddressJson.
            String[] address = CalendarUtils.parseAddressJson(calendarInfo.getExtras());
            remarkEdit.setText(address[1]);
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
        // Type 2 lets buildInfo reuse a stored anniversary, but it soft-deletes and replaces an
        // entry of any other type.
        CalendarInfo info = buildInfo(2);
        info.setExtras(CalendarUtils.buildAddressJson("", remarkEdit.getText().toString()));
        info.setMeetingId("");
        return saveInfo(info);
    }

    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);
        if (v.getId() == R.id.iv_more) {
            if (!editable) return;
            Intent i = new Intent(getActivity(), SampleOptionActivity.class);
            i.putExtra("type", 111);
            // Started from the fragment, so the result comes back to
            // CalendarEditFragment.onActivityResult, where result code 111 sets the title from the
            // content extra.
            startActivityForResult(i, 111);
        }
        if (v.getId() == R.id.ll_share) { //分享
            moreImage.setVisibility(View.VISIBLE);
        }
    }
}
