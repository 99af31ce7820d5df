/*
 * Stand-in for the outside pull-to-refresh library (com.app.library), which can't be had.
 * A small working replacement: only the members the app calls, with readable names.
 */
package com.app.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView with pull-to-refresh. The pull header sits above the grid, so item positions are
 * the grid's own (no header offset). XML attributes such as numColumns go to the inner grid.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		gridView.setId(View.generateViewId());
		return gridView;
	}

	@Override
	public GridView getRefreshableView() {
		return (GridView) super.getRefreshableView();
	}
}
