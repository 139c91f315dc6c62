/*
 * Lets the user pick one string from an array in a bottom sheet and reports its index to the host
 * activity. show puts the items and a clamped start index in the arguments, gives the window's
 * decor view a known id, and adds the fragment over it on the back stack under the tag
 * HeightOrWeightFragment. onCreateView reuses the time-picker layout, hides the AM/PM and hour
 * wheels and loads the items into the minute wheel, whose StringPickerSelectListener keeps index
 * current while the user scrolls. Confirm hands index to the activity; cancel, confirm and the
 * dismiss view all pop that back-stack entry.
 */
package com.sydatix.activity.account;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cymetro.common.ui.ClickFragment;
import com.sydatix.R;
import com.sydatix.view.NumberPickerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class StringPickerFragment extends ClickFragment implements View.OnClickListener {

    private View pickerRoot;

    /**
     * The host activity implements this to receive the confirmed position in items; an activity
     * that does not implement it gets no result.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private TextView cancelView;

    private TextView confirmView;

    private ProgressBar progressBar;

    NumberPickerView ampmPicker;
    NumberPickerView hourPicker;
    NumberPickerView minutePicker;

    boolean animateIn = true;
    /**
     * items and index are package-private so StringPickerSelectListener can read the items and
     * write the current selection back into index.
     */
    String[] items;
    int index;

    public static void show(Activity activity, String[] items, int seletedPos) {
        // The fragment is added into the decor view, which therefore needs an id to target; setId
        // replaces whatever id it had.
        activity.getWindow().getDecorView().setId(R.id.decor_view);
        Bundle extra = new Bundle();
        // Only a too-large position is clamped: 7 with five items becomes 4. A negative position
        // passes through unchanged, and an empty array makes it -1.
        if (seletedPos > items.length - 1) {
            seletedPos = items.length - 1;
        }
        extra.putStringArray("stringss", items);
        extra.putInt("index", seletedPos);
        // TimePickerFragment uses the same back-stack tag, and the inclusive pop in dismiss also
        // removes any entries added above this one.
        activity.getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.add_from_the_bottom_up, R.animator.add_from_top_to_bottom,
                        R.animator.add_from_the_bottom_up, R.animator.add_from_top_to_bottom)
                .add(R.id.decor_view, Fragment.instantiate(activity, StringPickerFragment.class.getName(), extra))
                .addToBackStack("HeightOrWeightFragment")
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_time, container, false);
        view.findViewById(R.id.dismiss_view).setOnClickListener(this);
        items = getArguments().getStringArray("stringss");
        index = getArguments().getInt("index");
        cancelView = (TextView) view.findViewById(R.id.tv_select_cancel);
        cancelView.setOnClickListener(this);
        confirmView = (TextView) view.findViewById(R.id.tv_select_confirm);
        confirmView.setOnClickListener(this);
        initPickers(view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        pickerRoot = view.findViewById(R.id.ll_pickerdate_root111);
        // The sheet is fixed at half the screen height and slides up from 200 pixels below its
        // place over 500 ms.
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        pickerRoot.getLayoutParams().height = screenHeight / 2;
        ObjectAnimator.ofFloat(pickerRoot, "translationY", 200f, 0f)
                .setDuration(500).start();
        return view;
    }

    public void initPickers(View contertView) {
        ampmPicker = (NumberPickerView) contertView.findViewById(R.id.picker_ampm);
        ampmPicker.setVisibility(View.GONE);
        hourPicker = (NumberPickerView) contertView.findViewById(R.id.picker_hour);
        hourPicker.setVisibility(View.GONE);
        minutePicker = (NumberPickerView) contertView.findViewById(R.id.picker_minute);
        minutePicker.setNeedDrawRecw(false);
        List<String> minuteItems = new ArrayList<>();
        // The wheel takes a List, so the array is copied into one in the same order, keeping
        // positions equal to array indexes.
        for (int i = 0; i < items.length; i++) {
            minuteItems.add(items[i]);
        }
        minutePicker.setDataSelectIndex(minuteItems, index);
        minutePicker.setOnSelectListener(new StringPickerSelectListener(this));
    }

    @Override
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_select_cancel:
                dismiss();
                break;
            case R.id.tv_select_confirm:
                // confirm runs before dismiss so the activity receives index before the back-stack
                // entry is popped.
                confirm();
                dismiss();
                break;
            case R.id.dismiss_view:
                dismiss();
                break;
        }
    }

    private void confirm() {
        if (getActivity() instanceof OnItemSelectedListener) {
            ((OnItemSelectedListener) getActivity()).onItemSelected(index);
        }
    }

    private void dismiss() {
        getFragmentManager().popBackStack("HeightOrWeightFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The slide-down starts in onDestroy and moves the root down by its own height over 500
        // ms.
        ObjectAnimator.ofFloat(pickerRoot, "translationY", 0f, pickerRoot.getHeight())
                .setDuration(500).start();
    }

}
