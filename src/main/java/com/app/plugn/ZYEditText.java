/*
 * EditText with an optional maximum length that both limits input and keeps the cursor at the end
 * of any text set in code.
 */
package com.app.plugn;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class ZYEditText extends EditText {
	int maxLength;

	public ZYEditText(Context context) {
		super(context);
	}

	public ZYEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZYEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		if (maxLength > 0) {
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxLength) });
		}
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		text = text != null ? text : "";
		// Set cursor position
		int pos = maxLength > 0 && maxLength < text.length() ? maxLength
				: text.length();
		// The cursor position is clamped because the length filter can shorten the shown text:
		// maxLength 5 with a text of 8 characters gives position 5.
		setSelection(pos);
	}
}
