/*
 * Appends unit text with the owner's secondary size, color and style, skipping each span whose
 * field is null, and tags it with a UnitSpanMarker so getUnitText can find it.
 */
package com.sydatix.activity.history;

import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.cymetro.common.util.SpannableBuilder;

class HeaderSpanStyler implements SpannableBuilder.SpanAppender {
    final UnitFormatter owner;

    HeaderSpanStyler(UnitFormatter owner) {
        this.owner = owner;
    }

    @Override
    public void append(SpannableBuilder builder, CharSequence text) {
        // The owner's fields are read on every append, so later setter calls change text built
        // afterwards.
        builder.appendSpan(text, owner.secondarySize == null ? null : new AbsoluteSizeSpan(owner.secondarySize),
                owner.secondaryColor == null ? null : new ForegroundColorSpan(owner.secondaryColor),
                owner.secondaryStyle == null ? null : new StyleSpan(owner.secondaryStyle),
                new UnitFormatter.UnitSpanMarker());
    }
}
