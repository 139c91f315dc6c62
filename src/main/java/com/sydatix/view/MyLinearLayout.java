/*
 * Records the most recent positive measured width of any instance in one static field, shared by
 * every instance and readable without a reference to a view.
 */
package com.sydatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
	
	
	public static float lastMeasuredWidth = 0;
	
	
	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearLayout(Context context) {
		super(context);
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Zero-width passes are skipped, so the last real width survives.
		if(getMeasuredWidth()>0)
		lastMeasuredWidth = getMeasuredWidth();
		
	}


}
