/*
 * A year-and-month picker in which a header shows a year, arrow buttons step it, and a 12-cell
 * grid lists months 1 to 12. The year is held in currentMonth, which three package-private
 * listener classes share. They change it, refresh the adapter and call the listener. In the
 * current year, months after the real one are drawn grey and ignore taps.
 */
package com.evvonix.rechargelibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvonix.rechargelibrary.nfc.ResourceIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthPickerDialog extends Dialog {
	private ImageView prevButton; // 上一年按钮
	private ImageView nextButton; // 下一年按钮
	private GridView monthGrid; // gridview组件
	TextView dateText; // 顶部当前年份组件
	private List<String> months;
	int currentMonth; // 当前显示的年份
	MonthAdapter adapter;
	MonthSelectListener listener;
	private Context context;
	
	
	public MonthPickerDialog(Context context) {
		super(context, ResourceIds.getStyleId(context, "Lntsdk_CustomDialog"));
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewPay = inflater.inflate(ResourceIds.getLayoutId(context, "lntsdk_dialog_select_month"), null);
		monthGrid = (GridView) viewPay.findViewById(ResourceIds.getIdId(context, "lntsdk_gv_select_month"));
		prevButton = (ImageView) viewPay.findViewById(ResourceIds.getIdId(context,"lntsdk_premonth_button"));
		nextButton = (ImageView) viewPay.findViewById(ResourceIds.getIdId(context, "lntsdk_nextmonth_button"));
		dateText = (TextView) viewPay.findViewById(ResourceIds.getIdId(context, "lntsdk_date_text"));

		// Starts at the real current year, which is also the upper bound the next button enforces.
		currentMonth =getActualYear();
		dateText.setText(currentMonth+"");

		months = new ArrayList<String>();
		// Months are stored as bare numbers "1" to "12". The listener receives these strings,
		// while each cell adds the 月 suffix only for display.
		for (int i = 1; i < 13; i++) {
			months.add(i+"");
		}
		adapter = new MonthAdapter(context, months);
		monthGrid.setAdapter(adapter);

		bindListeners();

		setContentView(viewPay);
	}
	
	private void bindListeners() {
		prevButton.setOnClickListener(new MonthPrevClickListener(this));
		nextButton.setOnClickListener(new MonthNextClickListener(this));
		monthGrid.setOnItemClickListener(new MonthItemClickListener(this));
	}


	class MonthAdapter extends ArrayAdapter<String> {
		public MonthAdapter(Context context, List<String> months) {
			super(context, 0, months);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new item view, so a grey colour set for one position never
			// carries over to another.
			TextView view = (TextView) LayoutInflater.from(getContext()).inflate(ResourceIds.getLayoutId(context, "lntsdk_item_select_month"), null);

			String strMonth = getItem(position);
			view.setText(strMonth+"月");
			// 未到的月份置灰
			if (currentMonth>=getActualYear()&&position>=getActualMonth()) {
				// For example, in May getActualMonth is 5, so positions 5 to 11 (months 6 to 12)
				// turn grey.
				view.setTextColor(0xff42444e);
			}
			return view;
		}
	}
	
	
	public void setListener(MonthSelectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Calendar months are zero-based, so one is added to give 1 for January through 12 for
	 * December. The value is read fresh on each call.
	 */
	final int getActualMonth() {
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		return month;
	}
	
	final int getActualYear() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		return year;
	}
}
