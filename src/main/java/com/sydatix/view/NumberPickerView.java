/*
 * Draws a vertical wheel of strings that the user drags or flings to pick one. The list itself is
 * rotated in place so the chosen item sits at selectedIndex, normally size / 2, while sourceIndex
 * follows that item's position in the order first given. Finger moves add up in scrollOffset; each
 * time it passes half a row the list rotates one step and the offset jumps back by a full row. A
 * fling feeds Scroller positions through the same path from computeScroll. Every move and every
 * stop reports the centre item to the listener, and onDraw sizes and fades each row by its
 * distance from the centre.
 */
package com.sydatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.cymetro.common.App2;
import com.cymetro.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * A wheel picker that keeps the chosen item centred by rotating the data list itself.
 * selectedIndex normally stays at size / 2 while the items move through it. The app's copy of
 * com.cymetro.common.ui.view.NumberPickerView: it also selects by value, and without loop it stops
 * at the first and last item.
 */
public class NumberPickerView extends View {
	/**
	 * The very list handed to setData, rotated in place by rotateForward and rotateBackward, so
	 * the caller's list changes order as the wheel turns.
	 */
	private List<String> data;

	/**
	 * Position in data of the centre row; drawItems draws the rows above and below it from the
	 * same list, so without setSelected it stays at size / 2.
	 */
	private int selectedIndex;
	private int viewHeight;
	private int viewWidth;

	/**
	 * Last y given to onTouchMove: a finger position while dragging, a Scroller position during a
	 * fling. stopScroll sets it to 0, which matches the fling's start at 0.
	 */
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private int maxFlingVelocity;
	private int minFlingVelocity;

	private Scroller scroller;
	private Typeface typeface;
	/**
	 * 字体位置
	 */
	private int positionOffset = 0;

	/**
	 * 字体左 中对齐
	 */
	private int positionType = 0;
	/**
	 * 中心数字下上数字之间的间距
	 */
	private float marginAlpha = 1.8f;

	private boolean textNeedAlpha = false;

	/**
	 * 最大字号
	 */
	private float maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, getResources().getDisplayMetrics());
	/**
	 * 最小字号
	 */
	private float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17f, getResources().getDisplayMetrics());
	private Paint textPaint;
	private Paint unitPaint;
	private Paint measurePaint;
	private float maxAlpha = 255;
	private float minAlpha = 120;
	/**
	 * 字体颜色
	 */
	private int textColor = 0x9ac11f;

	private boolean needBold = false;
	private boolean needLine = true;

	/**
	 * Pixels the centre row is moved from the middle, positive downward; onTouchMove keeps it
	 * within half a row, stopScroll snaps it back to 0.
	 */
	float scrollOffset = 0.0f;
	private boolean needLoop = true;
	/** Index in the data as given of the item now in the centre. */
	private int sourceIndex;
	private boolean needDrawItems = true;
	private boolean needDrawRect = true;

	private int lineColor = App2.getInstance().getResources().getColor(R.color.gray_66);

	Handler handler = new ScrollHandler(this);
	TimerTask refreshTask;
	private boolean edgeFade = false;
	private Shader edgeShader;
	private String unitStr = "";
	private float maxTextWidth;
	int unitTextColor = App2.getInstance().getResources().getColor(R.color.black);

	public NumberPickerView(Context context) {
		super(context);
		init();
	}

	public NumberPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The offset, converted from sp to whole pixels, moves every item and the unit text right by
	 * that much.
	 */
	public void setPosition(int position) {
		positionOffset = spToPx(position);
	}

	public void setMarginAlpha(float marginAlpha) {
		this.marginAlpha = marginAlpha;
	}

	public void setTextNeedAlpha(boolean textNeedAlpha) {
		this.textNeedAlpha = textNeedAlpha;
	}

	/**
	 * 设置文字大小 单位为sp
	 */
	public void setMaxTextSize(float maxTextSize) {
		// Stored in pixels, truncated by spToPx; init calls this with 25 and setMinTextSize with
		// 22, replacing the 20 and 17 sp the fields start with.
		this.maxTextSize = spToPx(maxTextSize);
	}

	/**
	 * 设置文字大小 单位为sp
	 */
	public void setMinTextSize(float minTextSize) {
		this.minTextSize = spToPx(minTextSize);
	}

	public void setPositionType(int type) {
		this.positionType = type;
	}

	public void setmColorText(int mColorText) {
		this.textColor = mColorText;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
		postInvalidate();
	}

	public void setNeedBold(boolean needBold) {
		this.needBold = needBold;
		postInvalidate();
	}

	public void setNeedLine(boolean needLine) {
		this.needLine = needLine;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
		postInvalidate();
	}

	public void setNeedDrawRecw(boolean needDrawRect) {
		this.needDrawRect = needDrawRect;
		postInvalidate();
	}

	/**
	 * 表示用户已经选择了哪一项
	 */
	public interface OnSelectListener {
		public void onItemSelected(String item);
	}

	private OnSelectListener listener;

	/**
	 * 表示已经选择了数据中哪一项
	 */
	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads from the rotated list at the centre, so it reports what is drawn in the middle, not an
	 * index into the data first given.
	 */
	final void notifySelected() {
		if (listener != null) {
			listener.onItemSelected(this.data.get(selectedIndex));
		}
	}

	/**
	 * 获取当前选中的字符串
	 */
	public String getCurrentSelectedStr() {
		return this.data.get(selectedIndex);
	}

	/**
	 * 设置显示的内容 默认选择中间的选项
	 */
	public void setData(List<String> data) {
		setDataWithIndex(data, -1);
	}

	/**
	 * Example with [a,b,c,d,e] and selectIndex 4: the centre is 2, so two forward rotations give
	 * [c,d,e,a,b], e sits at index 2, and sourceIndex goes from 2 to 4.
	 */
	public void setDataWithIndex(List<String> data, int selectIndex) {
		this.data = data;
		measureMaxText();
		this.selectedIndex = data.size() / 2;
		this.sourceIndex = this.selectedIndex;
		// A negative index, including the -1 from setData or a value that indexOf did not find,
		// selects the middle item; too large an index is clamped to the last.
		if (selectIndex < 0) {
			selectIndex = data.size() / 2;
		}
		if (selectIndex > (data.size() - 1)) {
			selectIndex = data.size() - 1;
		}

		if (selectIndex > this.selectedIndex) {
			for (int i = 0; i < selectIndex - this.selectedIndex; i++) {
				rotateForward();
			}
		} else if (selectIndex < this.selectedIndex) {
			for (int i = 0; i < this.selectedIndex - selectIndex; i++) {
				rotateBackward();
			}
		}
		this.postInvalidate();
	}

	/** Shows the data with the item at index selected. */
	public void setDataSelectIndex(List<String> data, int index) {
		setDataWithIndex(data, index);
	}

	/** Shows the data with the first item equal to value selected (the middle one when none is). */
	public void setDataSelectValue(List<String> data, String value) {
		setDataWithIndex(data, data.indexOf(value));
	}

	/** false: the wheel stops at the first and the last item instead of wrapping round. */
	public void setNeedLoop(boolean needLoop) {
		this.needLoop = needLoop;
		postInvalidate();
	}

	/**
	 * 设置选中第几个
	 */
	public void setSelected(int selcted) {
		// Moves the centre without rotating and shifts sourceIndex by the same step, wrapped into
		// range. Example: 5 items, sourceIndex 2, selectedIndex 2, setSelected(4) gives
		// sourceIndex (2 + 4 - 2) % 5 = 4.
		if (!data.isEmpty()) {
			sourceIndex = ((sourceIndex + selcted - selectedIndex) % data.size() + data.size()) % data.size();
		}
		this.selectedIndex = selcted;
	}

	/**
	 * 向前旋转一格
	 */
	private void rotateForward() {
		// Moving the first item to the end brings the item below the centre into it, one step
		// further through the source order.
		sourceIndex = (sourceIndex + 1) % data.size();
		String first = this.data.get(0);
		this.data.remove(0);
		this.data.add(first);
	}

	/**
	 * 向后旋转一格
	 */
	private void rotateBackward() {
		sourceIndex = (sourceIndex + data.size() - 1) % data.size();
		String last = this.data.get(data.size() - 1);
		this.data.remove(data.size() - 1);
		this.data.add(0, last);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();

		postInvalidate();
	}

	private void init() {
		data = new ArrayList<String>();

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(textColor);

		if (this.isInEditMode()) {
			data.add("2000");
			data.add("3000");
			data.add("4000");
			data.add("5000");
		}

		setMaxTextSize(25);
		setMinTextSize(22);

		scroller = new Scroller(getContext());

		maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
		minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
	}

	public void setUnitTextColor(int unitTextColor) {
		this.unitTextColor = unitTextColor;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// A copy, so recolouring the band leaves textPaint's colour alone.
		Paint rectPaint = new Paint(textPaint);

		// 需要绘制矩形
		if (needDrawRect) {
			rectPaint.setColor(getResources().getColor(R.color.gray_66));
			// The band is one row tall, marginAlpha * minTextSize, centred on the view; the two
			// lines below mark the same edges.
			canvas.drawRect(0, viewHeight / 2 - marginAlpha * minTextSize / 2, viewWidth, viewHeight / 2 + marginAlpha * minTextSize / 2, rectPaint);
		}
		if (edgeFade) {
			if (edgeShader == null) {
				// Built once from the height at the first faded draw; a later change in size keeps
				// the old gradient. It also applies to the lines, which share textPaint.
				edgeShader = new LinearGradient(0, 0, 0, getHeight(), new int[] { 0xffffffff, 0xff000000, 0xff000000, 0xffffffff }, new float[] { 0, 0.25f,
						0.75f, 1.0f }, Shader.TileMode.CLAMP);
			}
			textPaint.setShader(edgeShader);
		} else {
			textPaint.setShader(null);
		}
		if (needDrawItems) {
			drawItems(canvas);
		}
		if (needLine) {
			// This recolours textPaint after the items; drawItems sets the text colour again on
			// each draw.
			textPaint.setColor(lineColor);
			canvas.drawLine(0, viewHeight / 2 + marginAlpha * minTextSize / 2, viewWidth, viewHeight / 2 + marginAlpha * minTextSize / 2, textPaint);
			canvas.drawLine(0, viewHeight / 2 - marginAlpha * minTextSize / 2, viewWidth, viewHeight / 2 - marginAlpha * minTextSize / 2, textPaint);
		}

		if (!TextUtils.isEmpty(unitStr)) {
			if (unitPaint == null) {
				unitPaint = new Paint();
				unitPaint.setAntiAlias(true);
				unitPaint.setColor(unitTextColor);
				unitPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19, getResources().getDisplayMetrics()));
			}
			unitPaint.setColor(unitTextColor);
			Paint.FontMetrics fontMetrics = unitPaint.getFontMetrics();
			if (positionType == 1) {
				// With positionType 1 the unit follows the widest item at the left edge; otherwise
				// it follows the widest item centred in the view. Either way it sits 15 dp further
				// right, vertically centred on the middle.
				canvas.drawText(unitStr, positionOffset + maxTextWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()), viewHeight / 2
						- (fontMetrics.top + fontMetrics.bottom) / 2, unitPaint);
			} else {
				canvas.drawText(unitStr, positionOffset + (viewWidth + maxTextWidth) / 2 + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()), viewHeight / 2 - (fontMetrics.top + fontMetrics.bottom) / 2, unitPaint);
			}
		} 

	}

	/**
	 * 根据设置的unit 测量需要适应的最大字符串
	 */
	private void measureMaxText() {
		if (!TextUtils.isEmpty(unitStr)) {
			if (data == null || data.size() == 0) {
				return;
			}
			int max = 0;
			for (int i = 0; i < data.size(); i++) {
				// Strict comparison keeps the first of equally long strings; length counts chars,
				// the width is then measured.
				if (data.get(max).length() < data.get(i).length()) {
					max = i;
				}
			}
			if (measurePaint == null) {
				measurePaint = new Paint();
				// The text size is set only when the paint is created, so a later setMaxTextSize
				// does not change this measure.
				measurePaint.setTextSize(maxTextSize);
			}
			maxTextWidth = measurePaint.measureText(data.get(max));
		}
	}

	public void setUnitStr(String unitStr) {
		this.unitStr = unitStr;
		measureMaxText();
	}

	private void drawItems(Canvas canvas) {
		if (needDrawRect || textNeedAlpha) {
			textPaint.setColor(textColor);
		} else {
			textPaint.setColor(getResources().getColor(R.color.gray_66));
		}
		// The centre row is scaled by how far it is dragged: at offset 0 it is drawn at
		// maxTextSize and full alpha.
		float scale = calcAlpha(maxTextSize, scrollOffset);

		float size = (maxTextSize - minTextSize) * scale + minTextSize;
		textPaint.setTextSize(size);
		// Alpha runs from minAlpha at scale 0 to maxAlpha at scale 1 and is set after the colour,
		// so the colour's own alpha has no effect. Example: scale 0.75 gives 120 + 0.75 * 135 =
		// 221.
		textPaint.setAlpha((int) (scale * (maxAlpha - minAlpha) + minAlpha));
		textPaint.setFakeBoldText(needBold);
		if (typeface != null) {
			textPaint.setTypeface(typeface);
		}

		float x = (float) (positionType == 1 ? maxTextWidth / 2 : viewWidth / 2.0);
		float y = (float) (viewHeight / 2.0 + scrollOffset);
		Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();

		// Subtracting the middle of top and bottom from y centres the glyphs vertically on y
		// rather than sitting them on it.
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

		canvas.drawText(this.data.get(this.selectedIndex), x + positionOffset, baseline, textPaint);

		// Rows above the centre, then rows below, each as far as the list reaches on that side.
		for (int i = 1; (selectedIndex - i) >= 0; i++) {
			drawItem(canvas, i, -1);
		}
		for (int i = 1; (selectedIndex + i) < data.size(); i++) {
			drawItem(canvas, i, 1);
		}
	}

	private void drawItem(Canvas canvas, int rawOffset, int sign) {
		int source = sourceIndex + sign * rawOffset;
		// Without loop, rows past the first or last item of the data as given are left blank, so
		// the ends do not wrap.
		if (!needLoop && (source < 0 || source >= data.size())) {
			return;
		}
		// Distance from the middle: whole rows of marginAlpha * minTextSize, plus the drag, which
		// brings rows on one side closer and pushes the other side away.
		float offset = marginAlpha * minTextSize * rawOffset + sign * scrollOffset;
		float scale = calcAlpha(maxTextSize, offset);
		float size = (maxTextSize - minTextSize) * scale + minTextSize;

		textPaint.setTextSize(size);
		textPaint.setAlpha((int) (scale * (maxAlpha - minAlpha) + minAlpha));

		float y = (float) (viewHeight / 2.0 + offset * sign);
		Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

		float x = (float) (positionType == 1 ? maxTextWidth / 2 : viewWidth / 2.0);

		canvas.drawText(this.data.get(this.selectedIndex + sign * rawOffset), x + positionOffset, baseline, textPaint);
	}

	private float calcAlpha(float divisor, float x) {
		// 1 - (x / divisor)^2, floored at 0. Example: x equal to half of maxTextSize gives 0.75; x
		// at or beyond maxTextSize gives 0, the smallest and palest text.
		float y = (float) (1.0 - Math.pow(x / divisor, 2));
		return y < 0 ? 0 : y;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getAction();
		float y = e.getY();
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(e);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			this.onTouchDown(y);
			break;
		case MotionEvent.ACTION_MOVE:
			this.onTouchMove(y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopScroll();
			this.startFling();
			break;
		}

		// Every event is consumed, so a parent never receives this view's touches.
		return true;
	}

	private void startFling() {
		// Velocity in pixels per 500 ms, which is compared with the per-second limits from
		// ViewConfiguration.
		velocityTracker.computeCurrentVelocity(500);
		float yVelocity = velocityTracker.getYVelocity();

		if (Math.abs(yVelocity) > minFlingVelocity) {
			int velocity = (int) yVelocity;
			// A fast fling is capped at half the maximum fling velocity, keeping its sign.
			int max = maxFlingVelocity / 2;
			if (yVelocity < 0) {
				max = -max;
			}
			if (Math.abs(yVelocity) > (maxFlingVelocity / 2)) {
				velocity = max;
			}

			stopScroll();
			// The fling starts at y 0, the same value stopScroll just gave lastTouchY, so each
			// Scroller position is a distance travelled.
			scroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			// Reaching the final position snaps the wheel to a row and reports the selection.
			if (scroller.getCurrY() == scroller.getFinalY()) {
				stopScroll();
			} else {
				int y = scroller.getCurrY();

				// Treated as a finger position, so a fling rotates and clamps exactly as a drag
				// does.
				this.onTouchMove(y);
			}
		}
	}

	private void onTouchDown(float y) {
		lastTouchY = y;
		this.scrollOffset = 0;
	}

	private void onTouchMove(float y) {
		this.scrollOffset += (y - this.lastTouchY);

		// Without loop, a drag past the first item downward or the last item upward is cancelled,
		// so the wheel stops there.
		if (!needLoop && (sourceIndex == 0 && scrollOffset > 0 || sourceIndex == data.size() - 1 && scrollOffset < 0)) {
			// without loop the wheel stops at the first and the last item
			this.scrollOffset = 0;
		} else if (this.scrollOffset > (marginAlpha * minTextSize / 2.0f)) {
			// Passing half a row rotates one step and moves the offset by a full row. Example:
			// with a row of 108 px, an offset of 60 rotates backward and becomes -48. Only one
			// step is taken per call.
			this.rotateBackward();
			this.scrollOffset -= (marginAlpha * minTextSize);
		} else if (this.scrollOffset < -(marginAlpha * minTextSize / 2.0f)) {
			this.rotateForward();
			this.scrollOffset += (marginAlpha * minTextSize);
		}

		// The listener hears about every move, not only about the final choice.
		this.onSelectChanged();
		this.postInvalidate();

		this.lastTouchY = y;
	}

	private void stopScroll() {
		// Drops the part-row offset, snapping to the row in the centre, and reports it.
		scrollOffset = 0;
		lastTouchY = 0;
		onSelectChanged();
		postInvalidate();
	}

	public void setEdgeFade(boolean edgeFade2) {
		edgeFade = edgeFade2;
	}

	/**
	 * 当选中改变时，通知监听器
	 */
	private void onSelectChanged() {
		notifySelected();
	}

	class ScrollTask extends TimerTask {
		Handler handler;

		@Override
		public void run() {
			handler.sendMessage(handler.obtainMessage());
		}
	}

	public int spToPx(float value) {
		Context context = App2.getInstance();
		// Uses the application's display metrics, not this view's context; the cast truncates, so
		// 22.5 px becomes 22.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics()));
	}
}
