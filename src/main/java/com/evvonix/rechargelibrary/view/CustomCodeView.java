/*
 * Draws a tappable four-digit code. On construction it picks random background and text colors and
 * a code of distinct digits, measures the text once, and draws the code centered over random dots
 * and lines. A tap runs refresh through RefreshClickListener, which picks new colors and a new
 * code and schedules a redraw with postInvalidate. getCodeText returns the current code so a
 * caller can compare it with what the user typed. The text bounds used by onMeasure and onDraw
 * come from the first code and are not recomputed on refresh.
 */
package com.evvonix.rechargelibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class CustomCodeView extends View {

	private int codeTextColor;
	private int codeTextSize;
	private int backgroundColor;
	private String codeText;
	private int textColor;

	private Paint paint;
	private Rect textBounds;


	public CustomCodeView(Context context) {
		this(context, null);
	}

	public CustomCodeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.codeText = "";

		// Attribute ids are resolved by name at run time rather than through R constants;
		// getIdentifier gives 0 for a name it cannot find.
		int codeTextId = context.getResources().getIdentifier("codeText", "attr", context.getPackageName());
		int codeTextColorId = context.getResources().getIdentifier("codeTextColor", "attr", context.getPackageName());
		int codeTextSizeId = context.getResources().getIdentifier("codeTextSize", "attr", context.getPackageName());
		int[] attrsArray = new int[]{
				codeTextId,
				codeTextColorId,
				codeTextSizeId,
		};

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, attrsArray, defStyleAttr, 0);

		// Default size is 16sp converted to pixels, so a scaled density of 2.0 gives 32px.
		this.codeTextSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			// getIndex returns a position within attrsArray, so cases 0, 1 and 2 match codeText,
			// codeTextColor and codeTextSize in that order.
			int attr = a.getIndex(i);
			switch (attr) {
				case 0:
					this.codeText = a.getString(attr);
					break;
				case 1:
					this.codeTextColor = a.getColor(attr, Color.BLACK);
					break;
				case 2:
					this.codeTextSize =
							a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
					break;
			}
		}
		// The TypedArray must be recycled once reading is done and is not used after this.
		a.recycle();
		this.randomizeColors();
		// The generated code replaces any codeText read from attributes before the bounds are
		// measured.
		this.codeText = generateCode();
		this.paint = new Paint();
		this.paint.setTextSize(this.codeTextSize);
		this.textBounds = new Rect();
		// textBounds is the tight box around the code's glyphs.
		this.paint.getTextBounds(this.codeText, 0, this.codeText.length(), this.textBounds);

		setOnClickListener(new RefreshClickListener(this));
	}

	/**
	 * Returns four distinct digits. The set drops repeats, so the loop keeps drawing until it
	 * holds four different values from 0 to 9. Digits come out in the order they were first
	 * drawn.
	 */
	private String generateCode() {
		Random rand = new Random();
		Set<Integer> codeSet = new LinkedHashSet<Integer>();
		while (codeSet.size() < 4) {
			int i = rand.nextInt(10);
			codeSet.add(i);
		}
		StringBuffer buffer = new StringBuffer();
		for (Integer number : codeSet) {
			buffer.append("" + number);
		}
		return buffer.toString();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		// UNSPECIFIED is measured like AT_MOST, from the text bounds and padding.
		switch (widthMode) {
			case MeasureSpec.AT_MOST:
			case MeasureSpec.UNSPECIFIED: {
				width = getPaddingLeft() + getPaddingRight() + this.textBounds.width();
				break;
			}
			case MeasureSpec.EXACTLY: {
				width = widthSize;
				break;
			}
		}

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		switch (heightMode) {
			case MeasureSpec.AT_MOST:
			case MeasureSpec.UNSPECIFIED: {
				height = getPaddingTop() + getPaddingBottom() + this.textBounds.height();
				break;
			}
			case MeasureSpec.EXACTLY: {
				height = heightSize;
			}
		}
		setMeasuredDimension(width, height);
	}

	public String getCodeText() {
		return this.codeText;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = getHeight();
		int width = getWidth();
		this.paint.setColor(this.backgroundColor);
		// The background is filled first so the text and the noise are drawn on top of it.
		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), this.paint);

		this.paint.setColor(this.textColor);

		// Centers using the bounds: a 200x100 view with 80x30 text draws at x=60 with its baseline
		// at y=65.
		canvas.drawText(this.codeText, getWidth() / 2 - this.textBounds.width() / 2, getHeight() / 2 + this.textBounds
				.height() / 2, this.paint);

		// The noise is 100 dots of radius 2 and 6 lines, all in the text color and drawn after the
		// text, so they overlap the digits.
		for (int i = 0; i < 100; i++) {
			int[] points = randomPoint(height, width);
			canvas.drawCircle(points[0], points[1], 2, this.paint);
		}
		for (int i = 0; i < 6; i++) {
			int[] points = randomLine(height, width);
			canvas.drawLine(points[0], points[1], points[2], points[3], this.paint);
		}
	}

	private static int[] randomPoint(int height, int width) {
		// Only the first two slots are filled; x falls in [0, width) and y in [0, height).
		int[] m = new int[4];
		int x = (int) (Math.random() * width);
		int y = (int) (Math.random() * height);
		m[0] = x;
		m[1] = y;
		return m;
	}

	private static int[] randomLine(int height, int width) {
		int[] m = new int[4];
		for (int i = 0; i < m.length; i += 2) {
			int x = (int) (Math.random() * width);
			int y = (int) (Math.random() * height);
			m[i] = x;
			m[i + 1] = y;
		}
		return m;
	}

	private static int getColor() {
		int[] mscolors = {0xff000000, 0xff444444, 0xff888888, 0xffcccccc, 0xffffffff, 0xFFFF0000, 0xff00ff00,
				0xff0000ff, 0xffffff00, 0xff00ffff, 0xffff00ff, 0x00000000};
		// Math.random in [0,1) maps to (1, 11], so the index is 1 through 10, or 11 only when the
		// random value is exactly 0; a random value of 0.5 gives index 6.
		int n = (int) (Math.random() * (-10) + 11);
		return mscolors[n];
	}

	private void randomizeColors() {
		this.backgroundColor = getColor();
		this.textColor = getColor();
		// Draws the text color again until it differs from the background; this loop always runs
		// at least once.
		do {
			this.textColor = getColor();
		} while (this.textColor == this.backgroundColor);
	}

	private String[] getTitleText() {
		return new String[]{
				this.codeText.substring(0, 1),
				this.codeText.substring(1, 2),
				this.codeText.substring(2, 3),
				this.codeText.substring(3, 4),
		};
	}

	public void refresh() {
		// textBounds is not recomputed here, so the new code is measured and centered with the old
		// bounds.
		this.randomizeColors();
		this.codeText = generateCode();
		postInvalidate();
	}

}
