/*
 * Touch listener holding a SwitchButton. It always returns false, so it never consumes the touch
 * event.
 */
package com.app.plugn;

import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮监听
 *
 */
class SwitchButtonTouchListener implements View.OnTouchListener {

	final SwitchButton button;

	SwitchButtonTouchListener(SwitchButton switchbutton) {
		button = switchbutton;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
