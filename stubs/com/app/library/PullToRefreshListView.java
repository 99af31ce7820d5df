/*
 * Stand-in for the outside pull-to-refresh library (com.app.library), which can't be had.
 * A small working replacement: only the members the app calls, with readable names.
 */
package com.app.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh. The pull header is the list's first row, so item positions
 * start at 1 (callers use position - 1). The inner list has the id android.R.id.list, so a
 * ListActivity finds it.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean addHeaderInside(LoadingLayout header) {
		((ListView) super.getRefreshableView()).addHeaderView(header, null, false);
		return true;
	}

	@Override
	public ListView getRefreshableView() {
		return (ListView) super.getRefreshableView();
	}
}
