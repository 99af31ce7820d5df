/*
 * Lays tabs out as equal cells five units wide, and draws each tab with String.valueOf, so any
 * object list works. stripOffset is the scroll in pixels, and select moves it just far enough to
 * keep the chosen cell within stripOffset to stripOffset + viewWidth. Until the size fields are
 * filled in, tabWidth is zero, so drawing and taps do nothing and select only records the index.
 */
package com.app.plugn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal tab strip. Three tabs fit on the screen at a time; the selected one is drawn in
 * colour with a bar under it, and the strip scrolls to keep it in sight. A tap selects a tab and
 * reports its index. Sizes are set once by TabViewLayoutListener after the first layout.
 */
public class LPTabView extends View {
	private static final int UNITS_PER_TAB = 5;

	int viewWidth;
	int viewHeight;
	int scaledHeight;
	int unitWidth;
	int offsetX;
	int offsetY;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private List tabs = new ArrayList();
	private int selected = 0;
	private int stripOffset = 0;
	private OnTabChangeListener tabListener;

	public interface OnTabChangeListener {
		void onTabChanged(int index);
	}

	public LPTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getViewTreeObserver().addOnGlobalLayoutListener(new TabViewLayoutListener(this));
	}

	public void setTabs(List tabs) {
		this.tabs = tabs;
		selected = 0;
		stripOffset = 0;
	}

	public void setTabListener(OnTabChangeListener listener) {
		this.tabListener = listener;
	}

	public void scrollToNext() {
		select(selected + 1);
	}

	public void scrollToPrevious() {
		select(selected - 1);
	}

	/**
	 * Re-selecting the current tab applies the scroll rule now that tabWidth is non-zero.
	 */
	void onSizeReady() {
		paint.setTextSize(scaledHeight);
		paint.setTextAlign(Paint.Align.CENTER);
		select(selected);
	}

	private int tabWidth() {
		return unitWidth * UNITS_PER_TAB;
	}

	/**
	 * Out-of-range indexes are ignored, which is what stops scrollToNext and scrollToPrevious at
	 * the ends.
	 */
	private void select(int index) {
		if (index < 0 || index >= tabs.size()) {
			return;
		}
		selected = index;
		int w = tabWidth();
		if (w > 0) {
			// With unitWidth 40 (tab width 200) and viewWidth 480, selecting tab 3 puts its right
			// edge at 800 > 480, so stripOffset becomes 320; selecting tab 1 then puts its left
			// edge at 200 < 320, so stripOffset drops to 200.
			if (selected * w < stripOffset) {
				stripOffset = selected * w;
			} else if ((selected + 1) * w > stripOffset + viewWidth) {
				stripOffset = (selected + 1) * w - viewWidth;
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = tabWidth();
		if (w == 0) {
			return;
		}
		float baseline = (viewHeight + scaledHeight) / 2 - paint.descent();
		for (int i = 0; i < tabs.size(); i++) {
			int left = i * w - stripOffset;
			if (left + w < 0 || left > viewWidth) {
				continue;
			}
			paint.setColor(i == selected ? Color.rgb(0xff, 0x66, 0x00) : Color.DKGRAY);
			canvas.drawText(String.valueOf(tabs.get(i)), left + w / 2, baseline, paint);
			if (i == selected) {
				canvas.drawLine(left + offsetX, viewHeight - offsetY / 2,
						left + w - offsetX, viewHeight - offsetY / 2, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && tabWidth() > 0) {
			// The touch x plus the scroll gives a strip position, and dividing by the tab width
			// picks the cell: x 100 with stripOffset 320 and width 200 gives index 2.
			int index = ((int) event.getX() + stripOffset) / tabWidth();
			if (index < tabs.size() && index != selected) {
				select(index);
				if (tabListener != null) {
					tabListener.onTabChanged(index);
				}
			}
		}
		// Returning true claims the whole gesture, so the ACTION_UP that does the selecting is
		// delivered.
		return true;
	}
}
