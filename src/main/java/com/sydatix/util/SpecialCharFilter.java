package com.sydatix.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only letters (Chinese among them) and digits into a field: typed or pasted symbols,
 * punctuation, spaces and emoji are dropped.
 */
public class SpecialCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                if (kept != null) {
                    kept.append(c);
                }
            } else if (kept == null) {
                kept = new StringBuilder(source.subSequence(start, i));
            }
        }
        // null keeps the input as typed
        return kept == null ? null : kept.toString();
    }
}
