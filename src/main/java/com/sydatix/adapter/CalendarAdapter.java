/*
 * Feeds a list with one header row for the selected day, followed by one row per date. Each date
 * row stacks a view for every event on that day. The data is a HashMap: its "keys" entry is an
 * ArrayList of "year-month-day" strings with a zero-based month, and every other entry maps one
 * such string to a List of CalendarInfo. getCount, getItem and getView all treat position 0 as the
 * header and position n as dateKeys index n - 1. The header reads selectedDay, which only
 * updateData sets, so updateData must run before the list draws. Each date row keeps a growing
 * pool of event views that are reused and hidden rather than removed, and each event view gets an
 * EventClickListener bound to its CalendarInfo.
 */
package com.sydatix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetro.common.util.DateUtils;
import com.sydatix.R;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.DrawableHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {
    /**
     * Replaced by the map passed to the constructor; it holds both the "keys" list and one event
     * list per date key.
     */
    private HashMap dataMap = new HashMap();
    /**
     * Date keys in display order; row position p shows dateKeys.get(p - 1).
     */
    private ArrayList<String> dateKeys;
    private LayoutInflater inflater;
    private Locale locale;
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) maps to index 0 and Saturday (7) to index
     * 6.
     */
    String[] weekNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Thirty-one icons indexed by day of month minus one, used for type 2 events.
     */
    private int[] dayIcons = new int[]{R.drawable.day_icon_gray_1, R.drawable.day_icon_gray_2, R.drawable.day_icon_gray_3, R.drawable.day_icon_gray_4, R.drawable.day_icon_gray_5, R.drawable.day_icon_gray_6,
            R.drawable.day_icon_gray_7, R.drawable.day_icon_gray_8, R.drawable.day_icon_gray_9, R.drawable.day_icon_gray_10, R.drawable.day_icon_gray_11, R.drawable.day_icon_gray_12, R.drawable.day_icon_gray_13,
            R.drawable.day_icon_gray_14, R.drawable.day_icon_gray_15, R.drawable.day_icon_gray_16, R.drawable.day_icon_gray_17, R.drawable.day_icon_gray_18, R.drawable.day_icon_gray_19, R.drawable.day_icon_gray_20,
            R.drawable.day_icon_gray_21, R.drawable.day_icon_gray_22, R.drawable.day_icon_gray_23, R.drawable.day_icon_gray_24, R.drawable.day_icon_gray_25, R.drawable.day_icon_gray_26, R.drawable.day_icon_gray_27,
            R.drawable.day_icon_gray_28, R.drawable.day_icon_gray_29, R.drawable.day_icon_gray_30, R.drawable.day_icon_gray_31};
    /**
     * Package-visible so EventClickListener can start an activity from it.
     */
    Context context;
    /**
     * Set only by updateData; the header row and the first-row check in getView read it.
     */
    private CalendarDay selectedDay;

    public CalendarAdapter(Context context, HashMap dataMap) {
        this.context = context;
        this.dataMap = dataMap;
        // Unchecked cast; the "keys" entry must be an ArrayList of strings or the cast fails here.
        dateKeys = (ArrayList<String>) dataMap.get("keys");
        inflater = LayoutInflater.from(context);
        this.locale = context.getResources().getConfiguration().locale;

    }

    public void updateData(CalendarDay day, HashMap dataMap) {
        this.selectedDay = day;
        // Empties the map held so far, which is the same object the caller passed in earlier,
        // before the new map takes its place.
        this.dataMap.clear();
        this.dataMap = dataMap;
        dateKeys = (ArrayList<String>) dataMap.get("keys");
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The "keys" entry counts as one map entry. With N date keys that each have their own
        // entry, the size is N + 1: the header plus N date rows.
        return dataMap.size();
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the header row, which has no entry in the map; date rows look up their
        // event list by key.
        if (position == 0) {
            return "头部";
        } else {
            return dataMap.get(dateKeys.get(position - 1));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position == 0) {
            // The header is inflated fresh on every call and never given a tag. If it later comes
            // back as convertView for a date row, the instanceof check below rejects it and a new
            // row is inflated.
            convertView = inflater.inflate(R.layout.adapter_detail_first_new, parent, false);
            TextView tvLeft, tvRight;
            tvLeft = (TextView) convertView.findViewById(R.id.tv_head_left);
            tvRight = (TextView) convertView.findViewById(R.id.tv_head_right);
            // DAY_OF_WEEK runs 1..7, so subtracting one gives the 0..6 index into weekNames; the
            // next line clamps anything below zero to 0.
            int week = selectedDay.getCalendar().get(Calendar.DAY_OF_WEEK) - 1;
            week = week < 0 ? 0 : week;
            String weekName = weekNames[week];
            // CalendarDay months are zero-based, so one is added before the solar-to-lunar
            // conversion; a null result leaves lunarString empty.
            int[] result = com.prolificinteractive.materialcalendarview.LunarCalendar.solarToLunar(selectedDay.getYear(), selectedDay.getMonth() + 1, selectedDay.getDay());
            String lunarString = "";
            if (result != null) {
                lunarString = "【" + com.prolificinteractive.materialcalendarview.LunarCalendar.stemBranchName(result[0])
                        + com.prolificinteractive.materialcalendarview.LunarCalendar.zodiacYearName(result[0]) + "】";
            }
            String dayDes = dayText();
            tvRight.setTextColor(DrawableHelper.getColor(context, R.attr.themeSkinColor));
            tvRight.setText(selectedDay.getLunarDateName() + "  " + lunarString);
            // Any language code ending in "en" shows a plain yyyy-MM-dd date and hides the lunar
            // text.
            if (locale.getLanguage().endsWith("en")) {
                tvLeft.setText(DateUtils.formatCalendar(selectedDay.toCalendar(Calendar.getInstance()), "yyyy-MM-dd"));
                tvRight.setVisibility(View.GONE);
            } else {
                tvLeft.setText(dayDes + "•" + weekName);
                // dayText returns "today" when the selected day is the current day; in that case
                // the header shows the lunar month and day name in place of a relative label.
                if (dayDes.equals("today")) {
                    tvLeft.setText(selectedDay.getLunarMonthName()+selectedDay.getLunarDayName()  + "•" + weekName);
                }
                tvRight.setVisibility(View.VISIBLE);
            }



        } else {
            DayHolder cHodler = null;
            // Only a view tagged with a DayHolder is reused; anything else, such as the untagged
            // header view, leads to a freshly inflated date row.
            if (convertView != null && convertView.getTag() instanceof DayHolder) {
                cHodler = (DayHolder) convertView.getTag();
            } else {
                cHodler = new DayHolder();
                convertView = inflater.inflate(R.layout.adapter_detail_new, parent, false);
                cHodler.dayView = (TextView) convertView.findViewById(R.id.tv_day_view);
                cHodler.lunarView = (TextView) convertView.findViewById(R.id.tv_lunarday);
                cHodler.infoContainer = (LinearLayout) convertView.findViewById(R.id.calendar_info);
                cHodler.dayHeader = (LinearLayout) convertView.findViewById(R.id.ll_day_head);
                cHodler.items = new ArrayList<EventHolder>();
                convertView.setTag(cHodler);
            }
            EventHolder eventHolder;
            if (cHodler == null) {
                Log.e("dev", "holder  is  null ");
            }
            // Date rows start at position 1, so position 1 reads dateKeys index 0.
            String datePosition = dateKeys.get(position - 1);
            String[] date = datePosition.split("-");
            // Only the part count is checked here; each of the three parts must still parse as an
            // int below.
            if (date.length != 3) {
                convertView.setVisibility(View.GONE);
                return convertView;
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            int year = Integer.parseInt(date[0]);
            // The key month is zero-based. Here it becomes one-based for display and is turned
            // back into zero-based for CalendarDay. For key "y-4-5", month is 5, the CalendarDay
            // gets 4, and the label reads "05月05日".
            int month = Integer.parseInt(date[1]) + 1;
            int day = Integer.parseInt(date[2]);
            CalendarDay calendarDay = new CalendarDay(year, month - 1, day);

            cHodler.lunarView.setTextColor(DrawableHelper.getColor(context, R.attr.themeSkinColor));
            cHodler.lunarView.setText(calendarDay.getLunarMonthName() + calendarDay.getLunarDayName());
            // Month and day are padded to two digits, then the weekday name for DAY_OF_WEEK - 1 is
            // appended after a dot.
            String dayText = (month < 10 ? ("0" + month) : month)
                    + "月"
                    + (day < 10 ? ("0" + day) : day) + "日"
                    + "•"
                    + weekNames[calendarDay.getCalendar().get(Calendar.DAY_OF_WEEK) - 1];
            if (locale.getLanguage().endsWith("en")) {
                cHodler.dayView.setText(DateUtils.formatCalendar(calendarDay.toCalendar(Calendar.getInstance()), "yyyy-MM-dd"));
                cHodler.lunarView.setVisibility(View.GONE);
            } else {
                cHodler.dayView.setText(dayText);
                cHodler.lunarView.setVisibility(View.VISIBLE);
            }

            // The list for each key must be non-null, since its size is read below.
            List<CalendarInfo> calendarInfoList = (List<CalendarInfo>) dataMap.get(datePosition);
            if (cHodler.items == null) {
                cHodler.items = new ArrayList<EventHolder>();
            }
            int currentSize = calendarInfoList.size();
            int preData = cHodler.items.size();
            // The first date row hides its day header when the selected day itself has an entry,
            // because the header row above already shows that date. The lookup key uses the same
            // zero-based month format as the keys.
            if (position == 1) {
                if (dataMap.get(selectedDay.getYear() + "-" + selectedDay.getMonth() + "-" + selectedDay.getDay()) != null) {
                    cHodler.dayHeader.setVisibility(View.GONE);
                } else {
                    cHodler.dayHeader.setVisibility(View.VISIBLE);
                }

            } else {
                cHodler.dayHeader.setVisibility(View.VISIBLE);
            }
            // Event views are only ever added, never removed. A holder with 2 views that now needs
            // 5 inflates 3 more; if that row is later bound to a day with 1 event, the loop below
            // keeps all 5 and hides 4.
            if (currentSize > preData) {
                int addSize = currentSize - preData;
                for (int i = 0; i < addSize; i++) {
                    eventHolder = new EventHolder();
                    eventHolder.itemView = inflater.inflate(R.layout.adapter_detail_calendar_info_new, parent, false);
                    eventHolder.iconView = (ImageView) eventHolder.itemView.findViewById(R.id.iv_icon);
                    eventHolder.timeView = (TextView) eventHolder.itemView.findViewById(R.id.tv_time);
                    eventHolder.remindView = (TextView) eventHolder.itemView.findViewById(R.id.tv_num);
                    eventHolder.titleView = (TextView) eventHolder.itemView.findViewById(R.id.tv_title);
                    eventHolder.dividerView = eventHolder.itemView.findViewById(R.id.line_day_last);
                    cHodler.items.add(eventHolder);
                    cHodler.infoContainer.addView(eventHolder.itemView);
                }
            }
            for (int i = 0; i < cHodler.items.size(); i++) {
                if (i < currentSize) {
                    cHodler.items.get(i).itemView.setVisibility(View.VISIBLE);
                } else {
                    cHodler.items.get(i).itemView.setVisibility(View.GONE);
                }
            }


            // Only the first currentSize views are filled; the hidden ones keep their old content.
            for (int i = 0; i < currentSize; i++) {
                eventHolder = cHodler.items.get(i);
                CalendarInfo info = calendarInfoList.get(i);
                eventHolder.timeView.setText(CalendarUtils.formatTime(info.getStartTime()));
                eventHolder.titleView.setText(info.getTitle());
                if (TextUtils.isEmpty(info.getRemindTime())) {
                    eventHolder.remindView.setText(context.getString(R.string.no_remind));
                } else {
                    // The reminder count is the number of comma-separated parts, so "a,b,c" shows
                    // 3 followed by the reminds string.
                    eventHolder.remindView.setText(info.getRemindTime().split(",").length + context.getString(R.string.reminds));
                }
                // Types other than 0, 1 and 2 set no icon, so a reused view keeps whatever icon it
                // showed before.
                switch (info.getType()) {
                    case 0:
                        eventHolder.iconView.setImageResource(R.drawable.icon_meeting_gray);
                        break;
                    case 1:
                        eventHolder.iconView.setImageResource(R.drawable.icon_matter_gray);
                        break;
                    case 2:
                        // Day 1 maps to index 0 and day 31 to index 30, the last of the 31 icons.
                        eventHolder.iconView.setImageResource(dayIcons[day - 1]);
                        break;
                }
                // A new listener is attached on each bind, so a reused view opens the event it
                // currently shows.
                eventHolder.itemView.setOnClickListener(new EventClickListener(this, info));
                // The divider appears only under the last event of the last row in the list.
                if (position == getCount() - 1 && i == currentSize - 1) {
                    eventHolder.dividerView.setVisibility(View.VISIBLE);
                } else {
                    eventHolder.dividerView.setVisibility(View.GONE);
                }

            }


        }
        return convertView;
    }

    /**
     * Returns a relative label for selectedDay: "today" for zero days, the yesterday or tomorrow
     * word for one day either way, and otherwise the count with a before or after suffix. A
     * selected day two days before today gives day 2 and "2天前"; three days ahead gives day -3 and
     * "3天后".
     */
    private String dayText() {
        String dayText = "today";
        // Both ends are trimmed to the start of their day, so the time of day held by selectedDay
        // does not affect the count.
        long start = DateUtils.startOfDayMillis(selectedDay.getDate().getTime());
        long today = DateUtils.getTodayStartMillis();
        // whole days between the selected day and today
        int day = (int) ((today - start) / 86400000L);
        if (day > 0) {
            dayText = day == 1 ? "昨天" : day + "天前";
        } else if (day < 0) {
            dayText = day == -1 ? "明天" : (-day) + "天后";
        }

        return dayText;
    }

    /**
     * Caches a date row's views and the pool of event views its info container has grown to hold.
     */
    class DayHolder {
        TextView dayView;
        TextView lunarView;
        ArrayList<EventHolder> items;
        LinearLayout infoContainer;
        LinearLayout dayHeader;
    }

    /**
     * Caches the child views of one inflated event view inside a date row.
     */
    class EventHolder {
        View itemView;
        TextView timeView;
        ImageView iconView;
        TextView titleView;
        TextView remindView;
        View dividerView;
    }


}
