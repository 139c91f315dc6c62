/*
 * Lays out a header, a calendar and a list in one container and lets the user drag the list
 * vertically between three resting positions, with the list's top edge held in offsetY. Measuring
 * derives the three stops (header height, calendar height, container height) and two midpoints
 * between them. Layout clamps offsetY, picks viewState from the midpoints, stretches or slides the
 * calendar so it ends at offsetY, and places the list below it. Touch events feed a
 * ViewDragHelper; on release settleToState animates the list to the stop for viewState, and
 * computeScroll drives that animation frame by frame.
 */
package com.sydatix.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sydatix.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class CalendarFartherView extends ViewGroup
{
	View										calendarView;
	private View								headView;
	private ListView							listView;
	float										downX;
	float										downY;
	/**
	 * True when the current gesture began inside the list's hit rectangle; it is set again on each
	 * ACTION_DOWN.
	 */
	private boolean								touchOnCalendar;
	/**
	 * Cleared once a gesture outside the list moves more than 12 px sideways, so the rest of that
	 * gesture is left to child views.
	 */
	private boolean								touchCanScroll		= true;
	int											scrollOffset;
	/**
	 * 0, 1 or 2 for the collapsed, calendar and full stops; it starts at 1, which matches the
	 * initial offsetY chosen in onMeasure.
	 */
	int											viewState			= 1;
	/**
	 * 折叠后的高度
	 */
	int											collapsedHeight;
	private int									calendarHeight;
	private int									fullHeight;
	/**
	 * 当前view在y方向上的偏移量（与初始位置的偏离）
	 */
	int											offsetY				= 0;
	private int									containerHeight;
	/**
	 * 头部视图的高度
	 */
	private int									headHeight;
	private int									containerWidth;
	/**
	 * Boundaries for viewState: offsetY at or below midpointLow means 0, and at or above
	 * midpointHigh means 2.
	 */
	private int									midpointLow;
	private int									midpointHigh;
	private ViewDragHelper						dragHelper;

	public int getViewState()
	{
		return viewState;
	}

	public CalendarFartherView(Context context)
	{
		this(context, null);
	}

	public CalendarFartherView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.dragHelper = ViewDragHelper.create(this, new CalendarDragCallback(this));
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		calendarView = findViewById(R.id.calendar_view);
		headView = findViewById(R.id.head_view);

		if (listView == null)
		{
			listView = (ListView) findViewById(R.id.list_view);
			logDebug("mListView is null2222");
		}
		// If no child has the id list_view, listView is null here and these calls throw, so that
		// child must exist by the end of inflation.
		listView.setOnScrollListener(new CalendarScrollListener(this));
		listView.setOnTouchListener(new CalendarTouchListener(this));
	}

	final void settleToState()
	{
		logDebug("viewState=" + viewState);
		logDebug("calendarH=" + fullHeight + "calenAndListH=" + calendarHeight + "listH=" + collapsedHeight);
		// Each case sets offsetY to the target stop before sliding the list there, and the
		// helper's settling in computeScroll then moves the list step by step.
		switch (viewState)
		{
			case 0:
			{
				offsetY = collapsedHeight;
				dragHelper.smoothSlideViewTo(listView, 0, collapsedHeight);
				break;
			}
			case 1:
			{
				offsetY = calendarHeight;
				dragHelper.smoothSlideViewTo(listView, 0, calendarHeight);
				break;
			}
			case 2:
			{
				offsetY = containerHeight;
				dragHelper.smoothSlideViewTo(listView, 0, fullHeight);
				break;
			}
			default:
				break;
		}
		// Schedules the first animation frame so that computeScroll starts running.
		ViewCompat.postInvalidateOnAnimation(this);
		logDebug("headView  top=" + headView.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		try
		{
			// The helper sees every event so it can track the gesture; any exception it throws is
			// printed and the checks below still run.
			this.dragHelper.shouldInterceptTouchEvent(ev);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{

			downX = ev.getX();
			downY = ev.getY();
			logDebug("downX=" + downX + "   downY=" + downY);
			touchCanScroll = true;
			if (isPointInListView((int) downX, (int) downY))
			{
				touchOnCalendar = true;
			}
			else
			{
				touchOnCalendar = false;
			}
		}
		else if (ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			logDebug("ev.y" + ev.getY());
			if (touchOnCalendar)
			{
				// A pull down of more than 5 px inside the list is intercepted only when the list
				// cannot scroll further up: it is empty, or its first item is visible with its top
				// at 0.
				if (ev.getY() - downY > 5.0f)
				{
					boolean goUp;
					if (listView.getCount() == 0)
					{
						goUp = true;
					}
					else
					{
						goUp =
							listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0;
					}
					return goUp;
				}
				else if (ev.getY() - downY < -5.0f)
				{
					if (viewState == 1)
						return true;
					else if (listView.getTop() == collapsedHeight || listView.getTop() == calendarHeight)
					{
						return false;
					}
					logDebug("mListView=" + listView.getTop() + "listH=" + collapsedHeight);
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				logDebug("ev.getX()=" + ev.getX() + "   ev.getY()=" + ev.getY());
				// 解决子View能够左右滑动的问题
				if (Math.abs(ev.getX() - downX) > 12)
				{
					// Once this is false, touchCanScroll stays false until the next ACTION_DOWN,
					// so a later vertical move in the same gesture is not intercepted either.
					touchCanScroll = false;
				}
				if (!touchCanScroll)
				{
					return false;
				}
				// 解决点击滑动冲突
				if (Math.abs(ev.getY() - downY) > 12)
				{
					return true;
				}
			}
		}
		else if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			// A release seen here also settles, so a release that reaches this view ends at a
			// stop.
			settleToState();
		}

		return false;
	}

	/**
	 * 判断点是否在列表区域内
	 */
	public boolean isPointInListView(int x, int y)
	{
		Rect re = new Rect();
		listView.getHitRect(re);
		return re.contains(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			this.dragHelper.processTouchEvent(event);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
			{
				settleToState();
			}
		// The event is always consumed, so the drag helper keeps receiving the rest of the
		// gesture.
		return true;
	}

	@Override
	public void computeScroll()
	{
		// continueSettling(true) advances the settle animation one step; posting another frame
		// keeps it running until the helper reports that it is done.
		if (dragHelper.continueSettling(true))
		{
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		containerHeight = getMeasuredHeight();
		containerWidth = getMeasuredWidth();

		measureChildren();

		// offsetY is 0 only before the first measure, because layout clamps it to at least
		// collapsedHeight, so the view starts at the calendar stop.
		if (offsetY == 0)
		{
			offsetY = this.calendarHeight;
		}
	}

	private void measureChildren()
	{
		headView.measure(
		    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
		    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));

		calendarView.measure(
		    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
		    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));

		listView.measure(
		    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
		    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));

		headHeight = headView.getMeasuredHeight();
		collapsedHeight = headHeight;
		calendarHeight = calendarView.getMeasuredHeight();
		fullHeight = containerHeight;

		// Example: header 100, calendar 600 and container 1200 give stops at 100, 600 and 1200 and
		// midpoints at 350 and 900.
		midpointLow = (collapsedHeight + calendarHeight) / 2;
		midpointHigh = (fullHeight + calendarHeight) / 2;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		headView.layout(0, 0, containerWidth, headHeight);
		layoutChildren();
	}

	final void layoutChildren()
	{
		// Clamping keeps the list between the collapsed and full stops whatever offset the drag
		// produced.
		if (offsetY <= collapsedHeight)
		{
			offsetY = collapsedHeight;
		}
		else if (offsetY >= containerHeight)
		{
			offsetY = fullHeight;
		}

		if (offsetY <= midpointLow)
		{
			viewState = 0;
		}
		else if (offsetY >= midpointHigh)
		{
			viewState = 2;
		}
		else
		{
			viewState = 1;
		}

		// Past the calendar stop the calendar is re-measured to exactly offsetY, so it stretches
		// to fill the gap above the list; otherwise it keeps its natural height.
		measureCalendar(offsetY);

		boolean shouldShowHead = false;
		// The header shows once offsetY drops below the show position. The second test covers a
		// show position equal to the header height, which a strict less-than could never reach
		// because offsetY is clamped to at least that height.
		if ((offsetY < getShowHeadPosition())
		    || (getShowHeadPosition() == headHeight && offsetY == headHeight))
		{
			shouldShowHead = true;
		}
		headView.setVisibility(shouldShowHead ? View.VISIBLE : View.INVISIBLE);

		// From the calendar stop downward the calendar fills 0..offsetY. Above that stop the
		// calendar keeps its height and slides up so its bottom meets the list: offsetY 400 with a
		// 600 calendar places it from -200 to 400. The list is always containerHeight - headHeight
		// tall.
		if (offsetY >= calendarHeight)
		{
			calendarView.layout(0, 0, containerWidth, offsetY);
			listView.layout(0, offsetY, containerWidth, offsetY + containerHeight - headHeight);
		}
		else
		{
			listView.layout(0, offsetY, containerWidth, offsetY + containerHeight - headHeight);
			calendarView.layout(0, offsetY - calendarHeight, containerWidth, offsetY);
		}
	}

	private void measureCalendar(int height)
	{
		if (height > calendarHeight)
		{
			calendarView.measure(
			    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
			    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		else
		{
			calendarView.measure(
			    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
			    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
		}
	}

	private int getShowHeadPosition()
	{
		// Casts to MaterialCalendarView, so the calendar_view child must be of that type. Example:
		// calendar 600, reported bottom 250 and header 100 give 450.
		int chooseViewBottom = ((MaterialCalendarView) calendarView).getCurSelectedItemBottom();
		return calendarHeight - chooseViewBottom + headHeight;
	}

	/**
	 * 调试日志（当前不输出）
	 */
	void logDebug(String message)
	{
	}
}
