/*
 * EditText that reads a maximum length and a special-character switch from XML, then installs a
 * LengthFilter, a SpecialCharFilter, both, or neither to match.
 */
package com.sydatix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sydatix.R;
import com.sydatix.util.SpecialCharFilter;

public class CustomEditText extends EditText
{
    public CustomEditText(final Context context)
    {
        // This constructor applies no filters because there are no attributes to read.
        super(context);
    }

    public CustomEditText(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        configureFilters(context, attrs);
    }

    public CustomEditText(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        configureFilters(context, attrs);
    }

    private void configureFilters(Context context, final AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
        // These are indices 0 and 1 of the styleable array. A maxLength of 0, the default, means
        // no length limit, and special characters are allowed by default.
        int maxLength = a.getInteger(0, 0);
        boolean allowSpecialChar = a.getBoolean(1, true);

        // setFilters replaces the existing filter array, so a limit set through the standard
        // maxLength attribute is dropped in these branches. With no limit and special characters
        // allowed, the filters are left as they were.
        if (maxLength > 0 && !allowSpecialChar)
        {
            setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength),
                    new SpecialCharFilter() });
        }
        else if (maxLength > 0 && allowSpecialChar)
        {
            setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        }
        else if (maxLength <= 0 && !allowSpecialChar)
        {
            setFilters(new InputFilter[] { new SpecialCharFilter() });
        }

        a.recycle();
    }
}
