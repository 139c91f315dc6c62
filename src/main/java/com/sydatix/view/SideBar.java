/*
 * Draws a vertical index of letters and turns touches into letter selections. onDraw draws each
 * letter at a row given by itemWidth, itemHeight and topOffset, highlighting the selected one.
 * dispatchTouchEvent maps the touch height to a row, shows the letter in an optional hint TextView
 * and reports it to the listener, then clears the selection when the finger lifts. A pre-draw
 * listener is registered at construction.
 */
package com.sydatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {
	//选中
	private OnLetterChangedListener listener;
	//触摸改变的字母列表
	public static String[] letters = { };
	//触摸改变的字母位置
	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private TextView hintView;

	/**
	 * Layout values used by both drawing and hit-testing; they stay zero here and are only set
	 * from outside this class.
	 */
	int extraOffset = 0;
	int itemWidth = 0;
	int itemHeight = 0;
	int topOffset = 0;

	public SideBar(Context context) {
		super(context);
		initListener();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListener();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListener();
	}

	public void setTextView(TextView hintView) {
		this.hintView = hintView;
	}

	private void initListener(){
		// Every constructor registers the same pre-draw listener, which is handed this view.
		getViewTreeObserver().addOnPreDrawListener(new SideBarPreDrawListener(this));
	}

	/**
	 * letters is static, so the new array is shared by every SideBar, not just this one.
	 */
	public void setLetterArray(String[] letters) {
		SideBar.letters = letters;
		invalidate();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.WHITE);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(20);
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			// Centres each letter across itemWidth; yPos is a text baseline, so row i sits one
			// itemHeight below row i - 1.
			float xPos = itemWidth / 2 - paint.measureText(letters[i]) / 2;
			float yPos = itemHeight * i + topOffset;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Reset after each letter so the highlight colour and fake bold do not carry over to
			// the next one.
			paint.reset();
		}
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		final int action = event.getAction();
		float y = event.getY()-topOffset;// 点击y坐标
		final int oldChoose = selectedIndex;
		final OnLetterChangedListener listener = this.listener;
		// The row comes from the touch height minus topOffset: with topOffset 20 and itemHeight
		// 30, a touch at y 95 gives 75 / 30, so row 2.
		final int index = (int)(y/itemHeight);
		switch (action) {
		// On lift, the letter under the finger is reported again, then the highlight and hint are
		// cleared.
		case MotionEvent.ACTION_UP:
			setBackgroundDrawable(new ColorDrawable(0x00000000));
			if (index >= 0 && index < letters.length) {
				if (listener!=null) {
					listener.onLetterChanged(letters[index]);
				}
			}
			this.selectedIndex=-1;
			invalidate();
			if (hintView!=null) {
				this.hintView.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			// For down, move and other actions, the listener is called only when the finger enters
			// a new row inside the range.
			if (oldChoose != index) {
				if (index >= 0 && index < letters.length) {
					if (hintView!=null) {
						hintView.setText(letters[index]);
						hintView.setVisibility(View.VISIBLE);
					}
					if (listener!=null) {
						listener.onLetterChanged(letters[index]);
					}
					this.selectedIndex = index;
					invalidate();
				}
			}
			break;
		}
		// Every touch event is consumed, so children and parents never see touches on the bar.
		return true;
	}
	
	public void setOnTouchingLetterChangedListener(OnLetterChangedListener onTouchingLetterChangedListener) {
		this.listener = onTouchingLetterChangedListener;
	}

	/**
	 * @category 选中回调
	 */
	public interface OnLetterChangedListener {
		void onLetterChanged(String s);
	}
}
