/*
 * Draws a circular progress ring inside a square whose side is the view's shorter dimension. The
 * constructor reads three colours, the ring width and a starting percent from XML and turns the
 * percent into a sweep angle. onLayout works out the radius and arc bounds that onDraw uses, so
 * drawing relies on a layout pass having run first. setRingPercent changes the angle and redraws.
 */
package com.sydatix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sydatix.R;

public class RingProgressView extends View{
	private float radius;
	private float ringWidth;
	private RectF bounds;
	private Paint paint;
	private int backgroundColor;
	private int ringColor;
	private int innerColor;
	private int sweepAngle;
	private int percent;
	
	public RingProgressView(Context context) {
		this(context, null);
	}
	
	public RingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RingProgressView);
		backgroundColor = array.getColor(0, Color.RED);
		innerColor = array.getColor(1, Color.GREEN);
		ringColor = array.getColor(2, Color.BLUE);
		// The fallback of 5 is a raw pixel count.
		ringWidth = array.getDimensionPixelSize(3, 5);
		percent = array.getInt(4, 0);
		array.recycle();
		if(percent > 100) {
			sweepAngle = 360;
		} else {
			// The percent becomes degrees: 25 gives 25 * 360 = 9000, then 9000 / 100 = 90 degrees;
			// anything above 100 is capped at a full 360.
			sweepAngle = (int) (percent * 360 * 1d / 100);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if(getWidth() > getHeight()) {
			// Integer division on the shorter side: a 200x150 view gives a radius of 75, and the
			// circles sit at the top-left of the view.
			radius = getHeight() / 2;
		} else {
			radius = getWidth() / 2;
		}
		
		// The stroke is centred on the arc path, so the bounds are inset by half the ring width to
		// keep it inside the circle: radius 50 and ring width 10 give bounds from 5 to 95.
		bounds = new RectF(ringWidth / 2, ringWidth / 2, 2 * radius - ringWidth / 2, 2 * radius - ringWidth / 2);
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.setColor(backgroundColor);
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(radius, radius, radius, paint);
		
		paint.setColor(ringColor);
		paint.setStrokeWidth(ringWidth);
		paint.setStyle(Paint.Style.STROKE);
		// 270 degrees is the top of the circle, so progress sweeps clockwise from twelve o'clock.
		canvas.drawArc(bounds, 270, sweepAngle, false, paint);
		
		paint.setColor(innerColor);
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL);
		// The inner fill is drawn last and covers everything within radius minus ring width, so
		// only a band of ringWidth stays visible around it, holding the background and the arc.
		canvas.drawCircle(radius, radius, radius - ringWidth, paint);
	}

	public void setRingPercent(int percent) {
		if(percent > 100) {
			sweepAngle = 360;
		} else {
			sweepAngle = (int) (percent * 360 * 1d / 100);
		}
		invalidate();
	}
}
