/*
 * A LinearLayout that gives itself one fixed state-selector background in every constructor.
 */
package com.sydatix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sydatix.R;
import com.sydatix.util.DrawableHelper;

public class StateLinearLayout extends LinearLayout {

    public StateLinearLayout(Context context) {
        super(context);
        applyBackground();
    }

    public StateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }

    public StateLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBackground();
    }

    @SuppressWarnings("deprecation")
	private void applyBackground(){
        // This runs after the superclass constructor, so it replaces any android:background set in
        // XML.
        Drawable drawable = DrawableHelper.getDrawable(getContext(), R.drawable.selector_ll_background);
        setBackground(drawable);
    }
}
