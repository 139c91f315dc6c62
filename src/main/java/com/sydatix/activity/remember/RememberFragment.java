/*
 * Drives a calendar screen in which a week-mode strip (headView) and a month calendar
 * (calendarView) stay on one selected day, currentDate, that also feeds the title, the day icon
 * and the day list. Year schedules load on the AsyncTask thread pool into eventsByDate, which
 * EventDrawListener reads while drawing each day cell as a dot or as colored titled bars,
 * depending on how far the calendar is expanded. skipCount is shared by both views' listeners:
 * before a programmatic move it is set to the number of page changes that move will cause, so
 * those month-change callbacks only update the title and do not pick a new day. Messages on
 * EventPoster reload data (401), add a holiday decorator built on a background thread (402) or
 * re-enable refresh (403). Registration in onCreate pairs with unregistration in onDestroy, and
 * the views bound in onCreateView must exist before onViewCreated starts the first load.
 */
package com.sydatix.activity.remember;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.ui.SupportFragment;
import com.cymetro.common.util.DensityUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.NewMainActivity;
import com.sydatix.activity.remember.decorators.DrawableDecorator;
import com.sydatix.activity.remember.decorators.TodayDecorator;
import com.sydatix.adapter.CalendarAdapter;
import com.sydatix.datamanager.control.CalendarController;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.DebugLog;
import com.sydatix.util.DrawableHelper;
import com.sydatix.util.PropertyValuesUtil;
import com.sydatix.view.CalendarFartherView;
import com.sydatix.view.CalendarPopup;
import com.ogaclejapan.arclayout.ArcLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.WeekTitleView;
import com.prolificinteractive.materialcalendarview.CalendarMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class RememberFragment extends SupportFragment {

    ImageView moreButton;

    private TextView titleView;
    private ImageView dayIcon;
    private ListView listView;
    private WeekTitleView weekTitleView;
    private CalendarPopup popup;
    private CalendarAdapter adapter;
    private CalendarFartherView fartherView;
    /**
     * CollapseTouchListener sets this before collapsing, so later touches on the arc layout start
     * no further collapse while it stays true.
     */
    boolean touchHandled;
    /**
     * Package-private so CollapseTouchListener can check isShown() and the animator listeners can
     * reach it.
     */
    ArcLayout arcLayout;

    private Animation openAnimation;
    private Animation closeAnimation;
    /**
     * Milliseconds, used for both the expand and the collapse AnimatorSet.
     */
    private final int animDuration = 500;
    private long lastTouchTime;
    private boolean canRefresh = true;
    /**
     * Week-mode strip; its selection is mirrored from calendarView's DateChangeListener and vice
     * versa.
     */
    MaterialCalendarView headView;
    MaterialCalendarView calendarView;
    /**
     * Zero-based month as in Calendar.MONTH: toMillis passes getMonth() straight to
     * Calendar.MONTH, and the title adds one for display.
     */
    CalendarDay currentDate;
    /**
     * Count of upcoming onMonthChanged callbacks to let through without reselecting; each callback
     * decrements it, and a value of zero or less means the next page change came from the user.
     */
    int skipCount = 0;

    /**
     * Comma-separated list of years already requested, grown by the LoadEventsTask constructor and
     * checked with contains() before another load; cleared on message 401.
     */
    private String loadedYears = "";
    private HashMap dataMap = new HashMap();
    /**
     * Keys come from CalendarUtils.formatDate(year, month, day); each list holds at most three
     * events, as trimmed in LoadEventsTask.
     */
    private HashMap<String, List<CalendarInfo>> eventsByDate = new HashMap<>();

    public RememberFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes onEventMainThread and onEventBackgroundThread receive posted messages; onDestroy
        // unregisters.
        EventPoster.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_remember, container, false);

        titleView = (TextView) v.findViewById(R.id.tv_title);
        weekTitleView = (WeekTitleView) v.findViewById(R.id.week_title_view);

        listView = (ListView) v.findViewById(R.id.list_view);
        arcLayout = (ArcLayout) v.findViewById(R.id.arc_layout);


        headView = (MaterialCalendarView) v.findViewById(R.id.head_view);
        calendarView = (MaterialCalendarView) v.findViewById(R.id.calendar_view);

        moreButton = (ImageView) v.findViewById(R.id.iv_more);
        dayIcon = (ImageView) v.findViewById(R.id.img_icon_day);
        // The fragment itself is the click listener; onViewClicked has the tv_today case that
        // jumps to today.
        v.findViewById(R.id.tv_today).setOnClickListener(this);

        //设置旋转动画
        LinearInterpolator interpolator = new LinearInterpolator();  //设置插值器
        // In use, openAnimation is played by collapseArcMenu and closeAnimation by expandArcMenu;
        // setFillAfter keeps moreButton in the end pose until refreshDayList clears it.
        openAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.more_open_anim);
        openAnimation.setInterpolator(interpolator);
        openAnimation.setFillAfter(true);

        closeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.more_close_anim);
        closeAnimation.setInterpolator(interpolator);
        closeAnimation.setFillAfter(true);

        String[] week = getActivity().getResources().getStringArray(R.array.week_new);
        weekTitleView.setWeeks(week);
        // Sunday first matches weekOffset, which treats DAY_OF_WEEK 1 as the first day of a week.
        weekTitleView.setFirstDayOfWeek(Calendar.SUNDAY);

        currentDate = CalendarDay.today();

        // Needs currentDate set just above, since the icon is chosen by its day of month.
        dayIcon.setImageResource(getDayIconRes());

        // The same two decorator instances are added to both calendar views.
        com.prolificinteractive.materialcalendarview.DayViewDecorator[] decorators = new com.prolificinteractive.materialcalendarview.DayViewDecorator[]{
                new DrawableDecorator(getActivity()),
                new TodayDecorator(DrawableHelper.getDrawable(getContext(), R.drawable.calendar_today_bg))
        };

        headView.setSelectedDate(currentDate);
        headView.setTopbarVisible(false);
        headView.setCalendarDisplayMode(CalendarMode.WEEKS);
        headView.addDecorators(decorators);

        calendarView.setLayoutMode(2);
        calendarView.setSelectedDate(currentDate);
        calendarView.setTopbarVisible(false);
        calendarView.addDecorators(decorators);

        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so each bound lies at the start of the day being
        // set.
        calendar.clear();
        calendar.set(Calendar.YEAR, 1970);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DATE, 1);
        headView.setMinimumDate(calendar);
        calendarView.setMinimumDate(calendar);

        calendar.clear();
        calendar.set(Calendar.YEAR, 2099);
        calendar.set(Calendar.MONTH, 11);
        calendar.set(Calendar.DATE, 31);
        headView.setMaximumDate(calendar);
        calendarView.setMaximumDate(calendar);

        headView.setWeekDayLabels(week);
        calendarView.setWeekDayLabels(week);

        int month = currentDate.getMonth() + 1;
        // Shown plus one and padded to two digits, e.g. getMonth() = 2 gives getYear() + "-03".
        titleView.setText(currentDate.getYear() + "-" + (month < 10 ? "0" + month : month));

        adapter = new CalendarAdapter(getActivity(), dataMap);
        listView.setAdapter(adapter);

        // Fills the day list for today before any listener is attached.
        refreshDayList();

        // One draw listener serves both pagers, so both share its paints and both drive
        // moreButton's visibility.
        EventDrawListener eventDrawListener = new EventDrawListener();
        calendarView.setPagerOnDrawListener(eventDrawListener);
        headView.setPagerOnDrawListener(eventDrawListener);

        v.findViewById(R.id.ll_title).setOnClickListener(this);

        // Tags 0 to n-1 mark arc children; a non-null tag sends their clicks to the
        // SetCalendarActivity branch of onViewClicked, where the tag picks the type.
        for (int i = 0, size = arcLayout.getChildCount(); i < size; i++) {
            arcLayout.getChildAt(i).setTag(i);
            arcLayout.getChildAt(i).setOnClickListener(this);
        }
        arcLayout.setOnTouchListener(new CollapseTouchListener(this));

        moreButton.setOnClickListener(this);
        // Each listener mirrors into the other view: the flag false makes headView's date listener
        // select in calendarView, true makes calendarView's select in headView; for month
        // listeners false means week-pager rules.
        headView.setOnDateChangedListener(new DateChangeListener(false));
        headView.setOnMonthChangedListener(new MonthChangeListener(false));
        calendarView.setOnDateChangedListener(new DateChangeListener(true));
        calendarView.setOnMonthChangedListener(new MonthChangeListener(true));
        fartherView = (CalendarFartherView) v.findViewById(R.id.calendar_farther);
        return v;
    }

    /**
     * Makes scheduleInitialRefresh post its task only once per fragment instance.
     */
    private boolean initPending = true;

    public void scheduleInitialRefresh() {
        if (initPending) {
            initPending = false;
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new RefreshRunnable(this), 100);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CalendarUtils.scheduleAllReminders(App.currentUserId());

        // The shared thread pool, so year loads run in parallel with other
        // AsyncTasks instead of in the serial queue.
        new LoadEventsTask(currentDate.getYear())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // onEventBackgroundThread handles the messages whose what is the hash of
        // "getLegalHolidays" and whose arg1 is 0.
        ServerApi.getLegalHolidays(getActivity(), 0);

        CalendarUtils.saveCalendarInfo(getActivity(), App.currentUserId(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("dbg", "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventPoster.unregister(this);
    }

    /**
     * Moves the pager to day, animating only when the view is visible, then clears before
     * selecting so day ends up the only selected date.
     */
    final void selectDay(MaterialCalendarView view, CalendarDay day) {
        view.setCurrentDate(day, view.getVisibility() == View.VISIBLE);
        view.clearSelection();
        view.setDateSelected(day, true);
    }

    /**
     * Loads the schedule for currentDate's year, month and day into the adapter; clearAnimation
     * also drops moreButton's filled-after rotation pose.
     */
    final void refreshDayList() {
        adapter.updateData(currentDate,
                CalendarController.getInstance().getMonthSchedule(App.currentUserId(),
                        currentDate.getYear(), currentDate.getMonth(), currentDate.getDay()));
        moreButton.clearAnimation();
    }

    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);
        // Views carrying a tag are the arc menu children set up in onCreateView; all others are
        // matched by id.
        if (v.getTag() == null) {
            switch (v.getId()) {
                case R.id.iv_more:
                    if (arcLayout.isShown()) {
                        collapseArcMenu();
                    } else {
                        expandArcMenu();
                    }
                    break;
                case R.id.ll_title:
                    DatePickerFragment fragment = new DatePickerFragment(getActivity(), toMillis(currentDate), false, false);
                    fragment.setOnDateTimeSetListener(new DateSelectListener(this));
                    fragment.show();
                    break;
                case R.id.tv_today:
                    Calendar todayCalendar = Calendar.getInstance();
                    // Computed before currentDate changes, so it compares today with the old date:
                    // if today is in another week and another month, skipCount becomes 2, one for
                    // each pager that will turn a page.
                    skipCount = totalOffset(CalendarDay.from(todayCalendar));
                    CalendarDay day = CalendarDay.from(todayCalendar);
                    // Decorators are refreshed only when the day really changes; selecting and
                    // reloading below run in either case.
                    if (day.getDay() != currentDate.getDay() || day.getMonth() != currentDate.getMonth() || day.getYear() != currentDate.getYear()) {
                        currentDate = day;
                        headView.invalidateDecorators();
                        calendarView.invalidateDecorators();
                    }
                    selectDay(headView, CalendarDay.from(todayCalendar));
                    selectDay(calendarView, CalendarDay.from(todayCalendar));
                    dayIcon.setImageResource(getDayIconRes());
                    refreshDayList();
                    break;
            }
        } else {
            Intent intent = new Intent(getActivity(), SetCalendarActivity.class);
            // Tag 0 gives type 2, tag 1 type 1, tag 2 type 0; any other tag adds no type extra.
            switch ((Integer) v.getTag()) {
                case 0:
                    intent.putExtra("type", 2);
                    break;
                case 1:
                    intent.putExtra("type", 1);
                    break;
                case 2:
                    intent.putExtra("type", 0);
                    break;
            }
            intent.putExtra("time", toMillis(currentDate));
            getActivity().startActivity(intent);
            new Handler().postDelayed(new RefreshRunnable2(this), 50);
        }
    }

    /**
     * Starts from the current instant without clear(), so the result keeps the present time of day
     * on the given date.
     */
    public static long toMillis(CalendarDay day) {
        Calendar curS = Calendar.getInstance();
        curS.set(Calendar.YEAR, day.getYear());
        curS.set(Calendar.MONTH, day.getMonth());
        curS.set(Calendar.DAY_OF_MONTH, day.getDay());
        return curS.getTimeInMillis();
    }

    /**
     * Builds the Sunday-based week around day as [day minus (DAY_OF_WEEK-1) days, day plus
     * (8-DAY_OF_WEEK) days) and returns 0 when currentDate falls inside, else 1; for a Wednesday
     * (4) the window runs from 3 days before to 4 days after, exclusive. The largest product, 7
     * days of 86,400,000 ms, fits in an int.
     */
    private int weekOffset(CalendarDay day) {
        //根据当前输入月份以及日期来计算某日的偏移量
        Calendar curS = Calendar.getInstance();
        curS.clear();
        curS.set(Calendar.YEAR, day.getYear());
        curS.set(Calendar.MONTH, day.getMonth());
        curS.set(Calendar.DAY_OF_MONTH, day.getDay());
        int week = curS.get(Calendar.DAY_OF_WEEK);
        long curTimeStart = curS.getTimeInMillis() - (week - 1) * 24 * 60 * 60 * 1000;
        long curTimeEnd = curS.getTimeInMillis() + (8 - week) * 24 * 60 * 60 * 1000;
        curS.clear();
        curS.set(Calendar.YEAR, currentDate.getYear());
        curS.set(Calendar.MONTH, currentDate.getMonth());
        curS.set(Calendar.DAY_OF_MONTH, currentDate.getDay());
        long currentTime = curS.getTimeInMillis();
        if (currentTime >= curTimeStart && currentTime < curTimeEnd) {
            //日期在同一周中
            return 0;
        }
        return 1;
    }

    /**
     * Returns 0 when getYear() and getMonth() both match currentDate, otherwise 1.
     */
    private int monthOffset(CalendarDay day) {
        if (currentDate.getYear() == day.getYear() && currentDate.getMonth() == day.getMonth()) {
            return 0;
        }
        return 1;
    }

    /**
     * Ranges 0 to 2: how many of the two pagers must change page to show day, counted from
     * currentDate.
     */
    final int totalOffset(CalendarDay day) {
        return weekOffset(day) + monthOffset(day);
    }

    /**
     * The animators are built first, while positions are read, and the layout is made visible
     * before the set starts so the children fly out from the button with an overshoot.
     */
    private void expandArcMenu() {
        moreButton.startAnimation(closeAnimation);
        List<Animator> animators = new ArrayList<>();
        int i = 0;
        for (int size = arcLayout.getChildCount(); i < size; i++) {
            animators.add(buildExpandAnimator(arcLayout.getChildAt(i)));
        }
        arcLayout.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(animDuration);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.playTogether(animators);
        animatorSet.addListener(new PlainAnimatorListener(this));
        animatorSet.start();
    }

    /**
     * Children are added last to first; the layout is not hidden here, which is left to
     * HideAnimatorListener.
     */
    final void collapseArcMenu() {
        moreButton.startAnimation(openAnimation);
        List<Animator> animators = new ArrayList<>();
        int i = arcLayout.getChildCount() - 1;
        while (i >= 0) {
            animators.add(buildCollapseAnimator(arcLayout.getChildAt(i)));
            i--;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(animDuration);
        animatorSet.setInterpolator(new AnticipateInterpolator());
        animatorSet.playTogether(animators);
        animatorSet.addListener(new HideAnimatorListener(this));
        animatorSet.start();
    }

    /**
     * The offset puts the child on top of moreButton before it slides home; e.g. button x 500 and
     * child x 300 give a start translationX of 200 that animates to 0 while the child turns two
     * full rotations.
     */
    private Animator buildExpandAnimator(View child) {
        float offsetX = moreButton.getX() - child.getX();
        float offsetY = moreButton.getY() - child.getY();
        child.setRotation(0.0F);
        child.setTranslationX(offsetX);
        child.setTranslationY(offsetY);
        return ObjectAnimator.ofPropertyValuesHolder(child, PropertyValuesUtil.rotationHolder(0.0F, 720.0F), PropertyValuesUtil.translationXHolder(offsetX, 0.0F), PropertyValuesUtil.translationYHolder(offsetY, 0.0F));
    }

    /**
     * Mirror of the expand animator: from the layout spot back onto the button, with a per-child
     * listener given the view.
     */
    private Animator buildCollapseAnimator(View child) {
        float offsetX = moreButton.getX() - child.getX();
        float offsetY = moreButton.getY() - child.getY();
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(child, new PropertyValuesHolder[]{PropertyValuesUtil.rotationHolder(720.0F, 0.0F), PropertyValuesUtil.translationXHolder(0.0F, offsetX), PropertyValuesUtil.translationYHolder(0.0F, offsetY)});
        animator.addListener(new ResetViewAnimatorListener(this, child));
        return animator;
    }

    /**
     * 401 carries a millis timestamp in obj; the loaded-year record and cached events are cleared
     * and only that timestamp's year is reloaded.
     */
    public void onEventMainThread(EventMessage msg) {
        if (msg.what == 401) {
            loadedYears = "";
            eventsByDate.clear();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis((long) msg.obj);
            new LoadEventsTask(c.get(Calendar.YEAR))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            refreshDayList();
        } else if (msg.what == 403) {
            canRefresh = true;
        } else if (msg.what == 402) {
            // Built on the background thread by onEventBackgroundThread; both views get the
            // decorator and currentDate is reselected in each.
            com.sydatix.activity.remember.decorators.EventDecorator event = (com.sydatix.activity.remember.decorators.EventDecorator) msg.obj;
            calendarView.addDecorator(event);
            headView.addDecorator(event);
            selectDay(headView, currentDate);
            selectDay(calendarView, currentDate);
        }
    }

    /**
     * Runs off the main thread, so the markers are computed here and the views are only touched
     * after the re-post as message 402.
     */
    public void onEventBackgroundThread(EventMessage msg) {
        if (msg.what == "getLegalHolidays".hashCode() && msg.arg1 == 0) {
            HashMap<String, com.prolificinteractive.materialcalendarview.c.DayMarker> dates = CalendarController.getInstance().getRestWorkDayMarkers(getActivity(), msg.obj.toString());
            EventPoster.postWhat(402, new com.sydatix.activity.remember.decorators.EventDecorator(dates));
        }
    }

    /**
     * Loads one year of events off the main thread and merges them into eventsByDate before both
     * views redraw.
     */
    private class LoadEventsTask extends AsyncTask<Void, Void, HashMap<String, List<CalendarInfo>>> {

        /**
         * Records the year at construction, on the calling thread, so a second page change into
         * the same year sees it in loadedYears even while this task is still running.
         */
        public LoadEventsTask(int year) {
            this.year = year;
            if (!loadedYears.contains(String.valueOf(year))) {
                loadedYears += year + ",";
            }
        }

        private int year;

        @Override
        protected HashMap<String, List<CalendarInfo>> doInBackground(Void... params) {
            HashMap<String, List<CalendarInfo>> map = CalendarController.getInstance().getYearSchedule(App.currentUserId(), year);
            HashMap<String, List<CalendarInfo>> map2 = new HashMap<>();
            for (Map.Entry<String, List<CalendarInfo>> entry : map.entrySet()) {

                List<CalendarInfo> all = entry.getValue();

                // keep at most the first three events of each day
                List<CalendarInfo> tmp = new ArrayList<>();
                int count = 0;
                for (CalendarInfo info : all) {
                    tmp.add(info);
                    count++;
                    if (count >= 3) {
                        break;
                    }
                }
                map2.put(entry.getKey(), tmp);
            }
            return map2;
        }

        @Override
        protected void onPostExecute(HashMap<String, List<CalendarInfo>> map) {
            super.onPostExecute(map);
            // The fragment may have lost its activity by the time the load finishes; views are
            // then left alone.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // putAll replaces any day keys already present, so reloading a year overwrites its
            // days.
            eventsByDate.putAll(map);
            headView.redrawDays();
            calendarView.redrawDays();
        }

    }

    /**
     * Handles page changes of one pager; monthView selects which rule picks the day to select
     * after a user swipe.
     */
    private class MonthChangeListener implements com.prolificinteractive.materialcalendarview.OnMonthChangedListener {

        private boolean monthView = true;

        public MonthChangeListener(boolean monthView) {
            this.monthView = monthView;
        }

        @Override
        public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
            CalendarDay day;
            // Only user-driven page changes pick a new day; programmatic ones counted in skipCount
            // skip to the title update.
            if (skipCount <= 0) {
                Calendar calendar = Calendar.getInstance();
                headView.clearSelection();
                calendarView.clearSelection();
                if (monthView) {
                    // Month pager: today if the new page is the current month, otherwise the date
                    // the pager reports.
                    if (calendar.get(Calendar.YEAR) == date.getYear() && calendar.get(Calendar.MONTH) == date.getMonth()) {
                        day = CalendarDay.from(calendar);
                    } else {
                        day = date;
                    }
                } else {
                    // Week pager: pick today when it lies after date.getDay() and within the next six
                    // days.
                    int month = calendar.get(Calendar.MONTH);
                    int tempDay = calendar.get(Calendar.DAY_OF_MONTH);
                    int daysInMonth = com.prolificinteractive.materialcalendarview.LunarCalendar.solarMonthDays(date.getYear(), date.getMonth() + 1);
                    // Example: date is the 10th of today's month and today is the 13th; 13 lies in
                    // (10, 17), so today is picked.
                    if (calendar.get(Calendar.YEAR) == date.getYear() && month == date.getMonth() && tempDay < (date.getDay() + 7) && tempDay > date.getDay()) {
                        day = CalendarDay.from(calendar);
                    } else if ((date.getMonth() + 1) % 12 == month && calendar.get(Calendar.YEAR) == date.getYear() + (date.getMonth() + 1) / 12 && tempDay < (date.getDay() + 7 - daysInMonth)) {
                        day = CalendarDay.from(calendar);
                    } else {
                        day = date;
                    }
                }
                //日期选中效果
                skipCount = totalOffset(day);
                selectDay(headView, day);
                selectDay(calendarView, day);
                currentDate = day;
                refreshDayList();
            }
            skipCount--;
            int month = date.getMonth() + 1;
            // The title follows the page shown even when the callback is being skipped.
            titleView.setText(date.getYear() + "-" + (month < 10 ? "0" + month : month));

            // Loads a year lazily the first time any pager shows a page in it.
            if (!loadedYears.contains(String.valueOf(date.getYear()))) {
                new LoadEventsTask(date.getYear())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
    }

    /**
     * Reacts to a tap on a date: a second tap on the selected day opens the add page, otherwise
     * the selection moves and may show a popup of that day's events.
     */
    class DateChangeListener implements com.prolificinteractive.materialcalendarview.OnDateSelectedListener {
        private boolean headView = true;

        final RememberFragment fragment = RememberFragment.this;

        public DateChangeListener(boolean headView) {
            this.headView = headView;
        }

        @Override
        public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

            DebugLog.logInfo(date, selected);
            CalendarDay day;
            long cur = SystemClock.elapsedRealtime();
            List<CalendarInfo> dayInfos = CalendarController.getInstance().getDayOccurrences(App.currentUserId(), date.getYear(), date.getMonth(), date.getDay());
            // A tap on the already selected day opens the add page with type 0, unless the day has
            // events and fartherView reports state 2, when it falls through to the selection
            // branch.
            if (currentDate.getYear() == date.getYear() && currentDate.getMonth() == date.getMonth() && currentDate.getDay() == date.getDay() && !(dayInfos.size() >= 1 && fartherView.getViewState() == 2)) {//点击两次当前日期，跳转到相应的添加页面
                if (popup != null) {
                    popup.dismiss();
                }
                canRefresh = false;
                lastTouchTime = cur;
                Intent intent = new Intent(getActivity(), SetCalendarActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("time", toMillis(currentDate));
                getActivity().startActivity(intent);
            } else {
                canRefresh = true;
                lastTouchTime = cur;
                if (headView) {
                    day = date;
                    // Mirrors into headView, so only a week change can turn its page;
                    // calendarView's branch below counts a month change instead.
                    skipCount = weekOffset(day);
                    selectDay(RememberFragment.this.headView, day);
                } else {
                    day = date;
                    skipCount = monthOffset(day);
                    selectDay(calendarView, day);
                }
                currentDate = day;

                Log.e("dbg", "currentDate=" + currentDate.getDay() + "moth=" + currentDate.getMonth());

                dayIcon.setImageResource(getDayIconRes());
                if (popup != null) {
                    popup.dismiss();
                }
                refreshDayList();//添加弹出层
                // The popup needs fartherView in state 2, at least one event and a position from
                // the tapped widget.
                if (fartherView.getViewState() == 2 && dayInfos.size() > 0) {//展开状态
                    int[] location = widget.getCurSelectedItemPosition();
                    ArrayList<CalendarInfo> infos = new ArrayList<>();
                    for (int i = 0; i < dayInfos.size(); i++) {
                        infos.add(dayInfos.get(i));
                    }
                    if (location != null) {
                        popup = new CalendarPopup(getActivity(), infos, currentDate, new ActivityRefreshCallback(this));
                        ((NewMainActivity) getActivity()).showPopWindow();
                        popup.showAtAnchor(fartherView, location);
                    }
                }
            }
        }
    }

    /**
     * Paints each day cell: a separator line, then either a single theme-colored dot or up to
     * three colored titled bars that grow with the expand progress.
     */
    private class EventDrawListener extends com.prolificinteractive.materialcalendarview.CalendarPagerView.CalendarPagerAdapter.PagerOnDrawListener {

        private int titleTextSize = DensityUtil.dpToPx(7.0F);//初始标题大小
        private int dotRadius = DensityUtil.dpToPx(2.5F);//初始的圆点大小
        private int dotPadding = DensityUtil.dpToPx(4.0F);//相邻标题的间隔
        private int barInset = DensityUtil.dpToPx(2.0F);//矩形横向间距
        private int barGap = DensityUtil.dpToPx(1.0F);//矩形纵向间类
        private Paint dotPaint;
        private TextPaint textPaint;
        private float rowHeight;

        public EventDrawListener() {
            dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
            dotPaint.setStyle(Paint.Style.FILL);

            textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(titleTextSize);
            Paint.FontMetricsInt fontStyle = textPaint.getFontMetricsInt();
            // Text height taken from the font metrics plus dotPadding; e.g. top -20 and bottom 5
            // give 15 plus the padding.
            rowHeight = -(fontStyle.bottom + fontStyle.top) + dotPadding;
        }

        @Override
        protected void onDrawDay(com.prolificinteractive.materialcalendarview.CalendarPagerView view, CalendarDay day, Canvas canvas, float expandProgress, int topLimit, int bottomLimit) {

            // moreButton shows only near the collapsed state, at a progress of 0.03 or less.
            if (expandProgress <= 0.03) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
            List<CalendarInfo> events = eventsByDate.get(CalendarUtils.formatDate(day.getYear(), day.getMonth(), day.getDay()));

            textPaint.setColor(Color.LTGRAY);
            // Drawn for every day, with or without events, from x 0 to topLimit at y bottomLimit.
            canvas.drawLine(0, bottomLimit, topLimit, bottomLimit, textPaint);
            if (events == null) {
                return;
            }

            if (expandProgress <= 0.03) {
                dotPaint.setColor(DrawableHelper.getThemeSkinColor(getActivity()));
                canvas.drawCircle(topLimit / 2, DensityUtil.dpToPx(8.0F), dotRadius, dotPaint);
            } else {
                // Progress times 255 is the alpha for bars and text, e.g. 0.5 gives 127.
                int i = (int) (expandProgress * 255);
                for (int j = 0; j < events.size(); j++) {
                    CalendarInfo event = events.get(j);
                    // Types 0, 1 and 2 each have a color; any other type keeps the color left in
                    // dotPaint from the previous event.
                    switch (event.getType()) {
                        case 0:
                            dotPaint.setColor(withAlpha(getResources().getColor(R.color.col_blue_4cc), i));
                            break;
                        case 1:
                            dotPaint.setColor(withAlpha(getResources().getColor(R.color.col_purple_d38), i));
                            break;
                        case 2:
                            dotPaint.setColor(withAlpha(getResources().getColor(R.color.col_yellow_fca), i));
                            break;
                    }
                    textPaint.setColor(withAlpha(Color.WHITE, i));
                    textPaint.setTextSize(titleTextSize * expandProgress);
                    String title;
                    // Titles over four characters are cut to four plus "...".
                    if (event.getTitle().length() <= 4) {
                        title = event.getTitle();
                    } else {
                        title = event.getTitle().substring(0, 4) + "...";
                    }
                    float titleWidth = Layout.getDesiredWidth(title, textPaint);
                    float left = barInset;
                    // Rows stack downward from topLimit, each rowHeight tall with barGap between
                    // them, all scaled by progress; with rowHeight 12, barGap 1 and progress 1,
                    // rows span 0-12, 13-25 and 26-38.
                    float top = (float) topLimit + ((rowHeight * (float) j) + (j == 0 ? 0 : barGap * j)) * expandProgress;
                    float right = (float) topLimit - barInset;
                    float bottom = (float) topLimit + ((rowHeight * (float) (j + 1)) + (j == 0 ? 0 : barGap * j)) * expandProgress;
                    float tX = ((float) topLimit - titleWidth) / 2.0F;
                    // Baseline sits at the row's bottom edge, raised by half of dotPadding.
                    float tY = (float) topLimit + ((j == 0 ? 0 : barGap * j) + ((j + 1)) * rowHeight - dotPadding / 2) * expandProgress;
                    // Only the third row is dropped when it would pass bottomLimit; the first two
                    // rows are drawn whatever their height.
                    if (bottom > bottomLimit && j == 2) {
                        break;
                    }
                    canvas.drawRect(left, top, right, bottom, dotPaint);
                    canvas.drawText(title, tX, tY, textPaint);
                }
            }
        }

        /**
         * Keeps the RGB channels of color and replaces only its alpha.
         */
        private int withAlpha(int color, int alpha) {
            return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        }
    }

    private int getDayIconRes() {
        // currentDate.getDay() must be 1 to 31 to index the 31 icons.
        return dayIconRes[currentDate.getDay() - 1];
    }

    /**
     * As a field initializer this is assigned during construction, before onCreateView first calls
     * getDayIconRes.
     */
    private int[] dayIconRes = new int[]{
            R.drawable.day_icon_yellow_1,
            R.drawable.day_icon_yellow_2,
            R.drawable.day_icon_yellow_3,
            R.drawable.day_icon_yellow_4,
            R.drawable.day_icon_yellow_5,
            R.drawable.day_icon_yellow_6,
            R.drawable.day_icon_yellow_7,
            R.drawable.day_icon_yellow_8,
            R.drawable.day_icon_yellow_9,
            R.drawable.day_icon_yellow_10,
            R.drawable.day_icon_yellow_11,
            R.drawable.day_icon_yellow_12,
            R.drawable.day_icon_yellow_13,
            R.drawable.day_icon_yellow_14,
            R.drawable.day_icon_yellow_15,
            R.drawable.day_icon_yellow_16,
            R.drawable.day_icon_yellow_17,
            R.drawable.day_icon_yellow_18,
            R.drawable.day_icon_yellow_19,
            R.drawable.day_icon_yellow_20,
            R.drawable.day_icon_yellow_21,
            R.drawable.day_icon_yellow_22,
            R.drawable.day_icon_yellow_23,
            R.drawable.day_icon_yellow_24,
            R.drawable.day_icon_yellow_25,
            R.drawable.day_icon_yellow_26,
            R.drawable.day_icon_yellow_27,
            R.drawable.day_icon_yellow_28,
            R.drawable.day_icon_yellow_29,
            R.drawable.day_icon_yellow_30,
            R.drawable.day_icon_yellow_31};

}
