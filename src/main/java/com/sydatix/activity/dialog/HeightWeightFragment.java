/*
 * Shows a slide-up picker for a height or a weight and reports the chosen text to
 * HeightWeightCallback with the mode. Each show method sets the static pickerMode and stores
 * start, end and initial value as arguments. onCreateView rereads the mode from which
 * initial-value key is present, builds the lists, hides unused columns and binds one listener per
 * column. PrimaryValueListener, WholeValueListener and FractionValueListener write the
 * package-private value fields and rebuild resultValue, which confirm passes on.
 */
package com.sydatix.activity.dialog;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cymetro.common.ui.ClickFragment;
import com.sydatix.R;
import com.sydatix.view.NumberPickerView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class HeightWeightFragment extends ClickFragment implements
		View.OnClickListener {

	/**
	 * caseType receives pickerMode: 0 for height, 1 for weight.
	 */
	public interface HeightWeightCallback {
		void onSelected(String text, int caseType);
	}

	private static final String KEY_start = "stratnumber";
	private static final String KEY_init_height = "initValueheight";
	private static final String KEY_end = "endnumber";
	private static final String KEY_init = "initvaluedd";
	private static final int HEIGTH_WEIGHT_HEIGHT = 0;
	private static final int HEIGTH_WEIGHT_WEIGHT = 1;
	/**
	 * Static and shared by all instances; onCreateView overwrites it whenever arguments exist, and
	 * confirmSelection reads it.
	 */
	private static int pickerMode = HEIGTH_WEIGHT_HEIGHT;

	private ProgressBar progressBar;
	private View container;
	private int heightStart = 100;
	private int heightEnd = 250;
	private int weightStart = 30;
	private int weightEnd = 200;
	private NumberPickerView heightPicker;
	private NumberPickerView wholePicker;
	private NumberPickerView fractionPicker;
	/**
	 * Written by the select listeners; resultValue is the height alone in height mode, or the
	 * whole part followed by the fraction in weight mode.
	 */
	String heightValue;
	String wholeValue;
	String fractionValue;
	String resultValue;
	private TextView cancelButton;
	private TextView confirmButton;
	private ArrayList<String> heightList = new ArrayList<String>();
	private ArrayList<String> wholeList = new ArrayList<String>();
	private ArrayList<String> fractionList = new ArrayList<String>();
	private String initialValue = "";

	/**
	 * The initial text goes under KEY_init, whose presence later marks the fragment as a weight
	 * picker.
	 */
	public static void showWeightPicker(Activity activity, int stratnumber,
			int endnumber, String initValue) {
		pickerMode = HEIGTH_WEIGHT_WEIGHT;
		View decorView = activity.getWindow().getDecorView();
		decorView.setId(R.id.decor_view);

		Bundle args = new Bundle();
		Log.d("liu","stratnumber"+ stratnumber);
		args.putInt(KEY_start, stratnumber);
		args.putString(KEY_init, initValue);
		args.putInt(KEY_end, endnumber);

		FragmentManager fm = activity.getFragmentManager();
		fm.beginTransaction()
				.setCustomAnimations(R.animator.add_from_the_bottom_up,
						R.animator.add_from_top_to_bottom,
						R.animator.add_from_the_bottom_up,
						R.animator.add_from_top_to_bottom)
				.add(R.id.decor_view,
						Fragment.instantiate(activity,
								HeightWeightFragment.class.getName(), args))
				.addToBackStack("HeightOrWeightFragment").commit();
	}

	/**
	 * The initial value goes under KEY_init_height and KEY_init is left out, so onCreateView takes
	 * the height branch.
	 */
	public static void showHeightPicker(Activity activity, int stratnumber,
			int endnumber, String initHeight) {
		
		pickerMode = HEIGTH_WEIGHT_HEIGHT;
		View decorView = activity.getWindow().getDecorView();
		decorView.setId(R.id.decor_view);

		Bundle args = new Bundle();
		Log.d("liu","stratnumber"+ stratnumber);
		args.putInt(KEY_start, stratnumber);
		args.putString(KEY_init_height, initHeight);
		args.putInt(KEY_end, endnumber);

		FragmentManager fm = activity.getFragmentManager();
		fm.beginTransaction()
				.setCustomAnimations(R.animator.add_from_the_bottom_up,
						R.animator.add_from_top_to_bottom,
						R.animator.add_from_the_bottom_up,
						R.animator.add_from_top_to_bottom)
				.add(R.id.decor_view,
						Fragment.instantiate(activity,
								HeightWeightFragment.class.getName(), args))
				.addToBackStack("HeightOrWeightFragment").commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_selectinfo, container,
				false);
		rootView.findViewById(R.id.ll_pickerdate_root).setOnClickListener(this);
		rootView.findViewById(R.id.root_view).setOnClickListener(this);

		cancelButton = (TextView) rootView.findViewById(R.id.tv_select_cancel);
		cancelButton.setOnClickListener(this);
		confirmButton = (TextView) rootView
				.findViewById(R.id.tv_select_confirm);
		confirmButton.setOnClickListener(this);

		// picker_year holds heights, picker_mainselect the whole part and picker_day the fraction.
		heightPicker = (NumberPickerView) rootView
				.findViewById(R.id.picker_year);
		heightPicker.setNeedDrawRecw(false);
		wholePicker = (NumberPickerView) rootView
				.findViewById(R.id.picker_mainselect);
		wholePicker.setNeedDrawRecw(false);
		fractionPicker = (NumberPickerView) rootView
				.findViewById(R.id.picker_day);
		fractionPicker.setNeedDrawRecw(false);
		// The weight picker stores its initial value under KEY_init, so the arguments tell the mode.
		if (getArguments() != null) {
			pickerMode = getArguments().containsKey(KEY_init) ? HEIGTH_WEIGHT_WEIGHT : HEIGTH_WEIGHT_HEIGHT;
		}
		if (pickerMode == HEIGTH_WEIGHT_WEIGHT) {
			heightPicker.setVisibility(View.GONE);
			wholePicker.setPosition(20);
			fractionPicker.setPosition(-20);
			if (getArguments() != null) {
				weightStart = getArguments().getInt(KEY_start);
				weightEnd = getArguments().getInt(KEY_end);
				initialValue=""+ getArguments().getString(KEY_init); 
				Log.d("liu","initValue"+initialValue);
				Log.d("liu","tizhongEnd"+weightEnd);
			}
			// Start to end inclusive, unpadded: 30 to 200 gives 171 entries, and the default,
			// index 85, is 115.
			for (int i = weightStart; i < weightEnd + 1; i++) {
				wholeList.add(intToString(i));
			}
			wholeValue = wholeList.get(wholeList.size() / 2);
			// A range of exactly 0 to 25 uses 0, 5 … 60 with no dot (13 entries, default 30), so
			// 12 and 30 join as 1230. Any other range uses .0 to .9, with .5 as the default.
			if (weightStart == 0 && weightEnd == 25) {
				for (int i = 0; i < 61; i += 5) {
					fractionList.add("" + i);
				}
			} else {
				for (int i = 0; i < 10; i++) {
					fractionList.add("." + i);
				}
			}
			fractionValue = fractionList.get(fractionList.size() / 2);
			if(initialValue!=null){
				// Split at the first dot and both columns preselected, e.g. 65.3 selects 65 and
				// .3; the fraction is looked up with a dot in front.
				if(initialValue.indexOf(".")!=-1){
					String[] split = new String[]{initialValue.substring(0, initialValue.indexOf(".")), initialValue.substring(initialValue.indexOf(".")+1, initialValue.length())};
					if(split.length==2){
						wholePicker.setDataSelectIndex(wholeList, wholeList.indexOf(split[0]));
						fractionPicker.setDataSelectIndex(fractionList, fractionList.indexOf("."+split[1]));
						wholeValue=split[0];
						fractionValue="."+split[1];
					}else{
						if(initialValue.split("/.").length==2){
							wholePicker.setDataSelectIndex(wholeList, wholeList.indexOf(initialValue.split(".")[0]));
							fractionPicker.setDataSelectValue(fractionList, "."+fractionList.indexOf(initialValue.split(".")[1]));
							wholeValue=initialValue.split(".")[0];
							fractionValue="."+initialValue.split(".")[1];
						}else{
						wholePicker.setData(wholeList);
						fractionPicker.setData(fractionList);
						}
					}
				}else{
					// Without a dot, both columns keep their middle defaults.
					wholePicker.setData(wholeList);
					fractionPicker.setData(fractionList);
				}
			}else{
			wholePicker.setData(wholeList);
			fractionPicker.setData(fractionList);
			}
			// Set after any preselection so confirming without scrolling returns the value shown.
			resultValue = wholeValue + fractionValue;
			Log.d("liu",resultValue);
		} else {
			fractionPicker.setVisibility(View.GONE);
			wholePicker.setVisibility(View.GONE);
			if (getArguments() != null) {
				heightStart = getArguments().getInt(KEY_start);
				heightEnd = getArguments().getInt(KEY_end);
				initialValue= getArguments().getString(KEY_init_height);
				Log.d("liu","initValue"+initialValue);
			}
			// Two-digit padded: 100 to 250 gives 151 entries, and the default, index 75, is 175.
			for (int i = heightStart; i < heightEnd + 1; i++) {
				heightList.add(twoDigit(i));
			}
			heightValue = heightList.get(heightList.size() / 2);
			resultValue = heightValue;
			// Preselection only runs when the initial value parses as an integer. A null or
			// non-numeric value makes parseInt throw NumberFormatException, and the list then
			// shows its middle default.
			try{
			Integer.parseInt(initialValue);
			heightPicker.setDataSelectIndex(heightList, heightList.indexOf(initialValue));
			resultValue=initialValue;
			}catch(Exception e){
				heightPicker.setData(heightList);
			}
		}
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		this.container = rootView.findViewById(R.id.ll_pickerdate_root111);
		// The panel takes half the screen height and slides 200 pixels up over half a second.
		this.container.getLayoutParams().height = getResources()
				.getDisplayMetrics().heightPixels / 2;
		ObjectAnimator.ofFloat(this.container, "translationY",
				new float[] { 200.0F, 0.0F }).setDuration(500L).start();

		bindListeners();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ObjectAnimator.ofFloat(this.container, "translationY",
				new float[] { 0.0F, this.container.getHeight() }).setDuration(
				500L).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("Fragment:" + requestCode + ";" + resultCode + ";"
				+ data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			}
		}
	}

	/**
	 * Sends only when the host activity implements HeightWeightCallback and a value exists.
	 */
	private void confirmSelection(String resultValue) {
		if ((getActivity() instanceof HeightWeightCallback)
				&& resultValue != null) {
			HeightWeightCallback callback = (HeightWeightCallback) getActivity();
			callback.onSelected(resultValue, pickerMode);
			dismiss();
		}
	}

	/**
	 * Pops the name used by both show methods, inclusively.
	 */
	private void dismiss() {
		getFragmentManager().popBackStack("HeightOrWeightFragment",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * The root view and cancel close without reporting; confirm reports resultValue, then closes.
	 */
	@Override
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.root_view:
			dismiss();
			break;
		case R.id.tv_select_cancel:
			dismiss();
			break;
		case R.id.tv_select_confirm:
			confirmSelection(resultValue);
			dismiss();
			break;
		}
	}

	/**
	 * All three columns get listeners, hidden ones included; only visible columns produce
	 * selections.
	 */
	private void bindListeners() {

		heightPicker.setOnSelectListener(new PrimaryValueListener(this));

		wholePicker.setOnSelectListener(new WholeValueListener(this));

		fractionPicker.setOnSelectListener(new FractionValueListener(this));
	}

	String twoDigit(int date) {
		return date < 10 ? ("0" + date) : ("" + date);
	}

	/**
	 * Unpadded, unlike twoDigit, so weight entries match initial values such as 65 as plain text.
	 */
	String intToString(int value) {
		return "" + value;
	}
}
