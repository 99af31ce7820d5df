/*
 * Scrolls the game list to the entry whose section matches the first character of the touched
 * side-bar letter.
 */
package com.app.wacc;

import com.app.zm.SideBar;

class GameIosSideBarListener implements
		SideBar.OnTouchingLetterChangedListener {

	final GameIosActivity activity;

	GameIosSideBarListener(GameIosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母首次出现的位置
		int position = activity.adapter.getPositionForSection(s.charAt(0));
		// A position of -1 means no entry has that section, so the list stays where it is.
		if (position != -1) {
			activity.listView.setSelection(position);
		}

	}

}
