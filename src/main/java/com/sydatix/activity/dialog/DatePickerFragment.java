/*
 * Shows a slide-up year, month and day picker over the host activity's window and sends the chosen
 * date to DateSelectCallback. show stores the year-range mode and adds the fragment to the back
 * stack. onCreateView builds the three lists, applies any initial date and binds one listener per
 * column. Those listeners write the package-private selection fields and dayList directly,
 * rebuilding the day column and resultDate on each change. Confirm hands resultDate to the
 * activity and pops the fragment.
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
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.view.NumberPickerView;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("NewApi")
public class DatePickerFragment extends ClickFragment implements View.OnClickListener {

	/**
	 * Read once at class initialisation through App.getInstance2(); monthIndex, the month column
	 * and the numeric month in the result all follow this order.
	 */
	public static String[] months = App.getInstance2().getResources()
			.getStringArray(R.array.month);

	private static final String KEY_init_date = "initialDatedaet";
	
	NumberPickerView dayPicker;

	private ProgressBar progressBar;
	private View container;

	public interface DateSelectCallback {
		void onDateSelected(String date);
	}

	private int startYear = 600;

	/**
	 * Current selection per column, shared with the select listeners; the month is held as its
	 * display name, not a number.
	 */
	String selectedYear;
	String selectedMonth;
	String selectedDay;
	private NumberPickerView yearPicker;
	private NumberPickerView monthPicker;
	private TextView cancelButton;
	private TextView confirmButton;
	/**
	 * Handed to DateSelectCallback on confirm: year-MM-dd, then a fixed marker string, then the
	 * current year minus the selected year.
	 */
	String resultDate;
	String pendingText = "";
	// 0: from last year to ten years ahead, otherwise from 1920 to last year
	private static int yearMode = 1;
	/**
	 * The mode goes into the static yearMode, so onCreateView uses whatever the latest call set.
	 * The decor view gets a fixed id so the fragment lies over the whole window.
	 */
	public static void show(Activity activity,String date,int mode) {
		yearMode=mode;
		View decorView = activity.getWindow().getDecorView();
		decorView.setId(R.id.decor_view);

		Bundle args = new Bundle();
		args.putString(KEY_init_date, date);

		FragmentManager fm = activity.getFragmentManager();
		fm.beginTransaction()
				.setCustomAnimations(R.animator.add_from_the_bottom_up,
						R.animator.add_from_top_to_bottom,
						R.animator.add_from_the_bottom_up,
						R.animator.add_from_top_to_bottom)
				.add(R.id.decor_view,
						Fragment.instantiate(activity,
								DatePickerFragment.class.getName(), args))
				.addToBackStack("DateFragment").commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_selectinfo,
				container, false);
		// Stays empty when no initial date was passed, which leads to the plain setData branch
		// below.
		String[] splitdate = new String[0];
		if (getArguments() != null&&getArguments().getString(KEY_init_date)!=null) {
			String iniDate = getArguments().getString(KEY_init_date);
			 splitdate = iniDate.split("-");
		}
		// For en the three views are swapped around, so the columns appear in a different order on
		// screen.
		if (!getResources().getString(R.string.app_language).equals("en")) {
			yearPicker = (NumberPickerView) rootView
					.findViewById(R.id.picker_year);
			dayPicker = (NumberPickerView) rootView
					.findViewById(R.id.picker_day);
			monthPicker = (NumberPickerView) rootView
					.findViewById(R.id.picker_mainselect);
		} else {
			yearPicker = (NumberPickerView) rootView
					.findViewById(R.id.picker_day);
			dayPicker = (NumberPickerView) rootView
					.findViewById(R.id.picker_mainselect);
			monthPicker = (NumberPickerView) rootView
					.findViewById(R.id.picker_year);
		}

		calendar = Calendar.getInstance();
		// Mode 0 gives twelve years, the current year minus one through the current year plus ten;
		// any other mode gives 1920 through the year before the current one.
		if(yearMode==0){
		int year = calendar.get(Calendar.YEAR) - 1;
		while (year < calendar.get(Calendar.YEAR) + 11) {
			years.add(twoDigit(year));
			year++;
		}
		}else{
			int year = 1920;
			while (year < calendar.get(Calendar.YEAR)) {
				years.add(twoDigit(year));
				year++;
			}	
		}

		Log.d("liu", "calendar.YEAR=" + calendar.YEAR);
		for (int i = 0; i < months.length; i++) {
			monthList.add(months[i]);
		}
		// Defaults are the middle entries, so with twelve years index 6 is the current year plus
		// five.
		selectedMonth = monthList.get(monthList.size() / 2);
		selectedYear = years.get(years.size() / 2);

		for (int i = 1; i < daysInMonth(Integer.parseInt(selectedYear),
				monthIndex(selectedMonth) + 1) + 1; i++) {
			dayList.add(twoDigit(i));
		}
		selectedDay = dayList.get(dayList.size() / 2);
		
		cancelButton = (TextView) rootView.findViewById(R.id.tv_select_cancel);
		cancelButton.setOnClickListener(this);
		confirmButton = (TextView) rootView
				.findViewById(R.id.tv_select_confirm);
		confirmButton.setOnClickListener(this);

		yearPicker.setVisibility(View.VISIBLE);
		monthPicker.setVisibility(View.VISIBLE);
		dayPicker.setVisibility(View.VISIBLE);
		yearPicker.setNeedDrawRecw(false);
		dayPicker.setNeedDrawRecw(false);
		monthPicker.setNeedDrawRecw(false);
		// An initial date must be year-month-day with a numeric month. A month outside 1 to 12
		// falls back to months[5]. Year and day are matched as text, so a day must be two digits,
		// such as 07.
		if(splitdate.length==3){
			if(Integer.parseInt(splitdate[1])>=1&&Integer.parseInt(splitdate[1])<=12)
			splitdate[1]=months[Integer.parseInt(splitdate[1])-1];
			else splitdate[1]=months[5];
			 dayList = new ArrayList<String>();
			 for (int i = 1; i < daysInMonth(Integer.parseInt(splitdate[0]),
						monthIndex(splitdate[1]) + 1) + 1; i++) {
					dayList.add(twoDigit(i));
			}
			yearPicker.setDataSelectIndex(years, years.indexOf(splitdate[0]));
			monthPicker.setDataSelectIndex(monthList, monthList.indexOf(splitdate[1]));
			dayPicker.setDataSelectIndex(dayList, dayList.indexOf(splitdate[2]));
			selectedYear=splitdate[0];
			selectedMonth=splitdate[1];
			selectedDay=splitdate[2];

		}else{
		yearPicker.setData(years);
		monthPicker.setData(monthList);
		dayPicker.setData(dayList);
		}

		// Built here so that confirming without touching a column still returns a value. A month
		// name at index 2 gives twoDigit(3), that is 03.
		resultDate = selectedYear
				+ "-"
				+ twoDigit((monthIndex(selectedMonth) + 1))
				+ "-"
				+ selectedDay
				+ "dafecdf"
				+ (calendar.get(Calendar.YEAR) - Integer
						.parseInt(selectedYear));

		rootView.findViewById(R.id.root_view).setOnClickListener(this);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		this.container = rootView.findViewById(R.id.ll_pickerdate_root111);

		// Slides the panel 200 pixels up into place over half a second, at half the screen height.
		ObjectAnimator.ofFloat(this.container, "translationY",
				new float[] { 200.0F, 0.0F }).setDuration(500L).start();
		this.container.getLayoutParams().height = getResources()
				.getDisplayMetrics().heightPixels / 2;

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
	 * Sends only when the host activity implements DateSelectCallback and a result exists.
	 */
	private void confirmSelection(String resultDate) {
		if ((getActivity() instanceof DateSelectCallback) && resultDate != null) {
			DateSelectCallback callback = (DateSelectCallback) getActivity();
			callback.onDateSelected(resultDate);
			dismiss();
		}
	}

	/**
	 * Pops the name used in show, inclusively, so this entry and any added above it are removed.
	 */
	private void dismiss() {
		getFragmentManager().popBackStack("DateFragment",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * The outer root view and cancel close without a result; confirm reports resultDate first.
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
			confirmSelection(resultDate);
			dismiss();
			break;
		}
	}

	Calendar calendar;
	private ArrayList<String> years = new ArrayList<String>();
	private ArrayList<String> monthList = new ArrayList<String>();
	ArrayList<String> dayList = new ArrayList<String>();

	private void bindListeners() {
		yearPicker.setOnSelectListener(new YearSelectListener(this));

		monthPicker.setOnSelectListener(new MonthSelectListener(this));

		dayPicker.setOnSelectListener(new DaySelectListener(this));
	}

	/**
	 * Month is numbered 1 to 12. February gets 29 for a year divisible by 4 but not 100, or by
	 * 400; so a year divisible by 100 but not 400 gets 28.
	 */
	int daysInMonth(int year, int month) {
		if (2 == month) {
			if (((year % 4 == 0) && !(year % 100 == 0)) || (year % 400 == 0)) {
				return 29;
			} else {
				return 28;
			}
		}
		if ((4 == month) || (6 == month) || (9 == month) || (11 == month)) {
			return 30;
		}
		return 31;
	}

	/**
	 * 7 becomes 07, 12 stays 12; list entries must use this form for indexOf lookups to match.
	 */
	String twoDigit(int date) {
		return date < 10 ? ("0" + date) : ("" + date);
	}

	/**
	 * An unknown name returns 0, so it counts as the first month.
	 */
	public static int monthIndex(String string) {
		for (int i = 0; i < months.length; i++) {
			if (months[i].equals(string)) {
				return i;
			}
		}

		return 0;
	}
}
