/*
 * Re-filters GameIosActivity's list on every text change, passing the whole current text rather
 * than only the edited part; the before and after callbacks do nothing.
 */
package com.app.wacc;

import android.text.Editable;
import android.text.TextWatcher;

class GameIosSearchWatcher implements TextWatcher {
	final GameIosActivity activity;

	GameIosSearchWatcher(GameIosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.filterList(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
