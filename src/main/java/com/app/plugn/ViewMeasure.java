package com.app.plugn;

import android.view.View;
import android.view.ViewGroup;

/**
 * Measures a view that has not been laid out yet (for list headers and footers).
 */
public class ViewMeasure {

	public static int measureHeight(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int heightSpec = lp.height > 0 ? View.MeasureSpec.makeMeasureSpec(lp.height,
				View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		return view.getMeasuredHeight();
	}
}
