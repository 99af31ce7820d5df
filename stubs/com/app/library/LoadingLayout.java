/*
 * Stand-in for the outside pull-to-refresh library (com.app.library), which can't be had.
 * A small working replacement: only the members the app calls, with readable names.
 */
package com.app.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The row shown while pulling (above the content for a pull-down, below it for a pull-up):
 * a spinner, a state text and the "last updated" label. Its content is hidden while idle.
 */
public class LoadingLayout extends LinearLayout {
	private final LinearLayout content;
	private final ProgressBar progress;
	private final TextView stateText;
	private final TextView lastUpdatedText;
	private final boolean fromStart;

	LoadingLayout(Context context, boolean fromStart) {
		super(context);
		this.fromStart = fromStart;
		setOrientation(VERTICAL);
		content = new LinearLayout(context);
		content.setOrientation(HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		content.addView(progress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(pad, 0, 0, 0);
		stateText = new TextView(context);
		lastUpdatedText = new TextView(context);
		lastUpdatedText.setVisibility(View.GONE);
		texts.addView(stateText);
		texts.addView(lastUpdatedText);
		content.addView(texts);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		reset();
	}

	/** Shows the given text under the state text, e.g. "上次加载时间：...". */
	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedText.setText(label);
		lastUpdatedText.setVisibility(label == null ? View.GONE : View.VISIBLE);
	}

	void pulling(boolean releaseToRefresh) {
		content.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		if (releaseToRefresh) {
			stateText.setText("松开刷新");
		} else {
			stateText.setText(fromStart ? "下拉刷新" : "上拉加载更多");
		}
	}

	void refreshing() {
		content.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		stateText.setText("正在加载...");
	}

	void reset() {
		progress.setVisibility(View.GONE);
		stateText.setText(fromStart ? "下拉刷新" : "上拉加载更多");
		content.setVisibility(View.GONE);
	}

	CharSequence getStateText() {
		return stateText.getText();
	}
}
