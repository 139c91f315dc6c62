/*
 * Appends value text with the owner's primary size, color and style, skipping each null one, and
 * tags it with a ValueSpanMarker so getValueText can find it.
 */
package com.sydatix.activity.history;

import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.cymetro.common.util.SpannableBuilder;

class ValueSpanStyler implements SpannableBuilder.SpanAppender {
    final UnitFormatter owner;

    ValueSpanStyler(UnitFormatter owner) {
        this.owner = owner;
    }

    @Override
    public void append(SpannableBuilder builder, CharSequence text) {
        // The marker is added even when no style applies, so the value part can always be located.
        builder.appendSpan(text, owner.primarySize == null ? null : new AbsoluteSizeSpan(owner.primarySize),
                owner.primaryColor == null ? null : new ForegroundColorSpan(owner.primaryColor),
                owner.primaryStyle == null ? null : new StyleSpan(owner.primaryStyle),
                new UnitFormatter.ValueSpanMarker());
    }
}
