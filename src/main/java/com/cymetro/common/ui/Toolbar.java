/*
 * Title bar view that inflates its merge layout into itself. When XML attributes are given, it
 * applies a titleAppearance text style to the title.
 */
package com.cymetro.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.common.R;

public class Toolbar extends RelativeLayout {

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        // Falls back to the toolbarStyle theme attribute so a theme can style every toolbar.
        this(context, attrs, R.attr.toolbarStyle);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.base_top_title_merge, this);
        TextView title = (TextView) findViewById(R.id.base_title_tv);
        // A toolbar built in code has null attrs, so no title appearance is read.
        if(attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Toolbar, defStyleAttr, R.style.Toolbar);
            // -1 marks an unset attribute and leaves the title's layout style unchanged.
            int titleAppearance = ta.getResourceId(R.styleable.Toolbar_titleAppearance, -1);
            if(titleAppearance != -1) {
                title.setTextAppearance(context, titleAppearance);
            }
            // Returns the TypedArray to the framework once its value has been read.
            ta.recycle();
        }
    }

}
