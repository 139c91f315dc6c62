/*
 * Replaces the height spec with AT_MOST a very large size, so the ListView measures all its rows
 * and reports its full content height; the shift by 2 keeps the size clear of the MeasureSpec mode
 * bits.
 */
package com.sydatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListViewInScr extends ListView {
	public MyListViewInScr(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListViewInScr(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListViewInScr(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		 heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,

		 MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}



}
