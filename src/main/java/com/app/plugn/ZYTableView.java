/*
 * Container that gives its rows rounded top, middle, bottom or single backgrounds, 10dp padding
 * for ZYBasicItem rows, and click forwarding. updateBackgrounds runs once after inflation, so rows
 * added later are styled only when it is called again. Clicks reach the OnItemClickListener with
 * the row's index from its tag.
 */
package com.app.plugn;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wacc.R;

public class ZYTableView extends LinearLayout {
	/**
	 * Package-private so the click listener classes can read it at click time. Clearing it
	 * silences clicks without removing the row listeners.
	 */
	OnItemClickListener listener;
	private Context context;

	public interface OnItemClickListener {
		public void onItemClick(int which);
	}

	public ZYTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Loop counter kept as a field. It is reset to 0 before use, so the single-row case tags its
	 * row 0.
	 */
	private int index = 0;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		updateBackgrounds();
	}

	public void updateBackgrounds() {
		if (getChildCount() > 0) {
			setVisibility(VISIBLE);
			index = 0;
			int pad = dpToPx(10);
			if (getChildCount() > 1) {
				for (index = 0; index < getChildCount(); ++index) {
					View view = getChildAt(index);
					// Setup background
					if (index == 0) {
						view.setBackgroundResource(R.drawable.background_view_rounded_top);
					} else if (index == getChildCount() - 1) {
						view.setBackgroundResource(R.drawable.background_view_rounded_bottom);
					} else {
						view.setBackgroundResource(R.drawable.background_view_rounded_middle);
					}
					// Set padding
					if (view instanceof ZYBasicItem) {
						view.setPadding(pad, pad, pad, pad);
					}
					// Set click listener
					if (view.isClickable()) {
						// The tag holds the row index, which the click listener unboxes as an
						// Integer.
						view.setTag(index);
						view.setOnClickListener(new TableItemClickListener(this));
					}
				}
			} else if (getChildCount() == 1) {
				View view = getChildAt(0);
				view.setBackgroundResource(R.drawable.background_view_rounded_single);
				// Set padding
				if (view instanceof ZYBasicItem) {
					view.setPadding(pad, pad, pad, pad);
				}
				// Set click listener
				if (view.isClickable()) {
					view.setTag(index);
					view.setOnClickListener(new SingleTableItemClickListener(
							this));
				}
			}
		} else {
			setVisibility(GONE);
		}
	}

	@Override
	public void addView(View child) {
		// Recomputes which parts of the row are visible before the row is attached.
		if (child instanceof ZYBasicItem) {
			ZYBasicItem item = (ZYBasicItem) child;
			item.refreshLayout();
		}
		super.addView(child);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void clearOnItemClickListener() {
		listener = null;
	}

	/**
	 * Rounds to the nearest pixel: 35dp at density 1.5 is 52.5, and adding 0.5 gives 53.
	 */
	private int dpToPx(float value) {
		Resources r = context.getResources();
		float px = value * r.getDisplayMetrics().density;
		return (int) (px + 0.5f);
	}
}
