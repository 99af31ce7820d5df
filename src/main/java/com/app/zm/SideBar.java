/*
 * Draws the 27 LETTERS stacked in equal slots and turns touches into a slot index. chosen holds
 * the slot under the finger, or -1. It drives the highlight in onDraw, and the listener and
 * textDialog update only when the finger moves to a new slot.
 */
package com.app.zm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z bar beside the game list. Touching or sliding over a letter reports it to the
 * listener and shows it large in the dialog text; lifting the finger hides that text again.
 */
public class SideBar extends View {
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	private int chosen = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Example: a bar 540 px tall gives 20 px slots and a text size of at most 16 px, or less
		// if the bar is narrow.
		float letterHeight = (float) height / LETTERS.length;
		paint.setTextSize(Math.min(letterHeight * 0.8f, width * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? Color.rgb(0xff, 0x66, 0x00) : Color.DKGRAY);
			// The baseline sits one descent above each slot's bottom, so descenders stay inside
			// the slot.
			canvas.drawText(LETTERS[i], width / 2f, letterHeight * (i + 1) - paint.descent(), paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Maps y to a slot: y 100 on a 540 px bar gives 100/540*27 = 5, which is "F". Indexes
		// outside 0..26, from sliding well past the ends, are ignored below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Resetting to -1 lets the next touch report the same letter again.
			chosen = -1;
			setBackgroundColor(Color.TRANSPARENT);
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundColor(0x33000000);
			if (index != chosen && index >= 0 && index < LETTERS.length) {
				chosen = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (textDialog != null) {
					textDialog.setText(LETTERS[index]);
					textDialog.setVisibility(View.VISIBLE);
				}
			}
		}
		invalidate();
		// Consuming every event keeps the whole gesture, including moves and the final UP, coming
		// to this view.
		return true;
	}
}
