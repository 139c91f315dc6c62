/*
 * LinearLayout that draws its content normally and then strokes a 5 px line along each of its four
 * edges, with a shadow layer in the bg_dark color.
 */
package com.sydatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.sydatix.R;

/**
 * 日历的popuWindow
 */
public class CalendarPopuWindowLayout extends LinearLayout
{

	private Paint paint;

	public CalendarPopuWindowLayout(Context context)
	{
		super(context);
		initPaint();
	}

	public CalendarPopuWindowLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint();
	}

	public CalendarPopuWindowLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	private void initPaint()
	{
		paint = new Paint();
		paint.setStrokeWidth(5);
		paint.setColor(getResources().getColor(R.color.white_00percent));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Log.e("popuLayout","h=" + getMeasuredHeight() + "  w=" + getMeasuredWidth());
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// The shadow is set again on each draw before the edge lines; LinearLayout only calls
		// onDraw when it has a background or setWillNotDraw(false) has been called.
		paint.setShadowLayer(5, 0, 0, getResources().getColor(R.color.bg_dark));
		canvas.drawLine(0, 0, 0, h, paint);
		canvas.drawLine(0, 0, w, 0, paint);
		canvas.drawLine(w, 0, w, h, paint);
		canvas.drawLine(0, h, w, h, paint);
		paint.setTextSize(20);
	}
}
