/*
 * An EditText that watches its own text and hands the whole text to a listener once its length
 * equals the maximum of its LengthFilter, or 6 when it has none.
 */
package com.sydatix.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A code or password field: when as many characters as its maximum length (android:maxLength,
 * else 6) are typed, the listener gets the whole text.
 */
public class PasswordInputView extends EditText {
	private static final int DEFAULT_LENGTH = 6;

	public interface OnTextChangeListener {
		void onInputComplete(String text);
	}

	private OnTextChangeListener listener;

	public PasswordInputView(Context context) {
		this(context, null);
	}

	public PasswordInputView(Context context, AttributeSet attrs) {
		// Passing editTextStyle keeps the default EditText look when no style is given.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs on every change that leaves exactly that length, so deleting and
				// retyping the last character reports again.
				if (listener != null && s.length() == getPasswordLength()) {
					listener.onInputComplete(s.toString());
				}
			}
		});
	}

	public void setOnTextChangeInterface(OnTextChangeListener listener) {
		this.listener = listener;
	}

	public int getPasswordLength() {
		// The first LengthFilter in the current filters wins, so filters set later change the
		// length.
		for (InputFilter filter : getFilters()) {
			if (filter instanceof InputFilter.LengthFilter) {
				return ((InputFilter.LengthFilter) filter).getMax();
			}
		}
		return DEFAULT_LENGTH;
	}
}
