/*
 * PopupWindow that lists one day's calendar events under a date heading and points a speech-bubble
 * arrow at the tapped calendar cell. The constructor builds the content view, limits the list to
 * three rows of height and wires the item, add and dismiss listeners. showAtAnchor then sizes and
 * places the window above or below the anchor, draws the bubble and plays a scale-in animation.
 * The animating flag is shared with the listeners: it starts true, PopupAnimationListener clears
 * it when the animation ends, and PopupDismissListener sets it again, so clicks are ignored until
 * the popup has fully appeared.
 */
package com.sydatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cymetro.common.util.DensityUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.util.CalendarUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Calendar;
import java.util.List;

public class CalendarPopup extends PopupWindow {

	/**
	 * Read by position in PopupItemClickListener as well as the adapter, so both see rows in the
	 * same order.
	 */
	List<CalendarInfo> events;
	private ScaleAnimation scaleAnimation;
	boolean animating = true;

	Context context;

	private Calendar calendar;
	/**
	 * Pixel amount subtracted from appearY when placing below the anchor and added when placing
	 * above.
	 */
	private int margin = 10;

	private ListView listView;

	DismissCallback dismissCallback;

	public CalendarPopup(Context context, List<CalendarInfo> events, CalendarDay day, DismissCallback dismissCallback) {
		super(context);
		this.dismissCallback = dismissCallback;
		this.events = events;
		calendar = Calendar.getInstance();
		day.copyTo(calendar);

		this.context = context;

		View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_calendar, null, false);
		TextView date = (TextView) contentView.findViewById(R.id.date_text_view);
		TextView week = (TextView) contentView.findViewById(R.id.week_text_view);
		// Calendar.MONTH counts from 0, hence the +1; e.g. 14 March becomes 3月14日.
		date.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes a seven-entry array from
		// 0.
		week.setText(App.getInstance2().getResources().getStringArray(R.array.week)[calendar.get(Calendar.DAY_OF_WEEK) - 1]);

		listView = (ListView) contentView.findViewById(R.id.list_view);
		listView.setAdapter(new EventAdapter());
		listView.setOnItemClickListener(new PopupItemClickListener(this, context));
		contentView.findViewById(R.id.add_calendar).setOnClickListener(new PopupAddClickListener(this, context, day));
		// Must follow setAdapter, because measureListHeight reads the list's adapter and leaves
		// the height untouched when there is none.
		measureListHeight(listView);

		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setContentView(contentView);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.mypopup_animation);
		// A non-null background lets a focusable PopupWindow close on outside touches and back
		// press on older platform versions.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOnDismissListener(new PopupDismissListener(this));
	}

	/**
	 * Builds each row from events: the type picks the colour of the icon and time text, and the
	 * comma-separated entries in remindTime are counted for the reminder label.
	 */
	class EventAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int position) {
			return events.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.popwindow_calendar_item, null, false);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView number = (TextView) view.findViewById(R.id.number);
			ImageView ico = (ImageView) view.findViewById(R.id.ico);

			CalendarInfo info = events.get(position);
			time.setText(CalendarUtils.formatTime(info.getStartTime()));
			title.setText(info.getTitle());

			// Types other than 0, 1 and 2 keep 0, which is a fully transparent colour.
			int color = 0;
			switch (info.getType()) {
				case 0:
					color = context.getResources().getColor(R.color.col_blue_4cc);
					break;
				case 1:
					color = context.getResources().getColor(R.color.col_purple_d38);
					break;
				case 2:
					color = context.getResources().getColor(R.color.col_yellow_fca);
					break;
			}

			ico.setBackgroundColor(color);
			time.setTextColor(color);

			// isEmpty covers both null and ""; otherwise "10,30" shows 2 followed by the reminds
			// string.
			if (TextUtils.isEmpty(info.getRemindTime())) {
				number.setText(context.getString(R.string.no_remind));
			} else {
				number.setText(info.getRemindTime().split(",").length + context.getString(R.string.reminds));
			}
			return view;
		}
	}

	/**
	 * Fills a white rounded rectangle inset vertically by edgeInset and adds a triangular arrow, 2
	 * * arrowHalfWidth wide with its tip at (arrowX, arrowY), on whichever edge arrowY lies
	 * beyond. An arrowY inside the body draws no arrow.
	 */
	class BubbleDrawable extends Drawable {
		int cornerRadius = DensityUtil.dp2px(3.0F);
		int edgeInset = DensityUtil.dp2px(5.0F);
		private Paint paint;
		private int left;
		private int top;
		private int right;
		private int bottom;

		private int arrowHalfWidth = DensityUtil.dp2px(5.0F);

		private int arrowX;
		private int arrowY;

		public BubbleDrawable(int arrowX, int arrowY) {
			this.arrowX = arrowX;
			this.arrowY = arrowY;
		}

		@Override
		public void setBounds(int left, int top, int right, int bottom) {
			// Bounds are cached because draw builds its path from them.
			super.setBounds(left, top, right, bottom);
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		@Override
		public void draw(Canvas canvas) {
			paint = new Paint();
			// 路径
			Path path = new Path();
			int l = left;
			// The inset leaves room above and below for the arrow tip; e.g. bounds 0 to 200 with
			// edgeInset 10 give a body from 10 to 190.
			int t = top + edgeInset;
			int r = right;
			int b = bottom - edgeInset;
			// 左上角
			path.moveTo(l + cornerRadius, t);
			path.quadTo(l, t, l, t + cornerRadius);
			// 左下角
			path.lineTo(l, b - cornerRadius);
			path.quadTo(l, b, l + cornerRadius, b);
			// 计算箭头
			if (arrowY > b) {
				// Points go left base corner, tip, right base corner, so the outline continues
				// toward the bottom-right corner without crossing itself.
				path.lineTo(arrowX - arrowHalfWidth, b);
				path.lineTo(arrowX, arrowY);
				path.lineTo(arrowX + arrowHalfWidth, b);
			}
			// 右下角
			path.lineTo(r - cornerRadius, b);
			path.quadTo(r, b, r, b - cornerRadius);
			// 右上角
			path.lineTo(r, t + cornerRadius);
			path.quadTo(r, t, r - cornerRadius, t);
			// 计算箭头
			if (arrowY < t) {
				// The top edge is traced right to left, so the base points come in the reverse
				// order of the bottom arrow.
				path.lineTo(arrowX + arrowHalfWidth, t);
				path.lineTo(arrowX, arrowY);
				path.lineTo(arrowX - arrowHalfWidth, t);
			}

			path.close();
			path.computeBounds(new RectF(), true);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);// 消除锯齿
			paint.setColor(context.getResources().getColor(R.color.white));
			canvas.drawPath(path, paint);
		}

		@Override
		public void setAlpha(int i) {
			paint.setAlpha(i);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}

	/**
	 * 显示弹窗，位置由锚点view和参数数组决定
	 *
	 * @param anchorView      弹出所需要依赖的锚点view
	 * @param pushDownOffsetY 位置参数
	 */
	public void showAtAnchor(View anchorView, int[] pushDownOffsetY) {
		// 作为弹窗依赖的部件，它的位置
		int[] location = getAnchorRect(anchorView);
		// 中间变量,计算appearPosi
		int appearPostion = 0;
		// 最终的坐标
		int appearX = 0, appearY = 0;

		// The popup is one [3] narrower than the anchor; e.g. anchor width 700 and [3] of 100 give
		// 600.
		this.setWidth(anchorView.getWidth() - pushDownOffsetY[3]);

		// appearPostion becomes the window's x and appearX the arrow's x inside it, and their sum
		// is the centre of column [4]. With [3] = 100: column 3 gives 50 + 200 = 250, column 1
		// gives 25 + 25 = 50, and column 7 with anchor width 700 gives 75 + 575 = 650. The middle
		// formula would put column 1's arrow at x 0, the bubble's corner, so the edge columns
		// shift the window by a quarter of [3].
		if (pushDownOffsetY[4] == 1) {
			appearPostion = pushDownOffsetY[3] / 4;
			appearX = pushDownOffsetY[3] / 2 - pushDownOffsetY[3] / 4;
		} else if (pushDownOffsetY[4] == 7) {
			appearPostion = pushDownOffsetY[3] / 4 * 3;
			appearX = anchorView.getWidth() - pushDownOffsetY[3] - (pushDownOffsetY[3] / 2 - pushDownOffsetY[3] / 4);
		} else {
			appearPostion = pushDownOffsetY[3] / 2;
			appearX = pushDownOffsetY[3] * (pushDownOffsetY[4] - 1);
		}

		View contentView = getContentView();
		// A MeasureSpec of 0 is UNSPECIFIED, so this yields the content's natural height,
		// including the list height set by measureListHeight.
		contentView.measure(0, 0);
		int popupHeight = getContentView().getMeasuredHeight();

		// [1] and [2] act as the room above and below: the popup goes below when [1] <= [2], and
		// its height is capped to the room on the chosen side.
		if (pushDownOffsetY[1] <= pushDownOffsetY[2]) {
			appearY = location[1] + pushDownOffsetY[1] + pushDownOffsetY[3] - margin;
			if (popupHeight > pushDownOffsetY[2]) {
				popupHeight = pushDownOffsetY[2];
				this.setHeight(popupHeight);
				// The list goes back to WRAP_CONTENT so it fits inside the capped window instead
				// of keeping its three-row height.
				ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				listView.setLayoutParams(layoutParams);
			}
			// arrowY 0 lies above the inset body, so the arrow is drawn on the top edge.
			contentView.setBackground(new BubbleDrawable(appearX, 0));
			// The pivot x is the arrow's fraction of the popup width, which getWidth returns from
			// setWidth above, e.g. 200 / 600. The pivot y of 0 is the top, so the popup grows out
			// of the arrow.
			scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, appearX / 1.0f / getWidth(), Animation.RELATIVE_TO_SELF, 0f);
		} else {
			if (popupHeight > pushDownOffsetY[1]) {
				popupHeight = pushDownOffsetY[1];
				this.setHeight(popupHeight);
				ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				listView.setLayoutParams(layoutParams);
			}
			// The window's bottom lands at location[1] + [1] + margin.
			appearY = location[1] + pushDownOffsetY[1] - popupHeight + margin;
			scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, appearX / 1.0f / getWidth(), Animation.RELATIVE_TO_SELF, 1f);
			// arrowY equal to popupHeight is below the inset body, so the arrow is drawn on the
			// bottom edge and the pivot above is the bottom.
			contentView.setBackground(new BubbleDrawable(appearX, popupHeight));
		}

		// 300 ms; PopupAnimationListener clears animating when the animation ends.
		scaleAnimation.setDuration(300);
		scaleAnimation.setAnimationListener(new PopupAnimationListener(this));
		contentView.startAnimation(scaleAnimation);

		// 定位弹窗的x,y坐标
		this.showAtLocation(anchorView, Gravity.NO_GRAVITY, appearPostion, appearY);
	}

	/**
	 * 测量listView高度
	 *
	 * @param listView
	 */
	public void measureListHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			// Sums at most three rows, each measured at its natural size.
			for (int i = 0; i < (listAdapter.getCount() > 3 ? 3 : listAdapter.getCount()); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 测量子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Dividers are counted only between rows; e.g. 5 rows of 40 px with a 1 px divider
			// give 120 + 2 = 122. An empty adapter gives 0, since max keeps the divider count from
			// going to -1.
			params.height = totalHeight + (listView.getDividerHeight() * Math.max(Math.min(listAdapter.getCount(), 3) - 1, 0));

			listView.setLayoutParams(params);
		}
	}

	/**
	 * 获取锚点view在屏幕上的位置和宽高
	 *
	 * @param anchorView 获取的view
	 */
	public int[] getAnchorRect(View anchorView) {
		int rectX, rectY, width, height;
		// Returns screen x, screen y, width and height in that order; showAtAnchor reads only the
		// y.
		int data[] = new int[4];
		width = anchorView.getWidth();
		height = anchorView.getHeight();
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);

		rectX = location[0];
		rectY = location[1];
		data[0] = rectX;
		data[1] = rectY;
		data[2] = width;
		data[3] = height;
		return data;
	}

	/**
	 * Called by PopupDismissListener after each dismissal.
	 */
	public interface DismissCallback {
		public void onDismissed();
	}
}
