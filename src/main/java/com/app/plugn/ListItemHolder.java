/*
 * Plain holder for a list row's value, title and subtitle text views and its button, so they are
 * found once and read back when the row is reused.
 */
package com.app.plugn;

import android.widget.Button;
import android.widget.TextView;

public class ListItemHolder {

	private TextView valueView;
	
	private TextView titleView;
	
	private TextView subtitleView;
	
	private Button button;

	public TextView getTitleView() {
		return titleView;
	}

	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}

	public TextView getSubtitleView() {
		return subtitleView;
	}

	public void setSubtitleView(TextView subtitleView) {
		this.subtitleView = subtitleView;
	}

	public TextView getValueView() {
		return valueView;
	}

	public void setValueView(TextView valueView) {
		this.valueView = valueView;
	}

	/**
	 * Returns the Button typed as a TextView, so Button-specific calls need a cast.
	 */
	public TextView getButton() {
		return button;
	}

	public void setButton(Button button) {
		this.button = button;
	}
	
}
