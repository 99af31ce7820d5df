/*
 * Builds a horizontal row in code: minus button, number text, plus button. A tap on either button
 * goes through setNum, which keeps num and the text in step, and then hands the new value to the
 * listener if one is set.
 */
package com.app.plugn;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity control: a "-" button, the number and a "+" button. Each tap changes the number by one
 * and reports the new value; the listener decides which values it accepts.
 */
public class AddAndSubView extends LinearLayout implements View.OnClickListener {
	private int num;
	private final Button subButton;
	private final Button addButton;
	private final TextView numView;
	private OnNumberChangeListener listener;

	public interface OnNumberChangeListener {
		void onNumberChanged(View view, int num);
	}

	public AddAndSubView(Context context, int num) {
		super(context);
		this.num = num;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		subButton = new Button(context);
		subButton.setText("-");
		subButton.setOnClickListener(this);
		numView = new TextView(context);
		numView.setGravity(Gravity.CENTER);
		numView.setMinEms(2);
		numView.setText(String.valueOf(num));
		addButton = new Button(context);
		addButton.setText("+");
		addButton.setOnClickListener(this);
		addView(subButton);
		addView(numView);
		addView(addButton);
	}

	/**
	 * setNum never calls the listener, so a listener can call it to put back a value it refuses
	 * without calling itself again.
	 */
	public void setNum(int num) {
		this.num = num;
		numView.setText(String.valueOf(num));
	}

	public void setOnNumChangeListener(OnNumberChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// There are no bounds: from 0, a tap on "-" shows -1 and the listener receives -1.
		setNum(v == addButton ? num + 1 : num - 1);
		if (listener != null) {
			listener.onNumberChanged(this, num);
		}
	}
}
