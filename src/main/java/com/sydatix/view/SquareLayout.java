/*
 * Forces this RelativeLayout to be square by measuring it with its width in both directions.
 */
package com.sydatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout{
	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the parent-offered size first so its measured width can be read back.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
        // 高度和宽度一样  
		int childHeightSize = getMeasuredHeight();
		// Both specs are set to the measured width as EXACTLY, so the height always equals the
		// width and children are measured in a square.
		widthMeasureSpec = heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(  
                childWidthSize, View.MeasureSpec.EXACTLY);  
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
	}

}
