/*
 * A chained wrapper around SpannableStringBuilder that appends text with spans covering only that
 * piece. A pluggable SpanAppender can decide how a given text is styled.
 */
package com.cymetro.common.util;

import android.text.SpannableStringBuilder;

public class SpannableBuilder {

    private SpannableStringBuilder builder;

    public SpannableStringBuilder getBuilder() {
        return builder;
    }

    public SpannableBuilder(){
        builder = new SpannableStringBuilder();
    }

    public SpannableBuilder appendSpan(CharSequence text,Object ...spans){
        // Records the length before appending, so each span runs from there to the new end and
        // covers only the text just added.
        int begin = builder.length();
        builder.append(text);
        if(spans != null){
            for(Object span:spans){
                // Null spans are skipped, which lets callers pass optional styles inline.
                if(span != null)
                    builder.setSpan(span, begin, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }


    public SpannableBuilder append(CharSequence text){
        builder.append(text);
        return this;
    }

    public SpannableBuilder appendWith(SpanAppender appender,CharSequence text){
        // Passes this builder to the appender, which does the appending itself.
        appender.append(this, text);
        return this;
    }

    public static interface SpanAppender{
        void append(SpannableBuilder builder,CharSequence text);
    }
}
