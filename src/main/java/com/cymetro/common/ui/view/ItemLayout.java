/*
 * A FrameLayout that first measures itself and its children normally, then measures each visible
 * child again with no limit along one axis. Children may therefore report a size larger than the
 * frame in that direction. The axis comes from the item_orientation XML attribute, read once at
 * construction: vertical lifts the height limit, and any other value lifts the width limit. The
 * frame's own measured size comes from the first pass, and the second pass does not change it.
 */
package com.cymetro.common.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cymetro.common.R;

/**
 * 子控件在排列方向上不受父控件尺寸限制地重新测量。
 */
public class ItemLayout extends FrameLayout{
    public ItemLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    public ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }


    /**
     * Stays vertical when there are no attributes or the attribute is absent.
     */
    private int orientation=LinearLayout.VERTICAL;

    private void readAttributes(AttributeSet attrs) {
        if(attrs!=null){
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ItemLayout);
            // onMeasure treats any value other than LinearLayout.VERTICAL as horizontal.
            orientation=a.getInt(R.styleable.ItemLayout_item_orientation, LinearLayout.VERTICAL);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wm = widthMeasureSpec;
        int hm = heightMeasureSpec;
        if (orientation == LinearLayout.VERTICAL) {
            hm = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            wm = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView =  this.getChildAt(i);
            // Gone children are skipped, so they keep whatever the first pass gave them.
            if (childView.getVisibility() == View.GONE)
                continue;
            // The free axis gets spec size 0 in UNSPECIFIED mode, and the other axis keeps the
            // parent's spec; used sizes are 0, so only margins and the frame's padding narrow it.
            measureChildWithMargins(childView,wm,0,hm,0);
        }


    }







}
