/*
 * A TextView whose background is replaced in every constructor by the selector_num_background
 * drawable from DrawableHelper. This runs after super has applied the XML attributes, so it
 * overrides any background set in a layout.
 */
package com.sydatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.util.DrawableHelper;

public class NumStateTextView extends TextView {

    public NumStateTextView(Context context) {
        super(context);
        initBackground();
    }

    public NumStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public NumStateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    private void initBackground() {
        setBackground(DrawableHelper.getDrawable(getContext(), R.drawable.selector_num_background));
    }

}
