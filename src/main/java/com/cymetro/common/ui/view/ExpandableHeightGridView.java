/*
 * A GridView that, while its expandable flag is set, swaps the parent's height limit for a very
 * large AT_MOST limit so it measures tall enough for every row; otherwise it measures like a plain
 * GridView.
 */
package com.cymetro.common.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {


    /**
     * Defaults to true, so every instance expands until setExpandable(false) is called.
     */
    private boolean expandable = true;

    public ExpandableHeightGridView(Context context) {
        super(context);
        initView();
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    private void initView() {
        // Runs from all four constructors, so every instance starts non-focusable.
        setFocusable(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expandable) {
            // The width spec passes through unchanged; only the height limit is lifted.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0x00FFFFFF, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpandable(boolean expandable) {
        // There is no requestLayout here, so the new mode applies on the next measure pass.
        this.expandable = expandable;
    }


}
