/*
 * Draws a disc in the ring color and then a smaller disc in the circle color on top of it, leaving
 * a ring of ringWidth around a filled center.
 */
package com.sydatix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sydatix.R;

public class CircleView extends View
{
	private final Paint paint = new Paint();
	private int width;
	private int circleColor;
	private int ringWidth;
	private int ringColor;

	public CircleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL);

		// Indices 0, 1 and 2 are positions in the CircleView styleable array, so reordering its
		// attributes changes which value each read gets.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
		this.circleColor = a.getColor(0, Color.BLACK);
		this.ringWidth = a.getDimensionPixelSize(
		    1,
		    dipToPx(context, 5));
		// 0x000000 has zero alpha, so without a ring color attribute the ring is transparent until
		// setRingcolor is called.
		this.ringColor = a.getColor(2, 0x000000);
		a.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		width = getWidth();
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.save();
		// Only the width sets the radius, so both circles are centered at (radius, radius) and fit
		// a square view. Width 100 with ringWidth 10 gives an outer radius of 50 and an inner
		// radius of 40.
		int radius = width / 2;
		int ringRadius = radius - ringWidth;

		paint.setColor(this.ringColor);
		canvas.drawCircle(radius, radius, radius, paint);

		paint.setColor(this.circleColor);
		canvas.drawCircle(radius, radius, ringRadius, paint);
		canvas.restore();
	}

	/**
	 * dip转为PX
	 */
	public static int dipToPx(Context context, float dipValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 and 3 dip give 5.
		return (int) (scale * dipValue + 0.5f);
	}

	public void setRingcolor(int color)
	{
		this.ringColor = color;
		invalidate();
	}

	public int getCircleColor()
	{
		return circleColor;
	}
}
